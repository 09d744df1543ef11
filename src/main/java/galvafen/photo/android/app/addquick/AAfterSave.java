/*
 * Shows the screen that follows a saved photo. It reads the saved image URI and a save counter
 * from the settings file, shares that image to Instagram, Twitter or any app that takes a send
 * intent, and opens other photo apps or their store pages. onCreate sets photoUri, savedCount,
 * showInterstitial and the interstitial before any click, and onClick and onKeyDown read them.
 * Leaving the screen either shows a loaded interstitial or calls goHome, which stores the counter
 * plus one and returns to ATop.
 */
package galvafen.photo.android.app.addquick;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galvafen.photo.android.app.addquick.activity.ATop;

public class AAfterSave extends Activity implements OnClickListener {

	private Uri photoUri;

	private boolean analyticsEnabled=true;
	private boolean adsEnabled=true;

	private InterstitialAd interstitialAd;
	private final String adUnitId="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Number of saves read in onCreate; goHome writes it back plus one, so the next visit sees the
	 * other parity.
	 */
	private int savedCount;
	/**
	 * Set once in onCreate. It only decides whether a loaded ad is shown on finish or back; it
	 * does not decide whether an ad is loaded.
	 */
	private boolean showInterstitial=false;
	private int adInterval=2;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aafter_save);
		// Loading starts before the settings read, and the ad is shown only after isLoaded reports
		// true.
		loadInterstitial();


		Resources res=getResources();
		SharedPreferences settings=getSharedPreferences(res.getString(R.string.setting_file), Context.MODE_PRIVATE);
		// If the read throws, photoUri stays null and savedCount stays 0; the fallback string is
		// used only when the key is absent.
		try{
			photoUri=Uri.parse(
					settings.getString(res.getString(R.string.set_saved_img_uri),
							res.getString(R.string.setvalue_no_uri)));
			savedCount=settings.getInt(res.getString(R.string.set_saved_count), 0);
		}catch(Exception e){
		}
		if(analyticsEnabled)trackScreenView(" saved");

		// interstitial on every other save, and always outside Japan
		Locale defaultLocale = Locale.getDefault();
		// Example: savedCount 3 gives 3 % 2 = 1, so the flag is set; savedCount 4 gives 0 and
		// leaves it false unless the locale check below sets it.
		if(savedCount%adInterval==1){
			showInterstitial=true;
		}
		// Locale.equals compares language, country and variant, so a plain "ja" locale with no
		// country also differs from Locale.JAPAN.
		if(!defaultLocale.equals(Locale.JAPAN)){
			showInterstitial=true;
		}


		setClickListeners();
		resizeButtons();
	}


	/**
	 * Fills a SEND intent made by the caller with the caption, the image type, the photo as a
	 * stream, the URI grant flags and NEW_TASK; sendToComponent and shareToApp both use it.
	 */
	private Intent buildShareIntent(Intent sendIntent){
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.app_name_to_send));
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+photoUri));
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return sendIntent;
	}

	/**
	 * Every view wired here goes to onClick, which dispatches on the view id; each share button's
	 * image and its label lead to the same case there.
	 */
	private void setClickListeners(){
		ImageView imgPhotofluffy=(ImageView)findViewById(R.id.addapp_photofluffy);
		ImageView imgPointblur=(ImageView)findViewById(R.id.addapp_pointblur);
		ImageView imgOverlaycamera=(ImageView)findViewById(R.id.addapp_overlaycamera);
		ImageView imgPhotomarker=(ImageView)findViewById(R.id.addapp_phothomarker);
		ImageView imgMirror=(ImageView)findViewById(R.id.addapp_mirror);
		ImageView imgFlashSelfie=(ImageView)findViewById(R.id.addapp_flashselfie);
		imgPhotofluffy.setOnClickListener(this);
		imgPointblur.setOnClickListener(this);
		imgOverlaycamera.setOnClickListener(this);
		imgPhotomarker.setOnClickListener(this);
		imgMirror.setOnClickListener(this);
		imgFlashSelfie.setOnClickListener(this);

		ImageView btnFinish=(ImageView)findViewById(R.id.save_btn_finish);
		ImageView btnInsta=(ImageView)findViewById(R.id.save_btn_insta);
		ImageView btnTwitt=(ImageView)findViewById(R.id.save_btn_twitter);
		ImageView btnOther=(ImageView)findViewById(R.id.save_btn_other);

		TextView txtFinish=(TextView)findViewById(R.id.save_txt_finish);
		TextView txtInsta=(TextView)findViewById(R.id.save_txt_insta);
		TextView txtTwitt=(TextView)findViewById(R.id.save_txt_twitter);
		TextView txtOther=(TextView)findViewById(R.id.save_txt_other);
		btnFinish.setOnClickListener(this);
		btnInsta.setOnClickListener(this);
		btnTwitt.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		txtFinish.setOnClickListener(this);
		txtInsta.setOnClickListener(this);
		txtTwitt.setOnClickListener(this);
		txtOther.setOnClickListener(this);
	}

	/**
	 * packageNameId and classNameId are string resource ids holding the target package and class. If
	 * the package is missing, its store page opens instead.
	 */
	private void launchApp(int packageNameId, int classNameId){
		Resources res=getResources();
		String targetPackageName=res.getString(packageNameId);
		String targetClassName=res.getString(classNameId);
		if(isPackageInstalled(targetPackageName)){
			sendToComponent(targetPackageName, targetClassName);
		}else{
			openMarket(targetPackageName);
		}
	}

	/**
	 * Sends to one explicit activity. If it can't start, for example because that class isn't in
	 * the package, a long toast shows sendError.
	 */
	private void sendToComponent(String packageName, String className){

		Intent sendIntent = buildShareIntent(
				new Intent(Intent.ACTION_SEND)
				);
		sendIntent.setClassName(packageName, className);
		try{
			startActivity(sendIntent);
		}catch(Exception e){
			Toast.makeText(this, getString(R.string.sendError), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Opens the package's store details page; if nothing handles market: URIs, the exception is
	 * only printed.
	 */
	public void openMarket(String packageName) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id="+packageName));
		try {
			startActivity(goToMarket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sets the scroll area's height to the stored max height plus the banner height dimension, and
	 * gives each of the four buttons and each of the four labels a quarter of the stored display
	 * width.
	 */
	private void resizeButtons(){
		int dispWidth;
		int dispHeight;

		Resources res=getResources();
		SharedPreferences settings=getSharedPreferences(res.getString(R.string.setting_file), Context.MODE_PRIVATE);
		dispWidth=settings.getInt(res.getString(R.string.set_disp_width), 200);
		dispHeight=settings.getInt(res.getString(R.string.set_max_height), 0);

		ScrollView sv= (ScrollView)findViewById(R.id.save_app_scroll);
		LayoutParams params=sv.getLayoutParams();
		params. height=(int)(dispHeight+
				res.getDimension(R.dimen.banner_height));
		sv.setLayoutParams(params);

		List<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.save_btn_finish);
		idList.add(R.id.save_btn_insta);
		idList.add(R.id.save_btn_twitter);
		idList.add(R.id.save_btn_other);

		idList.add(R.id.save_txt_finish);
		idList.add(R.id.save_txt_insta);
		idList.add(R.id.save_txt_twitter);
		idList.add(R.id.save_txt_other);


		// Integer division: the default width 200 gives 50 per column, and 203 also gives 50
		// because the remainder is dropped.
		int imgWidth=dispWidth/4;

		// first half of the list are buttons, second half their labels
		int listSize=idList.size();
		for(int i=0; i<listSize/2; i++){
			ImageView iv=(ImageView)findViewById(idList.get(i));
			LayoutParams lp=iv.getLayoutParams();
			lp.width=imgWidth;
			iv.setLayoutParams(lp);
		}
		for(int i=listSize/2; i<listSize; i++){
			TextView tv=(TextView)findViewById(idList.get(i));
			LayoutParams lp=tv.getLayoutParams();
			lp.width=imgWidth;
			tv.setLayoutParams(lp);
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that isn't installed; any return
	 * counts as installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		boolean installed = true;
		PackageManager pm = this.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Unlike buildShareIntent, this caption wraps the app name as "by ... (Android App)". No
	 * component is set, so the system chooses the receiving app.
	 */
	private void shareImage(){

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+photoUri));
		sendIntent.putExtra(Intent.EXTRA_TEXT, 
				"by " + getString(R.string.app_name_to_send) +
				" (Android App)"
				);
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			startActivity(sendIntent);
		}catch(Exception e){
			Toast.makeText(this, getString(R.string.sendError), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends to the first activity that accepts the share intent and whose class name contains
	 * serviceName, compared case-sensitively; for example "twitter" matches any class name that
	 * contains that lowercase text. If none matches, a short toast shows instead.
	 */
	private void shareToApp(String serviceName){
		Intent sendIntent = buildShareIntent(
				new Intent(Intent.ACTION_SEND)
				);

		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);

		for(int i=0; i<resInfo.size(); i++){
			ResolveInfo ri = resInfo.get(i);
			if(ri.activityInfo.name.contains(serviceName)){
				sendIntent.setComponent(
						new ComponentName(
								ri.activityInfo.applicationInfo.packageName,
								ri.activityInfo.name));
				startActivity(sendIntent);
				return;
			}
		}
		Toast.makeText(this, getString(R.string.instorllapp), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Stores savedCount+1 before leaving. If the write fails, the error is only logged and
	 * navigation still happens. finish takes this screen off the back stack.
	 */
	final void goHome(){
		try{
			Resources res=getResources();
			SharedPreferences settings=getSharedPreferences(res.getString(R.string.setting_file), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			editor.putInt(res.getString(R.string.set_saved_count),savedCount+1);
			editor.commit();
		}catch(Exception e){
			Log.e("", "error");
		}
		Intent intent=new Intent(this, ATop.class);
		startActivity(intent);	
		finish();
	}






	@Override
	public void onClick(View view) {
		// The six addapp icons hand package and class string ids to launchApp. The finish,
		// Instagram, Twitter and other buttons share their cases with their labels.
		switch(view.getId()){
		case R.id.addapp_photofluffy:
			launchApp(R.string.app_p_photofluffy,R.string.app_cn_photofluffy);
			break;
		case R.id.addapp_pointblur:
			launchApp(R.string.app_p_pointblur,R.string.app_cn_pointblur);
			break;
		case R.id.addapp_overlaycamera:
			launchApp(R.string.app_p_overlaycamera,R.string.app_cn_overlaycamera);
			break;
		case R.id.addapp_phothomarker:
			launchApp(R.string.app_p_photomarker,R.string.app_cn_photomarker);
			break;
		case R.id.addapp_mirror:
			launchApp(R.string.app_p_mirror,R.string.app_cn_mirror);
			break;
		case R.id.addapp_flashselfie:
			launchApp(R.string.app_p_flashselfie,R.string.app_cn_flashselfie);
			break;
		case R.id.save_btn_finish:
		case R.id.save_txt_finish:
			// When the ad is shown, this branch does not call goHome and does not write the
			// counter.
			if(showInterstitial && interstitialAd!=null && interstitialAd.isLoaded()){
				interstitialAd.show();
			}else{
				goHome();
			}
			break;
		case R.id.save_btn_insta:
		case R.id.save_txt_insta:
			shareToApp("instagram");
			break;
		case R.id.save_btn_twitter:
		case R.id.save_txt_twitter:
			shareToApp("twitter");
			break;
		case R.id.save_btn_other:
		case R.id.save_txt_other:
			shareImage();
			break;
		}
	}



	/**
	 * The screen name is the analytics app name, then " : ", this class's simple name and the
	 * suffix, for example "… : AAfterSave saved". The cast needs the running Application to be an
	 * AnalyticsSampleApp.
	 */
	private void trackScreenView(String classSuffix) {
		if(analyticsEnabled){
			Tracker t = ((AnalyticsSampleApp) getApplication()).
					getTracker(TrackerName.APP_TRACKER);
			String name = getResources().getString(R.string.app_name_analytics);
			t.setScreenName(name + " : " +getClass().getSimpleName()+classSuffix);
			t.enableAdvertisingIdCollection(true);
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}


	/**
	 * Builds and loads the ad only when adsEnabled is true; otherwise interstitialAd stays null,
	 * and both show checks test for that before using it.
	 */
	private void loadInterstitial(){
		if(adsEnabled){
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(adUnitId);
			loadAdRequest();
			interstitialAd.setAdListener(new InterstitialAdListener(this));
		}
	}

	private void loadAdRequest(){
		AdRequest interstitialReq = new AdRequest.Builder()
		.build();
		interstitialAd.loadAd(interstitialReq);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and is handled like the finish button; other keys
		// return false without being handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(showInterstitial && interstitialAd!=null && interstitialAd.isLoaded()){
				interstitialAd.show();
			}else{
				goHome();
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
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
