/*
 * Runs the photo-editing screen: an image is loaded into a PhotoEditView, the user picks an
 * overlay shape, a background style (crop or one of ten colors with an alpha slider) and zoom or
 * rotation, then saves the result as a PNG. onCreate reads stored preferences, sets bgStyle and
 * defaultCrop, wires the views, and then either starts LoadTask on a stored image Uri or opens the
 * system picker. Saving runs through SaveTask, which writes through MediaStore on API 30 and later
 * or to a file on older releases, and then hands off to onSaveFinished. onSaveFinished shows a
 * toast and either an interstitial ad or the ASave screen. The fields cropView, image, imagePath,
 * fromMediaStore and backMode are shared across these steps, so the step order matters.
 */
package galvafen.photo.android.app.addquick;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.photo.PhotoEditView;
import galvafen.photo.android.app.addquick.activity.ATop;
import photo.ColorPickerDialog;

public class AEdit extends Activity implements View.OnClickListener{

	//広告
	AdView bannerAd;
	/**
	 * Recomputed on each loadBanner call from AppUtils.isAdAllowed with the current time; when
	 * false, no banner request is made.
	 */
	boolean showAds = true;
	
	//イメージ加工用
	PhotoEditView cropView;
	private RelativeLayout mainLayout;
	private Bitmap image;
	private SeekBar alphaSeekBar; //透明度
	
	//イメージ操作状態
	private final int stateNormal = 12;
	private final int stateSaving = 13;
	private final int stateCropping = 14;
	/**
	 * Drives the back key in onKeyDown. stateNormal asks whether to finish, and stateSaving (set
	 * after every SaveTask, whether or not it succeeded) only resets through clearSaveMode.
	 */
	private int backMode = stateNormal;
	private final int finishDialogCode = 22;
	private final int clearDialogCode = 23;
	private final int colorRequestCode = 112233;
	private final int saveRequestCode = 222;
	
	//カラー関連: 背景スタイル 0=クロップスタイル、1~=色
	private final int cropStyleIndex = 0;
	/**
	 * Index into colorViews and the base_NN color resources. onCreate sets it to 0 or 1 before
	 * initColorList marks the matching swatch.
	 */
	private int bgStyle = 0; 
	
	private LinearLayout colorListLayout;
	/**
	 * Eleven swatches whose array index equals the style number passed to selectBgStyle.
	 */
	private ViewColor[] colorViews;
	private ColorPickerDialog colorDialog;
	
	//シェイプ関連
	private int shapeCount;
	/**
	 * Holds the view id of the highlighted shape button, so onClick can clear its background
	 * before highlighting the newly tapped one.
	 */
	private int selectedShapeId; //currentShap
	
	//その他
	int retryCount = 0;
	private boolean resumed = true; //初回起動時は true、onStop()時に false、onResume()時に true
	
	private InterstitialAd interstitialAd;
	/**
	 * Becomes true once initInterstitial gets past the consent check and issues a load. Whether an
	 * ad is actually ready is checked separately with isLoaded at show time.
	 */
	private boolean interstitialReady = false; 
	
	/**
	 * Read from preferences and used only for the rating check in onSaveFinished.
	 */
	private int savedCount; //保存回数
	private boolean askRatings = true; //評価依頼の許可
	
	/**
	 * Set in initLayoutSizes only when the stored max height exceeds the view width; otherwise it
	 * stays 0. It is passed to ASave as SEND_TOP_HEIGHT.
	 */
	private int topHeight; //縦長のときのトップメニューの高さ

	private Uri imageUri;
	private final int pickRequestCode = 111;
	private final int getContentRequestCode = 112;
	private final int defaultCount = 30;
	private final boolean allowPicker = true;
	/**
	 * onLoadFailed clears loadOk. While loading is true, failure handling is left to
	 * LoadTask.onPostExecute, which then calls handleLoadFailure.
	 */
	boolean loadOk = true;
	boolean loading = false;

	/**
	 * Set by saveToMediaStore: true when the DATA column supplied a file path, false when only the
	 * Uri path was available. onSaveFinished uses it to decide whether to run the media scan and
	 * how to build the Uri.
	 */
	private boolean fromMediaStore = true;
	private boolean defaultCrop = false;
	private String sendImageUri; //保存したイメージにアクセスするためのUri
	private String imagePath; //イメージの絶対パス
	
	//背景スタイル番号から色を取得
	private int getBaseColor(int styleNum){
		// Style 0 is the crop style and maps to color value 0; for example, style 3 resolves to
		// "base_03" and style 10 to "base_10".
		if(styleNum==0){
			return 0;
		}
		String resName = "base_";
		
		if(styleNum<10){
			resName = resName + "0" + styleNum;
		}
		else{
			resName = resName + styleNum;
		}
		//指定文字列からリソースID を取得します
		int resId = this.getResources().getIdentifier( resName, "color", this.getPackageName() );
        return ContextCompat.getColor(this,resId);
	}
	
