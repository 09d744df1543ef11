/*
 * Shows the images of ImageList.images in a full-screen pager, one ImageDetailFragment per
 * position. The images are loaded through an ImageLoader whose target size comes from the display.
 * onCreate reads the start page and the grid context from the intent extras and records that
 * context in preferences for ImageGridActivity to restore. Enter stores the current image's
 * content URI, finishes the calling screen and this one, and opens AEdit. Cancel only finishes.
 * The loader pauses and flushes in onPause, resumes in onResume, and closes its cache in
 * onDestroy.
 */
package galvafen.photo.android.app.addquick.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.photo.ImageDetailFragment;
import galvafen.photo.android.app.addquick.AdConsent;
import galvafen.photo.android.app.addquick.AppUtils;
import galvafen.photo.android.app.addquick.BannerAdListener;
import galvafen.photo.android.app.addquick.R;
import galvafen.photo.android.app.addquick.gallery.ImageList;
import imageloader.ImageCache;
import imageloader.ImageLoader;

public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {


	/**
	 * Nothing in this class assigns it. onDestroy finishes and clears it only when it refers to
	 * this instance.
	 */
	public static Activity activityRef=null;

	AdView adView;
	boolean adAllowed=true;
	int unusedCounter=0;

	private PhotoPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private ImageLoader imageLoader;


	//For Last Grid instances
	private String bucketName;
	/**
	 * Taken from the "bucket_id" extra, with -1 when absent, and written out by saveLastGridState.
	 */
	private int bucketId;
	/**
	 * Taken from the "position_image" extra. This is separate from the local "extra_image" value
	 * that picks the first page shown.
	 */
	private int imagePosition;

	/**
	 * 0= means the activity is started from ATop
	 * 1= means the activity is started from ImageGridActivity
	 */
	private int fromActivity;


	/**
	 * Sizes the ad area from AppUtils.getAdSpaceHeight times density, then adds the AdView whether
	 * or not an ad will load.
	 */
	private void setupBannerAd(RelativeLayout adContainer, RelativeLayout adViewContainer,
			String adId) {

		int height=0;
		float density = this.getResources().getDisplayMetrics().density;
		height= (int) (AppUtils.getAdSpaceHeight(getApplicationContext()) * density );
		ViewGroup.LayoutParams mLP =adContainer.getLayoutParams();
		mLP.height=height;
		adContainer.setLayoutParams(mLP);

		adView = new AdView(this);
		adViewContainer.addView( adView );

		// Initiate a generic request for the ad set-up
		loadBannerAd(adViewContainer, adId);
	}


	/**
	 * Loads only when AppUtils.isAdAllowed is true and consent is not -10. Consent 10 gives a
	 * personalized request, and any other value adds "npa" = "1".
	 */
	private void loadBannerAd(RelativeLayout adViewContainer, String adId) {
		adAllowed= AppUtils.isAdAllowed(getApplicationContext(),System.currentTimeMillis());
		if (!adAllowed) {
			return;
		}
		//Get Ads Consent
		int consentResult=AdConsent.getConsentStatus(getApplicationContext());
		if (consentResult==-10) { //Ads are not allowed
			return;			
		}

		adView.setAdUnitId(adId);
		adView.setAdSize(getBannerAdSize());

		//Set default options for an AdRequest object
		AdRequest adRequest;

		if (consentResult==10) {//personalized
			adRequest = new AdRequest.Builder().build();
		} else {//non-personalized
			//Default Bundle
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}
		// Set an AdListener for the AdView, so the Activity can take action when
		// an ad has finished loading.
		AdListener adListener = new BannerAdListener(this,adViewContainer);
		adView.setAdListener(adListener);

		// Load an ad into the AdView.
		adView.loadAd(adRequest);
	}

	/**
	 * Width in dp for the adaptive banner. For example, 1440 px at density 3.5 gives 411.43,
	 * truncated to 411.
	 */
	private AdSize getBannerAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();        
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		float adWidth = (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)adWidth);
	}


	


	private void bindClickListeners() {
		// Click event listener for fetching the selected image from the gallery
		findViewById(R.id.detail_image_enter).setOnClickListener(this);
		findViewById(R.id.detail_image_cancel).setOnClickListener(this);
	}


	/**
	 * fromActivity 0 finishes ATop.instance and 1 finishes ImageGridActivity.activityRef. Any
	 * other value, including the -1 default, finishes neither. Exceptions, such as a null
	 * reference when the caller is already gone, are swallowed so that AEdit still starts and this
	 * screen still finishes.
	 */
	private void openEditor() {

		Intent aEdit= new Intent(getApplicationContext(), AEdit.class);

		if (fromActivity==0) {
			//Finish the calling Activity
			try{
				ATop.instance.finish();
			}catch(Exception e){
				String err= e.getMessage();
			}
		}

		if (fromActivity==1) {
			//Finish the calling Activity
			try{
				ImageGridActivity.activityRef.finish();
			}catch(Exception e){
			}
		}
		startActivity(aEdit);
		finish();
	}

	private void saveLastGridState(){

		SharedPreferences sharedPref = getSharedPreferences(
				getString(R.string.setting_file), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		// Zero stores false, so ImageGridActivity starts on its bucket list. Any other value, -1
		// included, stores true plus the bucket id, bucket name and position that
		// ImageGridActivity.restoreLastState reads back.
		if (fromActivity==0) {
			editor.putBoolean(getString(R.string.set_last_Grid_set),false);
		}else{
			editor.putBoolean(getString(R.string.set_last_Grid_set),true);
			editor.putInt(getString(R.string.set_last_BucketId), bucketId);
			editor.putString(getString(R.string.set_last_BucketName), bucketName);
			editor.putInt(getString(R.string.set_last_ImageId), imagePosition);
		}
		editor.apply();
	}
	private void saveImageUri(){ 
		// Builds the URI from the id of the image on the current page. An id of 42 gives
		// EXTERNAL_CONTENT_URI with "/42" appended. This step sits outside the try, so an index
		// error propagates.
		int currentPage = viewPager.getCurrentItem();
		String  uriString= ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageList.images.get(currentPage).getId()).toString();

		try{
			Resources resources=getResources();

			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.setting_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			// Saved under set_img_uri. ImageGridActivity writes a no-URI marker under the same
			// key.
			editor.putString(resources.getString(R.string.set_img_uri), uriString);
			editor.apply();

		}catch (Exception e) {
		}
	}

	/**
	 * Returns the loader built in onCreate. It is null until onCreate has run.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View view) {
		// Low-profile mode toggles on every click, before the switch. So Enter and Cancel also
		// flip it.
		final int vis = viewPager.getSystemUiVisibility();

		if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			viewPager.setSystemUiVisibility(0);
		} else {
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		}

		switch (view.getId()) {

			case  R.id.detail_image_cancel:
				finish();
				break;

			case R.id.detail_image_enter:
				saveImageUri();
				openEditor();
				break;

		}

	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflate the layout
		setContentView(R.layout.image_detail_pager);

		// The generic findViewById results are inferred as RelativeLayout from setupBannerAd's
		// parameter types.
		setupBannerAd(findViewById(R.id.detail_ads_space), 
				findViewById(R.id.ad_view_container), 
				getString(R.string.ad_detail_banner_id));

		// Use display dimensions to size the loaded images
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		int heightWidthRatio=2;
		// Target image size is half the longer side. For example, 1920x1080 gives 960.
		int longest = (height > width ? height : width) / heightWidthRatio;
		int shortest= (height < width ? height :width);

		//Mid-sized screens use 2/3 of the longest side
		if (shortest >480 && shortest <=720) {
			heightWidthRatio=3;
			longest = (height > width ? height : width) / heightWidthRatio*2;
		}


		ImageCache.ImageCacheParams cacheParams =
				new ImageCache.ImageCacheParams(this, "images");
		// Passes 0.25 as the memory cache share. The cache is named "images" and is attached
		// through the support fragment manager.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this, longest);
		imageLoader.addImageCache(getSupportFragmentManager(), cacheParams);
		imageLoader.setFadeIn(false);



		// The page count is fixed here from the list size, and getItem indexes ImageList.images by
		// position. The list must therefore keep at least this many entries while the pager is
		// shown.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), ImageList.images.size());


		viewPager= findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(0);
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);

		// Fullscreen image of the app
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This local shadows the field. "extra_image" picks the first page shown, and -1 leaves
		// the pager at page 0. "position_image" below is the value saved for the grid.
		int imagePosition = getIntent().getIntExtra("extra_image", -1);
		bucketId=getIntent().getIntExtra("bucket_id", -1);
		bucketName=getIntent().getStringExtra("bucket_name");
		this.imagePosition=getIntent().getIntExtra("position_image", -1);
		fromActivity=getIntent().getIntExtra("from_activity", -1);

		if (imagePosition != -1) {
			viewPager.setCurrentItem(imagePosition);
		}
		bindClickListeners();
		// Must run after the extras are read, because it writes bucketId, bucketName and
		// imagePosition.
		saveLastGridState();

	}

	/**
	 * Fixed-count adapter. Each page gets a fresh fragment built from the content URI of that
	 * position's image id. Being a state adapter, it drops fragments outside the offscreen limit
	 * and keeps their saved state.
	 */
	private class PhotoPagerAdapter extends  FragmentStatePagerAdapter {
		private final int count;

		public PhotoPagerAdapter( FragmentManager fm, int count) {
			super(fm);
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			String imageUri= ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,ImageList.images.get(position).getId().longValue()).toString();
			return ImageDetailFragment.newInstance(imageUri);
		}
	}

	@Override
	protected void onDestroy () {

		// Tells the loader to stop early before its cache is closed.
		imageLoader.setExitEarly(true);
		imageLoader.closeCache();

		try{
			// If the static reference points at this instance, finish is called on it and the
			// reference is cleared.
			if(activityRef==this){
				activityRef.finish();
			}
		}catch(Exception e){

		}
		if(activityRef==this) activityRef=null;	
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses loader work and flushes the cache before the activity pauses. onResume unpauses
		// the work after super.onResume.
		imageLoader.setPauseWork(true);
		imageLoader.flushCache();
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();
		imageLoader.setPauseWork(false);

	}


}
