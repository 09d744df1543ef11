/*
 * Hosts the album browser in two states. The bucket state shows an ImageGridFragment, and the
 * image state shows a TopFragment pushed onto the back stack. The top button and the back key step
 * from images back to buckets, or from buckets to ATop. On first creation, the last-grid values
 * written by ImageDetailActivity can reopen straight into a bucket. After recreation, the state
 * and title come from the saved bundle instead. The activity registers itself in activityRef so
 * ImageDetailActivity can finish it.
 */
package galvafen.photo.android.app.addquick.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.photo.ImageGridFragment;
import app.photo.TopFragment;
import galvafen.photo.android.app.addquick.AdConsent;
import galvafen.photo.android.app.addquick.AppUtils;
import galvafen.photo.android.app.addquick.BannerAdListener;
import galvafen.photo.android.app.addquick.R;

public class ImageGridActivity extends  FragmentActivity implements 
ImageGridFragment.OnBucketSelectedListener, View.OnClickListener {

	AdView adView;
	boolean adAllowed=true;
	int unusedCounter=0;

	/**
	 * Set at the end of onCreate and cleared in onDestroy only while it still refers to this
	 * instance.
	 */
	public static Activity activityRef=null;


	private final int stateBuckets=1;
	private final int stateImages=2;

	/**
	 * Either stateBuckets or stateImages. It decides what the top button and the back key do.
	 */
	private int viewState=stateBuckets;

	private String lastBucketName;
	private int lastBucketId;
	/**
	 * Position within the bucket restored from preferences and passed to TopFragment. It is 0 when
	 * nothing is saved.
	 */
	private int lastImagePosition=0;
	/**
	 * Last bucket chosen on the grid, set in onBucketSelected.
	 */
	int selectedBucketId;
	String selectedBucketName;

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
	 * Returns the stored last-grid flag, false when it is absent. The bucket id falls back to the
	 * field's current value, the name to "" and the position to 0.
	 */
	private boolean restoreLastState(){

		boolean isSet=false;

		try{

			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.setting_file), Context.MODE_PRIVATE);

			isSet=sharedPref.getBoolean(getString(R.string.set_last_Grid_set), false);
			lastBucketId= sharedPref.getInt(getString(R.string.set_last_BucketId), lastBucketId);
			lastBucketName= sharedPref.getString(getString(R.string.set_last_BucketName), "");
			lastImagePosition=sharedPref.getInt(getString(R.string.set_last_ImageId), 0);

		}catch (Exception e) {
			e.getMessage();
		}
		return isSet;
	}


	/**
	 * Stores the no-URI marker under set_img_uri before opening AEdit, so the editor does not pick
	 * up an earlier image URI. This screen then finishes.
	 */
	private void openEditorWithoutUri(){

		try{
			//Set No Uri
			Resources resources=getResources();
			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.setting_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putString(resources.getString(R.string.set_img_uri), resources.getString(R.string.setvalue_no_uri));
			editor.apply();

		}catch (Exception e) {
			e.getMessage();
		}

		Intent aEdit= new Intent(getApplicationContext(), AEdit.class);
		startActivity(aEdit);
		finish();
	}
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
		findViewById(R.id.album_top_totop).setOnClickListener(this);
	}


	@Override
	public void onBucketSelected(int bucketId, String bucketName) {
		selectedBucketId=bucketId;
		selectedBucketName=bucketName;

		viewState=stateImages;
		//Set title
		TextView tv = findViewById(R.id.album_top_title);
		tv.setText(bucketName);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.album_fragment, TopFragment.newInstance(bucketId, bucketName,false,0,1));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Pops one back-stack entry to reveal the grid again. It also clears the last-grid flag, so
	 * the next fresh creation opens on the bucket list.
	 */
	public void showBucketList(){
		viewState=stateBuckets;
		//Set title
		TextView tv = findViewById(R.id.album_top_title);
		tv.setText(getString(R.string.select_bucket));
		getSupportFragmentManager().popBackStack();//Show the previous Fragment

		SharedPreferences sharedPref = getSharedPreferences(
				getString(R.string.setting_file), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getString(R.string.set_last_Grid_set), false);
		editor.apply();
	}

	public void goToMain(){

		//Start ATop
		Intent aTop= new Intent(getApplicationContext(),ATop.class);
		startActivity(aTop);
		finish();

	}
	/**
	 * Only album_top_totop is handled. In the bucket state it goes to ATop, and in the image state
	 * it returns to the bucket list.
	 */
	@Override
	public void onClick(View view) {
		int id=view.getId();

		if (viewState==stateBuckets) {
			if (id==R.id.album_top_totop) {
				goToMain();
			}
		}
		else if (viewState==stateImages) {
			//In a images state
			if (id==R.id.album_top_totop) {
				showBucketList();
			}
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aalbum);

		setupBannerAd(findViewById(R.id.album_ads_space), 
				findViewById(R.id.ad_view_container), 
				getString(R.string.ad_gall_banner_id));

		try {
			// The tagged fragment is missing only on a fresh start. After recreation the fragment
			// manager has already restored it, and adding it again would stack a second grid.
			if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity")==null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.album_fragment, new ImageGridFragment(), "ImageGridActivity");
				transaction.commit();


				//If there was last grid state saved restore it
				if (restoreLastState()) {

					viewState=stateImages;
					//Set title
					TextView tv = findViewById(R.id.album_top_title);
					tv.setText(lastBucketName);

					// The grid is committed first, and this replace goes on the back stack. A
					// later pop therefore lands on the grid rather than an empty container.
					FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
					transaction2.replace(R.id.album_fragment, TopFragment.newInstance(lastBucketId, lastBucketName,false,lastImagePosition,1));
					transaction2.addToBackStack(null);
					transaction2.commit();
				}
			} else {
				// Recreated: the kept fragments show the state saved in onSaveInstanceState.
				viewState=savedInstanceState.getInt("viewState", stateBuckets);
				TextView tv = findViewById(R.id.album_top_title);
				tv.setText(savedInstanceState.getCharSequence("title"));
			}
		}catch (Exception e) {
			// Any failure while setting up the fragments sends the user to the editor with no
			// image. The return skips binding the listener and registering activityRef.
			openEditorWithoutUri();
			return;
		}

		bindClickListeners();
		activityRef=this;//To finish this activity in ImageDetailActivity Class
	}


	@Override
	protected void onDestroy () {	
		try{
			if (activityRef==this) {
				activityRef.finish();
			}
		}catch(Exception e){
		}
		// Cleared so the static field does not keep pointing at a destroyed activity; a newer
		// screen's record stays.
		if (activityRef==this) activityRef=null;	
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the state and the displayed title so the recreated activity's onCreate can restore
		// both.
		outState.putInt("viewState", viewState);
		outState.putCharSequence("title", ((TextView) findViewById(R.id.album_top_title)).getText());
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the top button: from the image state to the bucket list, from the bucket
		// state to ATop. The key is always consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			if (viewState==stateBuckets) {
				goToMain();
			}	
			else if (viewState==stateImages) {
				showBucketList();
			}

			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