	//表示-非表示の切替
	private void setPanelVisibility(int id, int mode){
		View view = findViewById(id);
		// Animates only on a real change: a view that is already in the requested state is left
		// alone, and modes other than VISIBLE or GONE do nothing.
		if(mode==View.VISIBLE){
			if(view.getVisibility()==View.GONE){
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.y_in_animation);
				view.setAnimation(anim);
				view.setVisibility(View.VISIBLE);
			}
		}
		else if(mode==View.GONE){
			if(view.getVisibility()==View.VISIBLE){
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.y_out_animation);
				view.setAnimation(anim);
				view.setVisibility(View.GONE);
			}
		}
	}
	
	//Bitmapの解放
	private void recycleBitmap(Bitmap image){
		// Null or already-recycled bitmaps are skipped, so repeated calls on the same field are
		// harmless.
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		System.gc();
	}
	
	//選ばれたイメージをロード後、編集画面へ追加
	private void loadImage(Uri imageUri){
		// A null Uri returns without touching the layout or cropView.
		if(imageUri == null) return;
		// Builds the PhotoEditView on the calling thread, adds it to mainLayout and resets it with
		// revertToSaved. Any exception is swallowed, which leaves cropView as it was at the point
		// of failure.
		try{
			cropView = new PhotoEditView(this, imageUri, defaultCrop);
			mainLayout.addView(cropView);
			cropView.revertToSaved();
			cropView.invalidate();
		}catch(Exception e){
			e.getMessage();
		}
	}

	//Bannerの初期化
	private void initBanner(final RelativeLayout layout, RelativeLayout view, String adId){
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The space height from AppUtils is scaled by density; for example, 50 at density 2.0
		// becomes a 100 px container.
		final int adHeight = (int) (AppUtils.getAdSpaceHeight(getApplicationContext()) * displayMetrics.density);

		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.height = adHeight;
		layout.setLayoutParams(params);

		// The AdView goes into the inner container, while the outer layout is only resized to hold
		// it.
		bannerAd = new AdView(this);
		view.addView(bannerAd);
		loadBanner(view, adId);
	}

	//Banneのロード
	private void loadBanner(final RelativeLayout layout, String adId){ //bannerAdはメンバ変数 

		showAds = AppUtils.isAdAllowed(getApplicationContext(), System.currentTimeMillis());
		if(!showAds) return;

		// A consent status of -10 stops the request. A status of 10 sends a plain request, and any
		// other status adds the "npa" extra bundle for the AdMob adapter.
		final int npa = AdConsent.getConsentStatus(getApplicationContext());
		if(npa == -10) return;

		// The unit id and size are set before loadAd, as the ads library requires.
		bannerAd.setAdUnitId(adId);
		bannerAd.setAdSize(buildAdSize());

		AdRequest adRequest;
		if(npa == 10){
			adRequest = new AdRequest.Builder().build();
		}
		else{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		// The listener receives the container layout along with this activity.
		bannerAd.setAdListener(new BannerAdListener(this, layout));
		bannerAd.loadAd(adRequest);
	}

	// バナーのサイズを返す
	private AdSize buildAdSize() {
		//ディスプレイサイズを取得
		final Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		final float density = outMetrics.density;
		final float adWidthPixels = outMetrics.widthPixels;
		// Converts the screen width to dp for the adaptive size; for example, 1080 px at density
		// 2.75 gives 392.7, truncated to 392.
		final int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	// シェイプをセット
	private void applyShape(int num){
		// Shape number n maps to the drawable "shaped_0n" (or "shaped_n" from 10 up), which is a
		// different prefix from the "shap_" button ids. Any exception from the lookup or from
		// setOverShape is ignored.
		String resName = "shaped_";
		if(num < 10){
			resName = resName + "0" + num;
		}else{
			resName = resName + num;
		}
		try{
			int resId = this.getResources().getIdentifier( resName, "drawable", this.getPackageName() );
			cropView.setOverShape(resId); //重ねるイメージのID
		}
		catch(Exception e){
		}
	}

	//レイアウトの初期化
	private void initViews(){

		// mainLayout must be assigned here before LoadTask or loadImage adds cropView to it, so
		// onCreate calls this first.
		mainLayout = (RelativeLayout) findViewById(R.id.edit_main); //本体（レイアウトのみ）
		findViewById(R.id.edit_btn_top).setOnClickListener(this); //トップボタン
		findViewById(R.id.edit_txt_top).setOnClickListener(this); //トップボタンのラベル
		findViewById(R.id.edit_btn_shape).setOnClickListener(this); //シェープボタン
		findViewById(R.id.edit_btn_color).setOnClickListener(this); //カラーボタン
		findViewById(R.id.edit_btn_zoom).setOnClickListener(this); //ズームボタン
		findViewById(R.id.edit_btn_save).setOnClickListener(this); //保存ボタン
		findViewById(R.id.move_btn_zoom_in).setOnClickListener(this); //ズームイン
		findViewById(R.id.move_btn_zoom_out).setOnClickListener(this); //ズームアウト
		findViewById(R.id.move_btn_center_up).setOnClickListener(this); //センタリング
		findViewById(R.id.move_btn_angle).setOnClickListener(this); //角度調節
		findViewById(R.id.move_txt_zoom_in).setOnClickListener(this); //ズームイン
		findViewById(R.id.move_txt_zoom_out).setOnClickListener(this); //ズームアウト
		findViewById(R.id.move_txt_angle).setOnClickListener(this); //角度調節
		findViewById(R.id.move_txt_center_up).setOnClickListener(this); //センタリング
		findViewById(R.id.btn_color_setting).setOnClickListener(this); //カスタムカラー

		alphaSeekBar = (SeekBar)findViewById(R.id.edit_seekbar);
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		//シェイプの本数を変数に取得しカウント
		LinearLayout shapeList = (LinearLayout) findViewById(R.id.shape_count);
		// Shape buttons are found by position: 12 children mean the ids shap_00 through shap_11
		// must exist. findViewById on an id that is not there returns null here.
		shapeCount = shapeList.getChildCount();
		//リソースIDを取得、リスナーを登録
		for(int i=0;i<shapeCount;i++){
			String resName = "shap_";
			if(i < 10){
				resName = resName + "0" + i;
			}else{
				resName = resName + i;
			}
			int resId = this.getResources().getIdentifier( resName, "id", this.getPackageName() );
			//リスナー登録
			findViewById(resId).setOnClickListener(this);
		}
	}

	//インタースティシャルの準備
	private void initInterstitial(){

		// Under the blocking consent status, interstitialAd stays null and interstitialReady stays
		// false, and onSaveFinished checks both before showing.
		final int npa = AdConsent.getConsentStatus(getApplicationContext());
		if(npa == -10) return;

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_edit_inter_id));

		final AdListener adlistener = new InterstitialAdListener(this);
		interstitialAd.setAdListener(adlistener);

		loadInterstitial();

		interstitialReady = true;
	}
	
	//選ばれたイメージの表示でエラーが出た時のダイアログ
	private void showLoadError(){
		// 確認ダイアログの生成
		AlertDialog.Builder alertDlg;
		// Chooses a Material dialog theme from Lollipop on, and the device default dialog theme
		// below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Material_Dialog));
		}else{
			alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Dialog));
		}
		
        alertDlg.setMessage(getString(R.string.error_load_img_for_select));
		// "Yes" goes to ReselectImageListener; "Cancel" and dismissal each get their own listener.
		alertDlg.setPositiveButton(getString(R.string.yes), new ReselectImageListener(this));
		alertDlg.setNegativeButton(getString(R.string.cancel), new ErrorCancelListener(this));
		alertDlg.setOnCancelListener(new ErrorDismissListener(this));

		// ダイアログの作成と表示
		alertDlg.create();
		alertDlg.show();
	}
	
	//イメージのロードに失敗
	private void handleLoadFailure() {
		// Releases the failed view, reports the error, and sends the user back to the picker,
		// whose result re-enters onActivityResult.
		if (cropView != null) {
			cropView.release();
		}
		cropView = null;
		AppUtils.showToast(getApplicationContext(), getString(R.string.error_load_img_for_select));
		pickImage();
	}

	//Interstitialのロード
	final void loadInterstitial(){

		// Uses the same consent branching as loadBanner. It is not private, so other classes in
		// the package can request a new ad.
		final int npa = AdConsent.getConsentStatus(getApplicationContext());
		if(npa == -10) return;

		AdRequest adRequest;
		if(npa == 10){
			adRequest = new AdRequest.Builder().build();
		}
		else{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}

		interstitialAd.loadAd(adRequest);
	}

	//戻る：トップへ
	final void openTopScreen(){ 
		Intent intent = new Intent(getApplicationContext(),ATop.class);
		// The CALL_TOP extra goes to ATop, and finish removes this editor from the back stack.
		intent.putExtra("CALL_TOP", true);
		startActivity(intent);
		finish();
	}

	//フラグ類のクリアー
	private void clearSaveMode(){
		backMode = stateNormal;
		// Returns the back key to asking before finishing. The cropView null check covers the case
		// where no image has loaded yet.
		if(cropView!=null)
		cropView.setFlagSaveMode(false);
	}

	//BGスタイルを選択：0=CROP、1~=Color
	private void selectBgStyle(int StyleNum){
		// Requires a loaded cropView. The previous swatch is unmarked before bgStyle changes,
		// which keeps exactly one swatch selected.
		cropView.setBaseColor(getBaseColor(StyleNum));
		colorViews[bgStyle].setSelectedColor(false);
		colorViews[StyleNum].setSelectedColor(true);
		bgStyle = StyleNum;
		TextView tv = (TextView)findViewById(R.id.current_bg_style);
		// The crop style hides the slider and forces alpha 100. A color style applies the slider's
		// progress only when the slider was hidden, so switching between colors keeps the alpha
		// already in use.
		if(bgStyle==cropStyleIndex){
			alphaSeekBar.setVisibility(View.GONE);
			cropView.setColorAlpha(100);
			tv.setText(R.string.edit_gb_style_crop);
		}else{
			if(alphaSeekBar.getVisibility()==View.GONE){
				alphaSeekBar.setVisibility(View.VISIBLE);
				cropView.setColorAlpha(alphaSeekBar.getProgress());
			}
			tv.setText(R.string.edit_gb_style_color);
		}
	}

	//保存画面を開く
	private void openSaveActivity(boolean isAskRatings){
		Intent intent = new Intent(getApplicationContext(),ASave.class);
		// The result comes back in onActivityResult under saveRequestCode.
		intent.putExtra("SEND_IMAGE_URI", sendImageUri); //保存したイメージにアクセスするためのUri
		intent.putExtra("SEND_AKE_RATING", isAskRatings); //評価ダイアログへの許可
		intent.putExtra("SEND_TOP_HEIGHT", topHeight);
		startActivityForResult(intent, saveRequestCode);

		//ページ遷移アニメーション
		overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
	}

	//保存処理
	public class SaveTask extends AsyncTask<Integer, Integer, String>{
		Context context;
		ProgressDialog progressDialog;
		boolean saved;
		public SaveTask(Context _context){
			context = _context;
		}
		@Override
		protected void onPreExecute() {
			// commitResult runs before getResultImage reads into the image field, and
			// doInBackground writes that same field.
			cropView.commitResult();
			progressDialog = new ProgressDialog(context);
			try{
				// A non-cancelable dialog blocks input while the worker writes the file.
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.saving));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}catch(Exception e){ }
			image = cropView.getResultImage();
		}
		@Override
		protected String doInBackground(Integer... params) {
			boolean result;
			// API 30 and later go through MediaStore. Older releases write a file with saveBitmap,
			// which also records imagePath.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				try {
					result = saveToMediaStore(getApplicationContext(), image, Bitmap.CompressFormat.PNG, "image/png", createFileName());
				} catch (IOException e) {
					result = false;
				}
			}else{
				result = saveBitmap();
			}
			// Released only once written: a recycled bitmap cannot be compressed.
			recycleImage();
			// The outcome travels to onPostExecute through this field, since the task's return
			// value is always null.
			saved = result;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
			// Save mode is entered whether or not the write succeeded; the back key or ASave's
			// return clears it again.
			backMode = stateSaving;
			cropView.setFlagSaveMode(true);
			onSaveFinished(saved);
			// Drops the activity reference once the task has finished its work.
			context = null;
		}
	}

	//ビットマップ保存
	private synchronized boolean saveBitmap() {
		boolean result = false;

		// The file name comes from createFileName, and the folder from getOutputFile.
		String fileName = createFileName();
		File file = getOutputFile(fileName);

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			result = true;
		} catch (FileNotFoundException e) {
			// Do nothing
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
			// The path is recorded in finally, so onSaveFinished builds a Uri for it even when
			// writing failed.
			setImagePath(file.getAbsolutePath());
		}
		
		return result;
	}

	//アウトプットパスのファイル取得
	private File getOutputFile(String fileName){
        // Lookup order: an existing Pictures/<folder>, then an existing <folder> at the storage
        // root, and otherwise Pictures/<folder> is created and used.
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + getString(R.string.app_name_folder);
		File folder = new File(folderPath);

		if(folder.exists()){
			return new File(folderPath, fileName);
		}
		else{
	        String secondPath = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name_folder);
			File secondFolder = new File(secondPath);
			if(secondFolder.exists()){
				return new File(secondPath, fileName);
			}
			else{
				if(!folder.exists()){
					folder.mkdir();
				}
				return new File(folder,fileName);
			}
		}
	}

	//保存完了
	private void onSaveFinished(boolean result){
		// A scan runs only when imagePath is a real file path, either from the legacy file write
		// or from MediaStore's DATA column.
		if(imagePath != null && fromMediaStore) scanMedia(imagePath);
		
		//API30以上でMediaStoreのパスが取れなかった場合はcontent uri、
		//それ以外はFileProviderまたはfileのuriを保持
		String imageUri;
		if(!fromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			imageUri = "content://media" + imagePath;
		}else if(imagePath == null){
			// A failed save that got no path has no Uri to keep.
			imageUri = null;
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				// From Nougat on, the path is wrapped by the FileProvider whose authority is the
				// package name plus ".provider".
				imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)).toString();
			}else{
				imageUri = "file://" + Uri.parse(imagePath);
			}
		}
		sendImageUri = imageUri;

		if(result){
			// AAfterSave shares the saved file from this path.
			getSharedPreferences(getString(R.string.setting_file), Activity.MODE_PRIVATE).edit()
					.putString(getString(R.string.set_saved_img_uri), imagePath).apply();
			// When the activity has stopped, save mode is reset and the method returns before any
			// ad, screen change or toast.
			if(!resumed){
				clearSaveMode();
				return;
			}
			// The rating prompt is allowed only when askRatings is on and savedCount % 4 == 3;
			// counts 3, 7 and 11 qualify, while 0 and 4 do not.
			boolean isAskRatings = false;
			if(askRatings){
				if(savedCount != 0){
					if(savedCount%4==3){
						isAskRatings = true;
					}
				}
			}
			// A loaded interstitial takes precedence over ASave when no rating prompt is due, and
			// the method returns before the success toast.
			if(!isAskRatings && interstitialReady && interstitialAd != null && interstitialAd.isLoaded()){
				interstitialAd.show();
				return;
			}
			openSaveActivity(isAskRatings);
		}

		String text;
		// The toast is reached after a failed save or after ASave has been opened.
		if(result){
			text = getString(R.string.saved);
		}
		else{
			text = getString(R.string.save_error);
		}

		AppUtils.showToast(getApplicationContext(), text);
	}

	//イメージ保存先のアドレスをImagePathにセット
	private void setImagePath(String path){
		imagePath = path;
	}

	//MediaStore経由で保存
	@TargetApi(Build.VERSION_CODES.Q)
	private boolean saveToMediaStore(Context context, Bitmap image, Bitmap.CompressFormat format, String mimeType, String displayName) throws IOException {

		//パス取得
		String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name_folder);

		// The display name and MIME type go into the new row; RELATIVE_PATH, available from Q,
		// places it under Pictures/<folder>.
		final ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
		}

		final ContentResolver resolver = context.getContentResolver();
		OutputStream stream = null;
		Uri uri = null;
		// Reset on every call so that a previous save's value never carries over.
		fromMediaStore = true;

		try {
			// A null row, a null stream or a failed compress each throw IOException and so fall
			// into the cleanup below.
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
			}

			stream = resolver.openOutputStream(uri);

			if (stream == null) {
                throw new IOException("Failed to get output stream.");
			}
			else{
				if (!image.compress(format, 100, stream)) {
					throw new IOException("Failed to save bitmap.");
				}
			}

			String path = "";
			// The DATA column gives the file path. A null cursor falls back to the Uri's own path
			// and clears fromMediaStore.
			final Cursor cur = resolver.query(uri, null, null, null, null);
			if (cur == null) {
				path = uri.getPath();
				fromMediaStore = false;
			} else {
				cur.moveToFirst();
				path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				cur.close();
				fromMediaStore = true;
			}
			setImagePath(path);

            return true;
		} catch (IOException e) {
			if (uri != null) {
				resolver.delete(uri, null, null);
			}
            return false;
		} catch (NullPointerException e){
			return false;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}



	//保存ファイル名生成
	public String createFileName(){
		// Japanese locales get a numeric year-month-day_hour-minute-second stamp, and others get a
		// US month abbreviation followed by day and year. The name is "<folder>_<stamp>.png", so
		// two saves within the same second produce the same name.
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);

		String filedate;
		if(Locale.getDefault().equals(Locale.JAPAN)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN);
			filedate = sdf.format(calendar.getTime());
		}
		else{
			SimpleDateFormat sdf = new SimpleDateFormat("MMMddyyyy_HHmmss", Locale.US);
			filedate = sdf.format(calendar.getTime());
		}

		return getString(R.string.app_name_folder) + "_" + filedate + ".png";
	}
	
	//メディアスキャナーに登録
	public void scanMedia(String path){
		// Registers the file as image/png without a completion callback.
		MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"image/png"}, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode,resultCode,intent);
		
		//イメージの選択
		if((requestCode==pickRequestCode || requestCode==getContentRequestCode)){
			if(resultCode==Activity.RESULT_OK && intent!=null){
				Uri imageUri;
				// When the result carries no data, the fallback is "pictureUri" from this
				// activity's own preferences, not from the shared settings file.
				if(intent.getData()!=null){
					imageUri = intent.getData();
				}else{
					imageUri = Uri.parse(getPreferences(Activity.MODE_PRIVATE).getString("pictureUri", ""));
				}
				if(imageUri != null){
					loadImage(imageUri);
					return;
				}
				showLoadError();
				return;
			}
			// A cancelled pick with no image loaded returns to the top screen; any other result
			// code, or an existing cropView, keeps the editor open.
			if(resultCode!=Activity.RESULT_CANCELED || cropView!=null) return;
			openTopScreen();
			return;
		}
		
		//カラー選択
		if(requestCode==colorRequestCode){
			if(resultCode==Activity.RESULT_OK){
				// The color result carries the style index under "Key_PathColor".
				selectBgStyle(intent.getExtras().getInt("Key_PathColor"));
				return;
			}
		}
		
		//保存後:ASaveからの戻り
		if(requestCode==saveRequestCode){
			// RESULT_OK from ASave leaves the editor. Otherwise the counters are re-read so the
			// next rating check uses the stored values.
			if(resultCode == Activity.RESULT_OK){
				openTopScreen();
			}
			else{
				SharedPreferences prefs = getSharedPreferences(getString(R.string.setting_file), Activity.MODE_PRIVATE);
				try{
					savedCount = prefs.getInt(getString(R.string.set_saved_count), 0);
					askRatings = prefs.getBoolean(getString(R.string.set_ask_ratings), true);
				}catch(Exception e){/* */}

				// Puts backMode back to stateNormal so that the back key asks before finishing.
				clearSaveMode(); //保存モードをリセット
				cropView.setFlagSaveMode(false);
			}
		}
	}

	//イメージ選択：まずギャラリーを開く
	final void pickImage(){
		System.gc(); // 強制的にガベージコレクション実行
		Intent intent;
		int requestCode;
		// Below KitKat, ACTION_PICK is used with pickRequestCode; later releases use
		// ACTION_GET_CONTENT with getContentRequestCode.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			requestCode = pickRequestCode;
		}else{
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			requestCode = getContentRequestCode;
		}
		startActivityForResult(intent, requestCode);
	}

	//設定が"photo"でなければイメージを解放
	private void recycleImage(){
		// The bitmap is kept only when the stored get_img_uri value is "photo", and the default
		// "save" recycles it. It is called after the write in doInBackground.
		String saveType = "save";
		SharedPreferences prefs = getSharedPreferences(getString(R.string.setting_file), Activity.MODE_PRIVATE);
		saveType = prefs.getString(getResources().getString(R.string.get_img_uri),saveType);
		if(!saveType.equals("photo")) image.recycle();
	}

    //カスタムカラーボタンの初期化
	private void initColorList(){
		colorListLayout = (LinearLayout)findViewById(R.id.linear_viewColor_list);
		// The custom color dialog starts at white and reports back through ColorPickListener.
		colorDialog = new ColorPickerDialog(this, new ColorPickListener(this), Color.WHITE); //拡張ダイアログを設定

		// bgStyle must already be 0 or 1 here, because the swatch at that index is marked
		// selected.
		colorViews = new ViewColor[11];
		colorViews[0] = (ViewColor)findViewById(R.id.view_coloer_00);
		colorViews[1] = (ViewColor)findViewById(R.id.view_coloer_01);
		colorViews[2] = (ViewColor)findViewById(R.id.view_coloer_02);
		colorViews[3] = (ViewColor)findViewById(R.id.view_coloer_03);
		colorViews[4] = (ViewColor)findViewById(R.id.view_coloer_04);
		colorViews[5] = (ViewColor)findViewById(R.id.view_coloer_05);
		colorViews[6] = (ViewColor)findViewById(R.id.view_coloer_06);
		colorViews[7] = (ViewColor)findViewById(R.id.view_coloer_07);
		colorViews[8] = (ViewColor)findViewById(R.id.view_coloer_08);
		colorViews[9] = (ViewColor)findViewById(R.id.view_coloer_09);
		colorViews[10] = (ViewColor)findViewById(R.id.view_coloer_10);

		//bgStyle:選択されてる色に印
		Log.e("test_bg", "currentColor is" + bgStyle);
		colorViews[bgStyle].setSelectedColor(true);
		//テキスト更新
		TextView tv = (TextView)findViewById(R.id.current_bg_style);
		if(bgStyle!=cropStyleIndex){
			tv.setText(R.string.edit_gb_style_color);
		}

		// Swatch 0 shows the crop mask. Swatches 1 to 10 take base_01 to base_10, the same names
		// getBaseColor uses, so each swatch matches the color it applies.
		for(int i=0;i<colorViews.length;i++){
			colorViews[i].setOnClickListener(this);
			if(i==0){
				colorViews[i].showMask();
			}else{
				//リソースIDを取得
				String resName = "base_";
				if(i<10){
					resName = resName + "0" + i;
				}else{
					resName = resName + i;
				}
				int resId = this.getResources().getIdentifier( resName, "color", this.getPackageName() );
				// カラーをセット
				colorViews[i].setColorAndMode(ContextCompat.getColor(this,resId),0);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The fullscreen flag is set before setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aedit);
		
		imageUri = null;
		
		initBanner((RelativeLayout) findViewById(R.id.edit_ads_space), (RelativeLayout) findViewById(R.id.ad_view_container), getString(R.string.ad_edit_banner_id));
		
		//SharedPreferenceから設定を読み込み
		SharedPreferences prefs = getSharedPreferences(getString(R.string.setting_file), Activity.MODE_PRIVATE);
		
		try{
			// When no image is stored, the default value setvalue_no_uri is parsed, and it is
			// compared as text further down to choose the picker.
			String pic_uri = prefs.getString(getString(R.string.set_img_uri), getString(R.string.setvalue_no_uri));
			imageUri = Uri.parse(pic_uri);
		}catch(Exception e){}
		
		//保存回数、評価依頼の許可
		try{
			savedCount = prefs.getInt(getString(R.string.set_saved_count), 0);
			askRatings = prefs.getBoolean(getString(R.string.set_ask_ratings), true);
		}catch(Exception e){}
		// Outside the Japanese locale, rating prompts are switched off and that choice is saved.
		if(askRatings){
			if(!(Locale.getDefault().equals(Locale.JAPAN))){
				askRatings = false;
				try{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(getString(R.string.set_ask_ratings), askRatings);
					editor.apply();
				}catch(Exception e){/* */}
			}
		}
		
		//デフォルトをクロップの初期化
		boolean is_default_crop;
		try{
			is_default_crop = prefs.getBoolean(getString(R.string.set_is_default_crop), false);
		}catch(Exception e){
			is_default_crop = false;
		}
		// defaultCrop must be settled before LoadTask passes it to PhotoEditView and before
		// initColorList marks bgStyle.
		if(is_default_crop) defaultCrop = true;
		if(defaultCrop){
			bgStyle = 0; //クロップを選択
		}else{
			bgStyle = 1;
		}
		
		initInterstitial();//全画面広告の処理

		//イメージビューの初期サイズ調整などの設定
		initViews(); //シェイプ、カラー、ズーム
		initLayoutSizes(); //レイアウトサイズの初期設定

		// A stored Uri other than the default value is loaded in the background; otherwise the
		// picker opens.
		if(imageUri!=null){
			if(!imageUri.toString().equals(getString(R.string.setvalue_no_uri))){
				new LoadTask(this).execute(imageUri); //イメージのロード
			}
			else{
				pickImage(); //イメージを選択
			}
		}
		else{
			pickImage(); //イメージを選択
		}
		
		//カスタムカラーボタンの初期化
		initColorList();
		
		//初期状態 各メインボタンを設定
		buttonId = R.id.edit_btn_shape;
		// These ids seed highlightButtons and the panel switch in onClick, which dim or hide
		// whatever they currently name, so they must hold real views from the start.
		labelId = R.id.edit_txt_shape;
		activePanelId = R.id.edit_shape_scroll;
		findViewById(buttonId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color));
		findViewById(labelId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color));
		//初期ShapeIDを設定
		selectedShapeId = R.id.shap_00;
		// Highlights shap_00 to match selectedShapeId.
		findViewById(R.id.shap_00).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color));
	}

	@Override
	protected void onDestroy(){
		//カスタムカラーダイアログの後始末
		if(colorDialog!=null){
			// Releases the color dialog and the swatches before the references are dropped.
			colorDialog.release();
			colorDialog = null;
		}
		
		//カラービューの後始末
		for(int i=0; i<colorViews.length;i++){
			if(colorViews[i]!=null) colorViews[i].release();
		}
		colorViews[0] = null;
		colorViews[1] = null;
		colorViews[2] = null;
		colorViews[3] = null;
		colorViews[4] = null;
		colorViews[5] = null;
		colorViews[6] = null;
		colorViews[7] = null;
		colorViews[8] = null;
		colorViews[9] = null;
		colorViews[10] = null;
		colorViews = null;

		colorListLayout.removeAllViews(); // LinearLayout内のビューを全削除
		colorListLayout = null;

		// recycleBitmap ignores null, so the second call after cropView.release does nothing once
		// image has been nulled.
		recycleBitmap(image);
		image = null;
		if(cropView!=null){
			cropView.release();
			cropView = null;
		}
		recycleBitmap(image);
		image = null;
		//後始末
		shapeCount = 0;
		// The banner is destroyed before super.onDestroy.
		bannerAd.destroy();
		super.onDestroy();
	}

	//イベントリスナー
	@Override
	public void onClick(View v) {
		// Each matched id returns at once; shape buttons are tried last, through resource-name
		// lookup.
		int _id = v.getId();
		
		//カスタムカラーボタンがタッチされたとき
		if(_id==R.id.btn_color_setting){
			colorDialog.show();
			return;
		}
		
		//トップ画面へ戻る
		if(_id==R.id.edit_btn_top||_id==R.id.edit_txt_top){
			openTopScreen();
			return;
		}
		
		if(_id==R.id.edit_btn_shape){
		setShape:
		{
			// The labeled block skips everything when this panel is already active. The new panel
			// is shown before the old one is hidden, and activePanelId changes only afterward, so
			// the hide call still targets the old panel.
			if(activePanelId == R.id.edit_shape_scroll) break setShape; 
				setPanelVisibility(R.id.edit_shape_scroll, View.VISIBLE);
				setPanelVisibility(activePanelId, View.GONE);
				activePanelId = R.id.edit_shape_scroll;
				highlightButtons(R.id.edit_btn_shape, R.id.edit_txt_shape);
				alphaSeekBar.setVisibility(View.GONE);
		}
			return;
		}
		if(_id==R.id.edit_btn_color){
		setColor:
		{
			if(activePanelId == R.id.edit_color_scroll) break setColor;
				setPanelVisibility(R.id.edit_color_scroll, View.VISIBLE);
				setPanelVisibility(activePanelId, View.GONE);
				activePanelId = R.id.edit_color_scroll;
				highlightButtons(R.id.edit_btn_color, R.id.edit_txt_color);
				//カラーの場合
				if(bgStyle!=cropStyleIndex){
					alphaSeekBar.setVisibility(View.VISIBLE);
				}
		}
			return;
		}
		if(_id==R.id.edit_btn_zoom){
		MoveZoom:
		{
			if(activePanelId == R.id.edit_move_menu) break MoveZoom;
				// Switches PhotoEditView into zoom mode when the move panel opens.
				cropView.setZoomMode(true);
				setPanelVisibility(R.id.edit_move_menu, View.VISIBLE);
				setPanelVisibility(activePanelId, View.GONE);
				activePanelId = R.id.edit_move_menu;
				highlightButtons(R.id.edit_btn_zoom, R.id.edit_txt_zoom);
				alphaSeekBar.setVisibility(View.GONE);
		}
				return;
		}
		
		if(_id==R.id.edit_btn_save){
			// Each tap starts a new SaveTask.
			SaveTask saveTask = new SaveTask(this);
			saveTask.execute(0);
			return;
		}
		
		if(_id==R.id.view_coloer_00){
			// Swatch ids view_coloer_00 through view_coloer_10 map one-to-one to styles 0 to 10.
			selectBgStyle(0);
			return;
		}
		if(_id==R.id.view_coloer_01){
			selectBgStyle(1);
			return;
		}
		if(_id==R.id.view_coloer_02){
			selectBgStyle(2);
			return;
		}
		if(_id==R.id.view_coloer_03){
			selectBgStyle(3);
			return;
		}
		if(_id==R.id.view_coloer_04){
			selectBgStyle(4);
			return;
		}
		if(_id==R.id.view_coloer_05){
			selectBgStyle(5);
			return;
		}
		if(_id==R.id.view_coloer_06){
			selectBgStyle(6);
			return;
		}
		if(_id==R.id.view_coloer_07){
			selectBgStyle(7);
			return;
		}
		if(_id==R.id.view_coloer_08){
			selectBgStyle(8);
			return;
		}
		if(_id==R.id.view_coloer_09){
			selectBgStyle(9);
			return;
		}
		if(_id==R.id.view_coloer_10){
			selectBgStyle(10);
			return;
		}
		
		if(_id==R.id.move_btn_zoom_in || _id==R.id.move_txt_zoom_in){
			// Zoom in and out pass fixed factors of 1.2 and 0.8 to PhotoEditView.
			cropView.setMoveZoom(1.2f);
			return;
		}
		if(_id==R.id.move_btn_zoom_out || _id==R.id.move_txt_zoom_out){
			cropView.setMoveZoom(0.8f);
			return;
		}
		if(_id==R.id.move_btn_angle || _id==R.id.move_txt_angle){
			cropView.rotate90();
			return;
		}
		if(_id==R.id.move_btn_center_up || _id==R.id.move_txt_center_up){
			// The centering button calls revertToSaved on PhotoEditView.
			cropView.revertToSaved();
			return;
		}
		//シェイプ選択
		for(int i=0;i<shapeCount;i++){
			String resName = "shap_";
			if(i < 10){
				resName = resName + "0" + i;
			}else{
				resName = resName + i;
			}
			int resId = this.getResources().getIdentifier( resName, "id", this.getPackageName() );
			if(_id==resId){
				findViewById(selectedShapeId).setBackgroundColor(Color.TRANSPARENT);
				selectedShapeId = _id;
				findViewById(selectedShapeId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color));
				// 画像更新
				applyShape(i);
				return;
			}
		}
	}

	//選択中のボタンとラベルを強調表示
	private void highlightButtons(int buttonId, int labelId){
		// The previous pair is dimmed through the fields before they are overwritten with the new
		// ids.
		findViewById(this.buttonId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color_dark));
		findViewById(this.labelId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color_dark));

		this.buttonId=buttonId;
		this.labelId=labelId;

		findViewById(this.buttonId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color));
		findViewById(this.labelId).setBackgroundColor(ContextCompat.getColor(this,R.color.thema_color));
	}
	
	private int buttonId,labelId;
	private int activePanelId;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){ //戻るボタンを処理
			// The back key is always consumed. stateNormal asks whether to finish, stateSaving
			// only resets the save mode, and any other state does nothing.
			switch(backMode){
		case stateNormal:
				showConfirmDialog(finishDialogCode);
				break;
		case stateSaving:
				clearSaveMode();
				break;
			}
			return true;
		}
		// Other keys return false without calling super.
		return false;
	}//backKeyDown
	
	//ダイアログ
	private void showConfirmDialog(int id){
		// 確認ダイアログの生成
		AlertDialog.Builder alertDlg;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Material_Dialog));
		}else{
			alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Dialog));
		}

		// The dialog code chooses the message and the listener attached to "yes"; "no" has no
		// listener and just closes the dialog.
		switch(id){
		case clearDialogCode:
            alertDlg.setMessage(getString(R.string.really_clearall));
            alertDlg.setPositiveButton(getString(R.string.yes), new ClearAllListener(this));
            alertDlg.setNegativeButton(getString(R.string.no), null);
            break;
		case finishDialogCode:
            alertDlg.setMessage(getString(R.string.really_finish));
            alertDlg.setPositiveButton(getString(R.string.yes), new FinishListener(this));
            alertDlg.setNegativeButton(getString(R.string.no), null);
            break;
		default:
            break;
		}

		// ダイアログの作成と表示
		alertDlg.create();
		alertDlg.show();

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
		resumed = true;
	}
	
	@Override
	protected void onStop() {
		// Cleared before super so that a SaveTask finishing after this point sees the activity as
		// stopped.
		resumed = false;
		super.onStop();
	}
	
	//レイアウトサイズの初期設定
	public void initLayoutSizes(){
		SharedPreferences prefs = getSharedPreferences(getString(R.string.setting_file), Activity.MODE_PRIVATE);
		ViewGroup.LayoutParams _lp = ((RelativeLayout) findViewById(R.id.edit_main)).getLayoutParams();
		// Sizes come from preferences, with 200 as the fallback for width, height and display
		// width.
		int _width = prefs.getInt(this.getResources().getString(R.string.set_view_width), 200);
		int _maxH  = prefs.getInt(this.getResources().getString(R.string.set_max_height), 0);
		_lp.width = _width;
		_lp.height = prefs.getInt(this.getResources().getString(R.string.set_view_height), 200);
		
		( (RelativeLayout) findViewById(R.id.edit_main)).setLayoutParams(_lp);
		
		// When the stored max height exceeds the width, half the difference is added to the top
		// menu; for example, maxH 1600, width 1080 and a 100 px menu give 100 + 260 = 360.
		if(_maxH>_width){
			try{
				//縦が長い時は上部のタイトルバーを調整
				RelativeLayout v = (RelativeLayout) findViewById(R.id.edit_top_menu);
				ViewGroup.LayoutParams topMenuParams = v.getLayoutParams();
				topHeight = topMenuParams.height + (_maxH-_width)/2;
				topMenuParams.height = topHeight;
				( (RelativeLayout) findViewById(R.id.edit_top_menu) ).setLayoutParams(topMenuParams);
			}catch(Exception e){}
		}
				
		int displayWidth = prefs.getInt(this.getResources().getString(R.string.set_disp_width), 200);
		
		// Four buttons share each row; for example, a display width of 1080 gives 270 each.
		int buttonWidth = displayWidth/4;

		ArrayList<Integer> alList = new ArrayList<Integer>();
		alList.clear();
		alList.add(R.id.move_btn_zoom_in);
		alList.add(R.id.move_btn_zoom_out);
		alList.add(R.id.move_btn_angle);
		alList.add(R.id.move_btn_center_up);
		alList.add(R.id.move_txt_zoom_in);
		alList.add(R.id.move_txt_zoom_out);
		alList.add(R.id.move_txt_angle);
		alList.add(R.id.move_txt_center_up);
		// The list holds image buttons first and labels second, and the two loops cast by
		// position, so the order of the add calls must stay paired.
		int _count = alList.size()/2;
		for(int i=0;i<_count;i++){
			ViewGroup.LayoutParams _tmp_lp =  ( (ImageView) findViewById(alList.get(i)) ).getLayoutParams();
			_tmp_lp.width = buttonWidth;
			( (ImageView) findViewById(alList.get(i)) ).setLayoutParams(_tmp_lp);
		}
		for(int i=_count;i<alList.size();i++){
			ViewGroup.LayoutParams _tmp_lp =  ( (TextView) findViewById(alList.get(i)) ).getLayoutParams();
			_tmp_lp.width = buttonWidth;
			( (TextView) findViewById(alList.get(i)) ).setLayoutParams(_tmp_lp);
		}
		
		alList.clear();
		alList.add(R.id.edit_btn_shape);
		alList.add(R.id.edit_btn_color);
		alList.add(R.id.edit_btn_zoom);
		alList.add(R.id.edit_btn_save);
		alList.add(R.id.edit_txt_shape);
		alList.add(R.id.edit_txt_color);
		alList.add(R.id.edit_txt_zoom);
		alList.add(R.id.edit_txt_save);
		_count = alList.size()/2;
		for(int i=0;i<_count;i++){
			ViewGroup.LayoutParams _tmp_lp =  ( (ImageView) findViewById(alList.get(i)) ).getLayoutParams();
			_tmp_lp.width = buttonWidth;
			( (ImageView) findViewById(alList.get(i)) ).setLayoutParams(_tmp_lp);
		}
		for(int i=_count;i<alList.size();i++){
			ViewGroup.LayoutParams _tmp_lp =  ( (TextView) findViewById(alList.get(i)) ).getLayoutParams();
			_tmp_lp.width = buttonWidth;
			( (TextView) findViewById(alList.get(i)) ).setLayoutParams(_tmp_lp);
		}
		alList.clear();
	}

	//ロードタスク
	public static class LoadTask extends AsyncTask<Uri, Integer, Long> implements DialogInterface.OnCancelListener{
		/**
		 * A weak reference lets the activity be collected while the task runs; each callback
		 * checks it and skips the work if the activity is gone or finishing.
		 */
		private WeakReference<AEdit> activityRef;
		ProgressDialog progressDialog;
		final String logTag = "MyAsyncTask";
		int progress = 0;
		LoadTask(AEdit activity){
			activityRef = new WeakReference<AEdit>(activity);
		}
		@Override
		protected Long doInBackground(Uri... imageUris) {
			AEdit activity = activityRef.get();
			if(activity == null || activity.isFinishing()) return null;
			// PhotoEditView is built here, on the worker thread. It is added to mainLayout only in
			// onPostExecute, on the UI thread.
			activity.cropView = new PhotoEditView(activity, imageUris[0], activity.defaultCrop);
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(Long size) {
			AEdit activity = activityRef.get();
			if(activity == null || activity.isFinishing()) return;
			
			// loadOk is cleared by onLoadFailed. In that case the view is released and the picker
			// reopens instead of the view being added.
			if(!activity.loadOk){
				activity.handleLoadFailure();
			}
			else{
				activity.mainLayout.addView(activity.cropView);
				activity.cropView.revertToSaved();
			}
			if(progressDialog != null){
				if(progressDialog.isShowing()){progressDialog.dismiss();}
			}
			// Clearing loading lets a later onLoadFailed handle the failure itself.
			activity.loading = false;
			activityRef = null;
		}
		@Override
		protected void onCancelled() {
			// Reached when the user cancels the progress dialog; the screen then returns to the
			// top.
			AEdit activity = activityRef.get();
			if(activity == null || activity.isFinishing()) return;
			
			if(progressDialog != null){
				if(progressDialog.isShowing()){progressDialog.dismiss();}
				progressDialog = null;
			}
			activity.loading = false;
			activity.openTopScreen();
			activityRef = null;
		}
		@SuppressLint("InlinedApi")
		@Override
		protected void onPreExecute() {
			AEdit activity = activityRef.get();
			if(activity == null || activity.isFinishing()) return;
			
			try{
				
				// The dialog is cancelable by the back key but not by outside touches, and its
				// cancel is routed through onCancel to cancel(true).
				progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(this);
				progressDialog.setMessage(activity.getString(R.string.loading));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				if (!progressDialog.isShowing()) {progressDialog.show();}
			}catch(Exception e){
				e.getMessage();
			}
			
			// Set so that onLoadFailed during the load only records the failure and leaves
			// handling to onPostExecute.
			activity.loading = true;
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			//キャンセルを設定
			cancel(true);
		}
	}//_ LoadTask

	//イメージ読み込み失敗
	public void onLoadFailed(){
		// Outside a LoadTask run, a failure shows the top-screen error and leaves the editor.
		loadOk = false;
		if(loading) return;
		AppUtils.showToast(getApplicationContext(), getString(R.string.error_load_img_for_top));
		openTopScreen();
	}

}//end
