/*
 * Shows the device's albums as a grid of cover thumbnails and reports a tapped album's id and name
 * to a host that implements OnBucketSelectedListener. onCreate fills AlbumStore and builds the
 * ImageLoader with its thumbnail cache. onCreateView wires the GridView, and a one-shot layout
 * listener sizes the cells once the grid has a width; until then the adapter reports no items.
 * onPause and onResume switch the loader's early-exit flag, flinging pauses loading only when
 * PlatformUtils.hasNewerApi() is false, and onDestroy closes the cache.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import album.AlbumStore;
import imageloader.ImageCache;
import imageloader.ImageLoader;
import imageloader.PlatformUtils;

public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private int itemWidth, spacing;
    private ImageAdapter imageAdapter;
    private ImageLoader imageLoader;
    /**
     * Stays null when the host does not implement the interface; onItemClick then ignores taps.
     */
    public OnBucketSelectedListener listener;
    
    /**
     * Above LOLLIPOP_MR1 this binds nothing; onAttach(Context) below assigns the same listener on
     * every version.
     */
    @Override@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return;
		}
		bindListener(activity);
	}

	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
	    // The instanceof test guards the cast, so a host without the interface is silently left
	    // unbound rather than rejected.
	    if (context instanceof OnBucketSelectedListener) {
	        try {
	        	listener = (OnBucketSelectedListener) context;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
	        }
	    }
	}
	
	private void bindListener(Context context){
	    if (context instanceof OnBucketSelectedListener) {
	        try {
	        		listener = (OnBucketSelectedListener) context;
	        	} catch (ClassCastException e) {
	            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
	           }
	       }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Pixel sizes that onGlobalLayout uses to estimate how many columns fit across the grid.
        itemWidth = getResources().getDimensionPixelSize(DimenIds.thumbnailSize);
        spacing = getResources().getDimensionPixelSize(DimenIds.thumbnailSpacing);
        
        // 获取手机中的所有相册操作。
        AlbumStore.loadAlbums(getActivity()); 
        
        // Built here, before onCreateView, because the GridView is given this adapter as soon as
        // it is inflated.
        imageAdapter = new ImageAdapter(getActivity());
        
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f); 
        // itemWidth is only the starting target size; setItemSize replaces it with the measured
        // cell size.
        imageLoader = new ImageLoader(getActivity(), itemWidth);
        imageLoader.setLoadingImage(DrawableIds.placeholderImage);
        imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.gridMenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.imageGridFragment, container, false);
        final GridView gridView = v.findViewById(ViewIds.gridView);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
        // Any scroll state other than a fling resumes work, so loading never stays paused once the
        // grid settles.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pause loading while flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (PlatformUtils.hasNewerApi()) {
                        return;
                    }
                    imageLoader.setPauseWork(true);
                } else {
                    imageLoader.setPauseWork(false);
                }
            }
        });
        // Runs until one pass finds a usable width. For example, width 1080, itemWidth 200 and
        // spacing 10 give 1080 / 210 = 5 columns (int division before the floor), a column width
        // of 1080 / 5 - 10 = 206, and an item size of 206 / 10 * 8 = 160, because the division by
        // 10 truncates first.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageAdapter.getHeaderCount() == 0) {
                    final int numColumns = (int) Math.floor(
                            gridView.getWidth() / (itemWidth + spacing));
                    // A width of zero, before the first real layout, gives zero columns, so sizing
                    // waits for a later layout pass.
                    if (numColumns > 0) {
                        final int columnWidth =
                                (gridView.getWidth() / numColumns) - spacing;
                        // Set before setItemSize: getCount stays 0 while headerCount is 0, and
                        // setItemSize's notifyDataSetChanged must already see the header for the
                        // albums to appear.
                        imageAdapter.setHeaderCount(1);
                        imageAdapter.setItemSize(columnWidth / 10 *8 );
                        // Where removal is unavailable the listener keeps firing, but the
                        // headerCount check above makes later passes do nothing.
                        if (PlatformUtils.hasLayoutListenerRemoval()) {
                            gridView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
    	imageLoader.closeCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        PlatformUtils.hasLayoutListenerRemoval();
        
        // getItemId returns the position minus the header count, so id is a direct index into
        // AlbumStore.albums.
        if (listener != null && position >= imageAdapter.getHeaderCount()) {
        	// id is the album index with the header already removed; the blank header cells open
        	// nothing.
        	listener.onBucketSelected(AlbumStore.albums.get((int) id).getId(),
        			AlbumStore.albums.get((int) id).getName());
		}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.clearCache) {
            imageLoader.clearCache();
            PreferenceHelper.showCenteredToast(getActivity(), getString(StringIds.cacheClearedMessage));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unpausing first lets work blocked by a fling pause reach the exit-early check instead of
        // staying blocked.
        imageLoader.setPauseWork(false);
        imageLoader.setExitEarly(true);
        imageLoader.flushCache();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reverses the early exit set in onPause and rebinds every visible cell, so their covers
        // load again.
        imageLoader.setExitEarly(false);
        imageAdapter.notifyDataSetChanged();
    }

    public interface OnBucketSelectedListener {
        public void onBucketSelected(int albumId, String albumName);
    }
    
    /**
     * Position p below headerCount is a blank spacer cell; any other p shows album p - headerCount
     * from AlbumStore.albums.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context context;
        private int itemSize = 0;
        private int headerCount = 0;
        private int spacerHeight = 0;
        private LinearLayout.LayoutParams itemLayoutParams;

        public ImageAdapter(Context context) {
            super();
            this.context = context;
            // Zero-sized parameters until the first setItemSize call supplies the measured size.
            this.itemLayoutParams = new LinearLayout.LayoutParams(0, 0);
            spacerHeight = (int) context.getResources().getDimension(DimenIds.headerHeight);
        }

        public int getHeaderCount() {
            return headerCount;
        }

        public void setItemSize(int newItemSize) {
            // Returning on an unchanged size skips a needless rebind of every cell.
            if (newItemSize == itemSize) {
                return;
            }
            itemSize = newItemSize;
            itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            imageLoader.setImageSize(newItemSize);
            notifyDataSetChanged();
        }

        public void setHeaderCount(int numHeaders) {
            headerCount = numHeaders;
        }

        /**
         * With 12 albums and one header this gives 13; it stays 0 until onGlobalLayout has set a
         * header.
         */
        @Override
        public int getCount() {
            // Size + number of headers
            return (getHeaderCount() == 0) ? 0 : AlbumStore.albums.size() + headerCount;
        }

        @Override
        public Object getItem(int position) {
            return position < headerCount ? null : AlbumStore.albums.get(position - headerCount).getCoverPath();
        }

        @Override
        public long getItemId(int position) {
            // Header cells share id 0 with the first album; onItemClick tells them apart by
            // position.
            return position < headerCount ? 0 : position - headerCount;
        }

        @Override
        public int getViewTypeCount() {
            // Two types keep a recycled spacer View from being handed to an album cell, which
            // needs the inflated item layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCount ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {

            // Account for header and numcolumns headers
            if (position < headerCount) {
                if (convertView == null) {
                    convertView = new View(context);
                }
                // The spacer takes the full row width and the header height, which leaves a blank
                // strip above the first row.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight));
                return convertView;

            } else {
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            LayoutIds.albumItem, container, false);
                }
                
                final ImageView imageView = convertView.findViewById(ViewIds.albumCover);
                final TextView albumName = convertView.findViewById(ViewIds.albumName);
                
                // Recycled cells that already have the current size keep their parameters; only
                // cells whose height differs receive the shared itemLayoutParams.
                if (imageView.getLayoutParams().height != itemSize) {
                    imageView.setLayoutParams(itemLayoutParams);
                }
                
                imageLoader.loadImage(AlbumStore.albums.get(position - headerCount).getCoverPath(), imageView);
                albumName.setText(AlbumStore.albums.get(position - headerCount).getName());
                return convertView;
            }
        }
    }
}
