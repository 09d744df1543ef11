/*
 * Runs as a gate in front of the main screens, then hands off to the editor or the
 * content-selection screen and finishes. onCreate syncs the thumbnail sample size, records whether
 * storage permission is held, reads any image URI passed in, saves banner heights, starts a
 * consent-status update and schedules a four-second timeout. Whichever of the consent callbacks or
 * the timeout arrives first calls continueFlow, which runs only once thanks to launchPending,
 * initializes ads, then either proceeds or asks for storage permission. Proceeding opens AEdit
 * after saving the URI when one was received, otherwise ATop. After a denial, one of two layouts
 * offers a retry, the app settings screen, or quitting.
 */
package galvafen.photo.android.app.addquick;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;

import galvafen.photo.android.app.addquick.activity.ATop;
import galvafen.photo.android.app.addquick.image.ThumbnailSetting;

public class APrepare extends Activity implements View.OnClickListener {

    ConsentForm consentForm;

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell the
     * permission dialog apart from a return from the settings screen.
     */
    private final int PERMISSION_REQUEST_CODE = 1003;
    private final int SETTINGS_REQUEST_CODE = 2222;

    /**
     * Set in onCreate; below API 23 it is forced to true, so no permission dialog is ever
     * requested there.
     */
    private boolean hasPermission = false;

    /**
     * hasIntentUri is true exactly when readIntentUri left pendingUri non-null; openEditor is
     * reached only in that case.
     */
    private boolean hasIntentUri;
    private Uri pendingUri;

    /**
     * Posted with a 4000 ms delay in onCreate and removed in onDestroy so it cannot fire after the
     * activity is gone.
     */
    private Runnable timeoutTask;

    private Handler handler;

    /**
     * Cleared when any consent callback arrives.
     */
    boolean consentPending = true;

    boolean proceedRequested = false;

    /**
     * One-shot guard: if consent info arrives after 1 s, that call runs the flow and the timeout
     * at 4 s returns at once.
     */
    private boolean launchPending = true;

    boolean startedOnce = false;

    //ユーザー同意待ちから抜ける
    final void proceed() {

        // Called when the consent form is closed; continueFlow ignores it if the flow has already
        // started.
        proceedRequested = true;
        continueFlow();

    }

    //Uri 保存
    private void saveImageUri(Uri intentUri) {

        try {
            // The URI is stored as a string under the set_img_uri key in the setting_file
            // preferences; any failure is swallowed and apply() writes asynchronously.
            SharedPreferences pref = this.getSharedPreferences(
                    getResources().getString(R.string.setting_file),
                    MODE_PRIVATE
            );

            SharedPreferences.Editor editor = pref.edit();
            editor.putString(
                    getResources().getString(R.string.set_img_uri),
                    intentUri.toString()
            );
            editor.apply();

        } catch (Exception ex) {//保存失敗
        }

    }

    //ユーザーの広告プライバシー同意が取れた or タイムアウトで流れへ進む
    final void continueFlow() {

        // Every caller goes through this check, so ads are initialized and permission is requested
        // at most once per activity instance.
        if (!launchPending) return;

        //流れへ進む準備完了
        launchPending = false;

        // Ads are initialized before navigation so the next screen can load banners.
        initAds();

        if (hasPermission) {
            continueAfterPermission();

        } else {
            requestStoragePermission();
        }

    }

