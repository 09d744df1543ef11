/*
 * Shows one album's images, or every image, as a GridView of square thumbnails loaded through an
 * ImageLoader with a thumbs cache. newInstance packs the choice into arguments, onCreate unpacks
 * them, builds the loader and runs the MediaStore query, and onCreateView binds the adapter to the
 * list it filled. Pausing stops and flushes the loader, resuming restarts it, and destroying
 * closes its cache.
 */
package app.photo;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import galvafen.photo.android.app.addquick.RecyclingImageView;
import galvafen.photo.android.app.addquick.activity.ImageDetailActivity;
import galvafen.photo.android.app.addquick.gallery.ImageList;
import galvafen.photo.android.app.addquick.image.ThumbnailSetting;
import imageloader.ImageCache;
import imageloader.ImageLoader;

/**
 * The image grid of one album (ATop: every image), newest first. An image opens
 * ImageDetailActivity over the same images, which are put in ImageList.images first.
 */
public class TopFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private int albumId;
    private String albumName;
    private boolean allImages;
    private int position;
    private int fromActivity;
    /**
     * Only the MediaStore ids, newest first; the adapter's positions index this list, and a click
     * copies it into ImageList.images.
     */
    private final ArrayList<ImageList.Image> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageAdapter adapter;
    /**
     * Cell width and height in pixels, read once in onCreate.
     */
    private int itemSize;

    /**
     * @param albumId the MediaStore bucket id of the album
     * @param allImages every image, whatever the album (ATop)
     * @param position the image that the grid first scrolls to
     * @param fromActivity who shows the grid, passed on to ImageDetailActivity: 0 ATop,
     *                     1 ImageGridActivity
     */
    public static TopFragment newInstance(int albumId, String albumName, boolean allImages,
            int position, int fromActivity) {
        TopFragment fragment = new TopFragment();
        Bundle args = new Bundle();
        // These keys are read back by onCreate under the same strings, so a change must be made in
        // both places.
        args.putInt("album_id", albumId);
        args.putString("album_name", albumName);
        args.putBoolean("all_images", allImages);
        args.putInt("position", position);
        args.putInt("from_activity", fromActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        albumId = args.getInt("album_id");
        albumName = args.getString("album_name");
        allImages = args.getBoolean("all_images");
        position = args.getInt("position");
        fromActivity = args.getInt("from_activity");

        // itemSize is in pixels; the loader gets it divided by the sample size with integer
        // division, so a 240 px cell with sample size 3 asks for 80 px, with sample size 7 for 34.
        itemSize = getResources().getDimensionPixelSize(DimenIds.thumbnailSize);
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);
        // A thumbnail is decoded at 1/sampleSize of its cell (APrepare sets the sample size).
        imageLoader = new ImageLoader(getActivity(), itemSize / ThumbnailSetting.getSampleSize());
        imageLoader.setLoadingImage(DrawableIds.placeholderImage);
        // The cache is registered through the activity's FragmentManager before any view asks for
        // an image.
        imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        // The query runs synchronously in onCreate, so images is complete before onCreateView
        // builds the adapter.
        loadImages(getActivity());
    }

    /** The album's images from MediaStore, newest first. */
    private void loadImages(Context context) {
        images.clear();
        // With allImages both selection and args are null and every image is returned; otherwise
        // the bucket id is bound as a string, e.g. albumId 7 becomes BUCKET_ID=? with "7".
        String selection = allImages ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = allImages ? null : new String[] {String.valueOf(albumId)};
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop and leaves the grid empty.
            while (cursor != null && cursor.moveToNext()) {
                images.add(new ImageList.Image(cursor.getLong(0)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(LayoutIds.imageGridFragment, container, false);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Uses the position field from the arguments, set before the grid is laid out.
        gridView.setSelection(position);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ImageList.images is static and shared, so each click replaces what an earlier grid put
        // there.
        ImageList.images.clear();
        ImageList.images.addAll(images);
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        // Here position is the clicked cell, not the field; extra_image and position_image both
        // carry it.
        intent.putExtra("extra_image", position);
        intent.putExtra("bucket_id", albumId);
        intent.putExtra("bucket_name", albumName);
        intent.putExtra("position_image", position);
        intent.putExtra("from_activity", fromActivity);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setExitEarly(false);
        // Loads dropped while paused start again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // The cache is flushed on every pause as well as closed in onDestroy.
        imageLoader.setExitEarly(true);
        imageLoader.flushCache();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        imageLoader.closeCache();
        super.onDestroy();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return images.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Only a new view gets the scale type and square layout params; a recycled view keeps
            // those from its creation.
            if (imageView == null) {
                imageView = new RecyclingImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            }
            imageLoader.loadImage(ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getItemId(position)).toString(),
                    imageView);
            return imageView;
        }
    }
}
