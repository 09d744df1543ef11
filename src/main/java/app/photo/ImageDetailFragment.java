package app.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import imageloader.ImageLoader;
import imageloader.ImageLoaderBase;
import imageloader.PlatformUtils;
import galvafen.photo.android.app.addquick.activity.ImageDetailActivity;

/**
 * Shows one image, given by its path, using the host activity's shared loader. The progress bar is
 * hidden once the load finishes.
 */
public class ImageDetailFragment extends Fragment implements ImageLoaderBase.OnImageLoadedListener {
    private String imagePath;
    private ImageView imageView;
    private ProgressBar progressBar;
    private ImageLoader imageLoader;

    /**
     * Factory method to generate a new instance of the fragment given an image path.
     *
     * @param imagePath the path of the image to load
     * @return A new instance of ImageDetailFragment with the image path as argument
     */
    public static ImageDetailFragment newInstance(String imagePath) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putString("extra_image_data", imagePath);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.imageDetailFragment, container, false);
        imageView = v.findViewById(ViewIds.imageView);
        progressBar = v.findViewById(ViewIds.progressBar);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Use the parent activity's loader to load the image into the ImageView
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            imageLoader = ((ImageDetailActivity) getActivity()).getImageLoader();
            imageLoader.loadImageWithListener(imagePath, imageView, this);
        }

        // Pass clicks on the ImageView to the parent activity to handle
        if (View.OnClickListener.class.isInstance(getActivity()) && PlatformUtils.hasNewerApi()) {
            imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }


    @Override
    public void onDestroy() {
        if (imageView != null) {
            // Cancels the pending load so a late result doesn't land in a destroyed view.
            ImageLoaderBase.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
        super.onDestroy();
    }

	@Override
	public void onImageLoaded(boolean isSuccess) {
		// Hides the bar on success and failure alike.
		progressBar.setVisibility(View.GONE);
	}
}