    //インテントするアプリから受け取ったデータ処理
    private boolean readIntentUri() {

        // EXTRA_STREAM is tried first; getData() is the fallback, reached only when no stream
        // extra produced a URI.
        boolean result = true;

        //起動元アプリから渡されたデータ処理

        pendingUri = null;

        try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Object imgUri = bundle.get(Intent.EXTRA_STREAM);
                if (imgUri != null) {
                    // The extra is converted through toString and parsed, so both Uri and String
                    // extras are accepted.
                    pendingUri = Uri.parse(imgUri.toString());
                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pendingUri == null) {

            //Uri取得補助(過去バージョンからの起動)
            try {
                pendingUri = getIntent().getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // The result is true exactly when a URI was found, and pendingUri keeps that URI for
        // openEditor.
        if (pendingUri != null) {

            result = true;

        } else {

            result = false;
        }

        return result;
    }

    //許可の確認
    private boolean hasStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; callers use this only from API 23 up.
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    final void closeActivity() {

        finish();
    }

    //AdMob取得ができなかったときのタイムアウト処理
    private void createTimeout() {

        timeoutTask = new Runnable() {

            @Override
            public void run() {

                // The timeout runs the same one-shot continueFlow as the consent callbacks, so a
                // slow or missing consent response cannot block startup.
                continueFlow();

            }
        };
    }

    //Editorを開く
    private void openEditor() {

        // The launch is recorded only once, the first time the editor is opened with a received
        // URI.
        if (!AppUtils.isLaunchRecorded(this.getApplicationContext())) {

            AppUtils.recordLaunch(this);

        }

        //Uri保存
        saveImageUri(pendingUri);

        //編集画面表示(Activity)
        openEditActivity();
    }

    //編集画面表示
    private void openEditActivity() {

        Intent intent = new Intent(
                this.getApplicationContext(),
                AEdit.class
        );

        startActivity(intent);

        // finish() follows each hand-off so this gate is not left on the back stack.
        finish();
    }

    //コンテンツ選択画面表示
    private void openTopActivity() {

        startActivity(
                new Intent(this.getApplicationContext(), ATop.class)
        );

        finish();
    }

    //設定画面を開く
    private void openAppSettings() {
        final Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        // The result comes back to onActivityResult under SETTINGS_REQUEST_CODE, where permission
        // is checked again.
        startActivityForResult(i, SETTINGS_REQUEST_CODE);
    }

    //バナーサイズ設定
    private AdSize getBannerSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        // Width is converted to dp, e.g. 720 px at density 2.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    //イベントリスナー登録
    private void setupButtons() {

        findViewById(R.id.permission_back_btn).setOnClickListener(this);
        findViewById(R.id.permission_setting_btn).setOnClickListener(this);
        findViewById(R.id.permission_finish_btn).setOnClickListener(this);

    }

    //ConsentForm生成
    final ConsentForm buildConsentForm() {

        URL url = null;

        try {
            url = new URL(getString(R.string.addquick_url_pp_gdpr));

        } catch (MalformedURLException ex) {

            ex.printStackTrace();
        }

        return new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {

                        consentForm.show();

                        consentPending = false;

                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        AdConsent.saveConsentStatus(getApplicationContext(), consentStatus);

                        proceed();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                        consentPending = false;

                        //エラーメッセージ表示
                        AlertDialog.Builder ad = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                                new AlertDialog.Builder(new ContextThemeWrapper(APrepare.this, android.R.style.Theme_Material_Dialog)) :
                                new AlertDialog.Builder(new ContextThemeWrapper(APrepare.this, android.R.style.Theme_DeviceDefault_Dialog));

                        ad.setMessage(getString(R.string.gdpr_consent_error_message));
                        ad.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        ad.create();
                        ad.show();
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
    }

    //許可のリクエスト
    private void requestStoragePermission() {

        //shouldShowRequestPermissionRationaleメソッド  一度も許可を求めたことがない場合はfalse /許可を求めたことがある場合はtrue
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        } else {//許可を求めたことがない場合は、そのまま許可を求める

            //初回、または「今後、確認しない」にチェックして選択されたとき
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }


    }

    //バナー広告の高さを保存
    private void applyBannerSize() {

        // Two heights are saved from the adaptive banner height in dp, one padded by 15 and one
        // unpadded, e.g. 50 gives 65 and 50.
        AppUtils.saveBannerHeights(getApplicationContext(),
                getBannerSize().getHeight() + 15f,
                getBannerSize().getHeight() + 0f
        );

    }

    //広告初期化
    private void initAds() {

        boolean adMute = false;
        try {
            // A missing or unreadable preference leaves adMute false.
            adMute = this.getSharedPreferences(
                    getResources().getString(R.string.setting_file),
                    MODE_PRIVATE).getBoolean(getString(R.string.set_ad_mute), false);

        } catch (Exception ex) {
        }

        //広告初期化
        try {
            MobileAds.initialize(this);
            // Ad audio is set to 0 when muted and 0.01 otherwise; initialization failures are
            // swallowed so startup continues.
            MobileAds.setAppVolume(adMute ? 0f : 0.01f);

        } catch (Exception ex) {
        }

    }

    //サムネイル設定を同期
    private void syncThumbnailSetting() {

        int REDUCED_SAMPLE_SIZE = 3;

        //初回起動かどうか
        boolean firstLaunch;

        // On the first launch, data is reset only if a launch was already recorded, and the
        // initialized flag is set so later launches take the else branch.
        if (AppUtils.isFirstLaunch(this.getApplicationContext())) {

            if (AppUtils.isLaunchRecorded(this.getApplicationContext())) {
                AppUtils.initData(this.getApplicationContext());
            }

            firstLaunch = true;

            AppUtils.setInitialized(this.getApplicationContext(), true);

        } else {
            firstLaunch = false;

        }

        final boolean fullSize;
        if (firstLaunch) {
            //初回はフルサイズ
            fullSize = true;

        } else {
            fullSize = AppUtils.isThumbnailFullSize(this.getApplicationContext());
        }

        // Full size uses sample size 1 and reduced uses 3, e.g. a later launch with full size
        // turned off sets 3. The first launch always uses 1.
        ThumbnailSetting.setSampleSize(fullSize ? 1 : REDUCED_SAMPLE_SIZE);

    }

    //各種同意の成否を確認してフローを変える
    private void requestConsentInfo() {

        //ユーザーの同意を確認
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The consent update is asynchronous; both callbacks continue the flow, so startup never
        // depends on it succeeding.
        consentInformation.requestConsentInfoUpdate(new String[]{getString(R.string.admob_pub_id)}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // User's consent status successfully updated.
                //状態をAdConsentクラスに保存
                try {

                    // A failure to save the status is logged and does not stop the flow.
                    AdConsent.saveConsentStatus(getApplicationContext(), consentStatus);

                } catch (Exception ex) {
                    ex.printStackTrace();

                }

                consentPending = false;

                continueFlow();//同意の有無に関わらず流れに進む


            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.

                consentPending = false;

                continueFlow();//同意の有無に関わらず流れに進む

            }

        });

    }

