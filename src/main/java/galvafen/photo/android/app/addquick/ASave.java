/*
 * Shows the screen that follows a saved image. onCreate reads the image URI, the rating flag and
 * the top menu height from the launching intent, adds one to a stored saved-image count, and shows
 * a rating dialog when the flag asks for it. It then sizes and loads a banner ad and binds the
 * buttons. The share buttons either send the image to the first installed app whose share activity
 * name matches, or open a system chooser. The close buttons finish the screen, and the top buttons
 * also return RESULT_OK. imageUri is set in onCreate and read by both share paths.
 */
package galvafen.photo.android.app.addquick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ASave extends Activity implements View.OnClickListener {

	/**
	 * Created in setupBannerAd during onCreate and destroyed in onDestroy, so onDestroy relies on
	 * onCreate having reached setupBannerAd.
	 */
	AdView adView;
	/**
	 * Overwritten in loadBannerAd with the result of AppUtils.isAdAllowed for the current time.
	 */
	boolean adAllowed=true;
	int unusedCounter=0;

	/**
	 * Content URI string taken from the "SEND_IMAGE_URI" extra. Each share intent parses it into
	 * its EXTRA_STREAM.
	 */
	private String imageUri;
	private boolean askRatings=false;//Rating dialog



	/**
	 * Fills in and returns the same intent object the caller passed. The receiving app gets read
	 * and write grants on the image URI, and FLAG_ACTIVITY_NEW_TASK is added.
	 */
	private Intent addShareExtras(Intent thisIntent) {
		thisIntent.setType("text/plain");
		thisIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name_to_send));

		thisIntent.setType("image/*");
		thisIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
		//Set App Permissions
		thisIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		thisIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);     
		thisIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return thisIntent;
	}
	/**
	 * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
	 * density 2.625 gives 411.43, and the int cast truncates that to 411 dp.
	 */
	private AdSize buildAdSize() {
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
	
	
	private void setTopMenuHeight(int topMenuHeight) {
		// Zero is the getIntExtra default, so it means no height was passed, and the layout height
		// stays as declared.
		if (topMenuHeight==0) {
			return;
		}else{
			try{
				ViewGroup.LayoutParams params = (findViewById(R.id.save_top_menu)).getLayoutParams(); 
				params.height = topMenuHeight; 
				(findViewById(R.id.save_top_menu)).setLayoutParams(params); 
			}catch (Exception e) {
			}
		}
	}
	/**
	 * Reserves the ad area before any ad loads. AppUtils.getAdSpaceHeight is scaled by density, so
	 * 50 at density 3.0 becomes 150 px. The AdView is added to its container even when
	 * loadBannerAd later returns early, which gives onDestroy a view to destroy.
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


	private void loadBannerAd(RelativeLayout adViewContainer, String adId) {
		// An ad is requested only when both gates pass: the time-based check here and a consent
		// status other than -10. Otherwise the AdView stays in the layout with no unit ID and no
		// size.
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
		adView.setAdSize(buildAdSize());

		//Set default options for an AdRequest object
		AdRequest adRequest;

		// Consent 10 sends a plain request. Any other status except -10 sends "npa" = "1" in the
		// AdMob adapter extras, which asks for non-personalized ads.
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
	 * Stores the flag under set_ask_ratings in the settings file. apply writes asynchronously, and
	 * any exception is discarded.
	 */
	private void saveAskRatings(Boolean ask) {

		try{
			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.setting_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(getString(R.string.set_ask_ratings), ask);
			editor.apply();

		}catch (Exception e) {}

	}

	//Rating Method
	final boolean openMarket(){
		boolean marketFound=false;
		try {
			String url = "market://details?id=" + getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			marketFound = true;
		} catch (Exception e) {
			//Market is not installed;
		}

		return marketFound;
	}

	private void showRateDialog() {

		AlertDialog.Builder adb;
		// Uses the Material dialog theme on API 21 and above, and the device default dialog theme
		// below that.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			adb =	new AlertDialog.Builder( new ContextThemeWrapper( this ,   android.R.style.Theme_Material_Dialog));
		}else{
			adb =	new AlertDialog.Builder( new ContextThemeWrapper( this ,   android.R.style.Theme_DeviceDefault_Dialog));
		}
		adb.setTitle(getString(R.string.dialog_ask_rate_title));
		adb.setMessage(getString(R.string.dialog_ask_rate_text1));

		adb.setPositiveButton(getString(R.string.dialog_ask_rate_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Rate now and never both store false. Later has no listener, so it only closes
				// the dialog and leaves the stored flag as it was.
				saveAskRatings(false);//Disable the request
				boolean marketOpened=openMarket();
				if (marketOpened) {
					dialog.dismiss();
				}else{
					dialog.dismiss();
				}

			}
		});
		adb.setNeutralButton(getString(R.string.dialog_ask_rate_later), null);
		adb.setNegativeButton(getString(R.string.dialog_ask_rate_never), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveAskRatings(false);
				dialog.dismiss();
			}
		});
		adb.create();
		adb.show();
	}


	/**
	 * Read-modify-write of set_saved_count, where a missing value counts as 0. For example, a
	 * stored 4 becomes 5.
	 */
	private void incrementSavedCount(){

		try{
			SharedPreferences sharedPref = getSharedPreferences(
					getString(R.string.setting_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			int savedCount=sharedPref.getInt(getString(R.string.set_saved_count), 0);
			editor.putInt(getString(R.string.set_saved_count),savedCount+1);

			editor.apply();

		}catch (Exception e) {}
	}
	/**
	 * Unlike shareViaApp, this one lets the user pick the target from a chooser titled with
	 * R.string.more. If the chooser cannot start, a toast is shown instead.
	 */
	private void shareMore(){

		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("image/*" );
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));        
		share.putExtra(Intent.EXTRA_TEXT, "by "+getString(R.string.app_name_to_send)+" (Android App)");
		//Set App Permissions
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);     
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(Intent.createChooser(share, getResources().getText(R.string.more) ));
		} catch (Exception e) {
			AppUtils.showToast(getApplicationContext(), getString(R.string.sendError));
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// These two cases fall through into the back cases. RESULT_OK is set and then finish runs.
		// The back cases finish without setting a result.
		case R.id.save_to_top:
		case R.id.saved_top_t:
			setResult(RESULT_OK, new Intent());
		case R.id.saved_back_t:
		case R.id.save_back:
		case R.id.save_btn_back_edit:
		case R.id.save_txt_back_edit:
			finish();
			break;	

		case R.id.save_twitter:
			shareViaApp(".twitter.");
			break;

		case R.id.save_face:
			shareViaApp(".facebook.");
			break;

		case R.id.save_line:
			shareViaApp(".line.");
			break;

		case R.id.save_insta:
			shareViaApp(".instagram.");
			break;	 	

		case R.id.save_more:
			shareMore();
			break;	 

		}
	}


	private void shareViaApp(String appString) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent = addShareExtras(shareIntent);
		PackageManager packManager = getPackageManager();
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);
		boolean resolved = false;    
		int rl= resolvedInfoList.size();
		for(int i=0; i<rl; i++){
			if(resolvedInfoList.get(i).activityInfo.name.contains(appString)){
				ResolveInfo resolveInfo= resolvedInfoList.get(i);
				shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));

				try {
					startActivity(shareIntent);
					resolved = true;
					break;
				} catch (Exception e) {
				}
			}
		}
		// Reached when the list is empty, when nothing matches, or when every matching start
		// threw.
		if(!resolved) {
			//App is not installed
			AppUtils.showToast(getApplicationContext(), getString(R.string.instorllapp));
		}	    	
	}
	private void bindClickListeners() {

		findViewById(R.id.saved_top_t).setOnClickListener(this);
		findViewById(R.id.saved_back_t).setOnClickListener(this);

		findViewById(R.id.save_twitter).setOnClickListener(this);
		findViewById(R.id.save_face).setOnClickListener(this);
		findViewById(R.id.save_line).setOnClickListener(this);
		findViewById(R.id.save_insta).setOnClickListener(this);
		findViewById(R.id.save_more).setOnClickListener(this);
		// Makes the four app-specific share buttons visible, whatever visibility the layout gives
		// them.
		for (int id : new int[] {R.id.save_twitter, R.id.save_face, R.id.save_line, R.id.save_insta}) {
			findViewById(id).setVisibility(View.VISIBLE);
		}


		findViewById(R.id.save_back).setOnClickListener(this);
		findViewById(R.id.save_to_top).setOnClickListener(this);
		findViewById(R.id.save_btn_back_edit).setOnClickListener(this);
		findViewById(R.id.save_txt_back_edit).setOnClickListener(this);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//Fullscreen image of the app
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asave);
		imageUri= getIntent().getExtras().getString("SEND_IMAGE_URI");

		askRatings=getIntent().getBooleanExtra("SEND_AKE_RATING", false);
		int topMenuHeight=0;
		try{
			topMenuHeight=getIntent().getIntExtra("SEND_TOP_HEIGHT",0);
		}catch (Exception e) {
		}

		//increment saved Image count
		incrementSavedCount();
		//Ask for ratings
		if (askRatings) {
			showRateDialog();
		}
		setupBannerAd((RelativeLayout) findViewById(R.id.save_ads_space), 
				(RelativeLayout) findViewById(R.id.ad_view_container), 
				getString(R.string.ad_save_banner_id));

		bindClickListeners();
		// Runs after setContentView because it looks up save_top_menu in the inflated layout.
		setTopMenuHeight(topMenuHeight);
	}


	@Override
	protected void onDestroy () {	
		// Releases the AdView before the activity is torn down. System.gc afterwards only requests
		// a collection.
		adView.destroy();
		super.onDestroy();
		System.gc();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result and consumes the event. Any other key returns
		// false, and super is not called.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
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