    //流れの続き
    private void continueAfterPermission() {

        //起動元アプリから画像のURI受け取り時のみEditorへ移行
        if (hasIntentUri) {
            //エディター(AEdit)を開く
            openEditor();

        } else {
            //コンテンツ選択画面(ATop)を開く
            openTopActivity();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case SETTINGS_REQUEST_CODE: {
                //設定から戻ってきた場合は許可されている可能性がある

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Back from settings, permission is checked again on API 23 and up: if granted
                    // the flow continues, otherwise the dialog is requested again.
                    hasPermission = hasStoragePermission();
                    if (hasPermission) {

                        //流れに進む
                        continueAfterPermission();

                    } else {
                        requestStoragePermission();
                    }


                }

                // The permanent-denial layout is hidden whenever the user returns from settings,
                // whatever the permission result.
                findViewById(R.id.permission_ever_deny_layout).setVisibility(View.GONE);

            }

            break;
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.permission_back_btn:

                //許可の再確認

                findViewById(R.id.permission_deny_layout).setVisibility(View.GONE);

                // Retry hides the denial layout, then on API 23 and up continues if permission is
                // now held or asks again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPermission = hasStoragePermission();
                    if (hasPermission) {
                        //流れに進む
                        continueAfterPermission();
                    } else {
                        //許可の申請
                        requestStoragePermission();
                    }

                }

                break;

            case R.id.permission_finish_btn:
                //アプリを終了
                finish();

                break;

            case R.id.permission_setting_btn:
                //設定アプリ起動
                openAppSettings();

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before setupButtons and before any permission result toggles
        // the denial layouts.
        setContentView(R.layout.activity_prepare);

        //サムネイル設定同期
        syncThumbnailSetting();

        //ストレージ系の許可が保留されていないかチェック
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = hasStoragePermission();

        } else {

            // Below API 23 storage permission is granted at install time, so it is treated as
            // held.
            hasPermission = true;
        }

        //インテントでuriを受け取ったかをチェック
        hasIntentUri = readIntentUri();

        // Banner heights are saved before any navigation so later screens can read them.
        applyBannerSize();//バナー広告のサイズ保持

        //ボタン処理設定
        setupButtons();

        //ユーザー同意の確認と、状態に応じた広告表示の準備
        requestConsentInfo();

        // timeoutTask must exist before postDelayed posts it; the consent callbacks arrive later
        // on the main thread, so they still see the handler set up.
        createTimeout();//Ad取得タイムアウト

        //AdMob取得中、タイムアウト時間を管理するハンドラー
        handler = new Handler();
        handler.postDelayed(timeoutTask, 4000);

    }

    @Override
    protected void onDestroy() {

        // Removing the timeout keeps continueFlow from running after the activity has finished.
        handler.removeCallbacks(timeoutTask);

        if (consentForm != null) {
            consentForm = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Back simply finishes, leaving the flow wherever it is.
                closeActivity();
                return true;

        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty or null result array is ignored and no layout changes.
        if (grantResults == null) return;
        if (grantResults.length <= 0) return;

        switch (requestCode) {

            case PERMISSION_REQUEST_CODE: {

                // navigated keeps the permission re-check below from opening a second screen after
                // the granted branch already navigated.
                boolean navigated = false;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//許可ダイアログで許可された

                    //許可エラーインジケータ非表示
                    findViewById(R.id.permission_deny_layout).setVisibility(View.GONE);

                    hasPermission = true;

                    //流れに進む
                    if (hasIntentUri) {
                        openEditor();
                    } else {
                        openTopActivity();
                    }

                    navigated = true;

                } else {//許可ダイアログで拒否された

                    // If the rationale can still be shown, a plain denial layout appears;
                    // otherwise the permanent-denial layout with the settings button is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                        //初回、または「今後、確認しない」にチェックされず選択されたとき
                        //許可エラーインジケータ表示
                        findViewById(R.id.permission_deny_layout).setVisibility(View.VISIBLE);

                    } else {
                        //「今後、確認しない」にチェックされて選択されたとき
                        //許可エラーインジケータ表示
                        findViewById(R.id.permission_ever_deny_layout).setVisibility(View.VISIBLE);
                    }

                }

                // hasPermission can only be true here after the granted branch, which re-reads the
                // live permission state before finishing.
                if (hasPermission) {
                    //現在の許可状態を確認
                    if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //許可ないとき

                        //許可エラーインジケータ表示
                        findViewById(R.id.permission_deny_layout).setVisibility(View.VISIBLE);

                        //フラグ変更
                        hasPermission = false;

                    } else {
                        //許可あるとき

                        hasPermission = true;

                        if (!navigated) {

                            //流れに進む
                            if (hasIntentUri) {
                                openEditor();
                            } else {
                                openTopActivity();
                            }
                        }
                    }

                }

            }

            break;
        }
    }

}
