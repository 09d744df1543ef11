/*
 * Shows the app's info and settings screen, and returns to the content-selection screen (ATop)
 * when closed. onCreate wires the menu rows, fills in the app version, binds two preference
 * switches backed by AppUtils, then sizes the ad area and loads an adaptive banner only when
 * AppUtils allows ads and the stored consent status permits it. The privacy policy opens as a
 * WebView laid over frameLayout, and panelState records whether that overlay is present. The close
 * row and the back key share closePanel, which first removes the overlay and only on a second
 * press finishes with a result that can carry a thumbnail-size change flag.
 */
package galvafen.photo.android.app.addquick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.MalformedURLException;
import java.net.URL;

import galvafen.photo.android.app.addquick.activity.ATop;

/**
 * Acts as its own click listener: every menu row registered in setupListeners is routed through
 * the single onClick switch.
 */
public class AInfo extends Activity implements View.OnClickListener {

    /**
     * Created in initBanner during onCreate and destroyed in onDestroy, so onCreate must reach
     * initBanner before the activity is destroyed.
     */
    AdView adView;

    ConsentForm consentForm;

    InitTask initTask;//データ初期化タスク

    /**
     * Starts true and is overwritten on every loadBannerAd call from AppUtils.isAdAllowed.
     */
    boolean adShowable = true;

    int tapCount = 0;

    private FrameLayout frameLayout;

    /**
     * PANEL_OPEN is only set after a privacy-policy WebView has been appended to frameLayout;
     * closePanel relies on that to know what to remove.
     */
    private final int PANEL_OPEN = 222;
    private final int PANEL_CLOSED = 221;

    private int panelState = PANEL_CLOSED;

    /**
     * Becomes true once the thumbnail eco switch is toggled, and stays true even if the user
     * toggles it back; finishWithResult reads it.
     */
    boolean changeThumbnailSize = false;

    /**
     * Runs AppUtils.initData off the main thread and hides the progress indicator when done. It
     * must be executed with at least one argument, because params[0] is returned.
     */
    public class InitTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {

            AppUtils.initData(getApplicationContext());

            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {

            // onPostExecute runs on the main thread, which is why the view lookup in
            // setProgressVisible can happen here.
            setProgressVisible(false);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

    }

    //パネルを閉じる
    private void closePanel() {

        // Two-step close: with the panel open, one press removes the overlay; with it closed, the
        // same press finishes the activity.
        switch (panelState) {
            case PANEL_CLOSED:

                finishWithResult();

                break;

            case PANEL_OPEN:

                panelState = PANEL_CLOSED;
                // Removes the last child because openPrivacyPolicy appends its WebView on top of
                // the layout's existing children.
                frameLayout.removeViewAt(
                        frameLayout.getChildCount() - 1
                );

                break;

        }
    }

    /**
     * The space view is resized to the reserved ad height, while the AdView itself goes into
     * container.
     */
    private void initBanner(RelativeLayout space, RelativeLayout container, String unitId) {

        //-------AdMob-------//
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        //広告表示エリアサイズ調整
        int height = (int) (AppUtils.getAdSpaceHeight(this.getApplicationContext()) * metrics.density);
        // The stored ad-space height is multiplied by screen density to get pixels, e.g. 65 × 2.0
        // = 130 px.
        ViewGroup.LayoutParams params = space.getLayoutParams();
        params.height = height;
        space.setLayoutParams(params);

        adView = new AdView(this);
        // The AdView must exist and be attached before loadBannerAd, which sets its unit id, size
        // and listener.
        container.addView(adView);

        loadBannerAd(container, unitId);
    }

    //パラメタと広告表示許可により広告を読み込み
    private void loadBannerAd(RelativeLayout baseLayout, String unitId) {

        // Ad permission is checked against the current time; when it is refused the banner is
        // never configured and its container is not made visible.
        adShowable = AppUtils.isAdAllowed(getApplicationContext(), System.currentTimeMillis());
        if (!adShowable) return;

        // Three outcomes: -10 returns without loading, 10 builds a plain request, and any other
        // value adds the non-personalized extra.
        int consentResult = AdConsent.getConsentStatus(getApplicationContext());

        if (consentResult == -10) {
            //要求拒否
            return;
        }

        //広告ID設定
        adView.setAdUnitId(unitId);

        AdRequest adRequest;

        // The ad size must be set before loadAd; it is computed from the current screen width.
        adView.setAdSize(getBannerAdSize());

        AdRequest.Builder builder = new AdRequest.Builder();

        if (consentResult == 10) {
            //GDPR対象以外
            adRequest = builder.build();

        } else {
            //GDPR対象
            Bundle extras = new Bundle();
            // The "npa" = "1" network extra asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = builder
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        //リスナー設定
        adView.setAdListener(new AdListener() {

            // The container is made visible only here, so nothing shows if loading fails or was
            // skipped above.
            @Override
            public void onAdLoaded() {
                //広告読み込み完了後、表示する
                baseLayout.setVisibility(View.VISIBLE);
            }
        });

        //Adリクエスト開始
        adView.loadAd(adRequest);
    }

    //プログレスインジケーター表示切替
    final void setProgressVisible(boolean set) {

        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        findViewById(R.id.info_progress).setVisibility(
                set ? View.VISIBLE : View.GONE
        );
    }

    //GDPR同意要求
    private void requestConsent() {

        // When AdConsent has recorded a consent error, the error dialog is shown instead of
        // loading the form.
        if (!AdConsent.hasConsentError(this.getApplicationContext())) {

            //ConsentForm生成
            consentForm = buildConsentForm();
            //フォーム読み込み
            consentForm.load();

        } else {

            //エラーメッセージ表示
            showConsentError();
        }

    }

    //パネルを閉じて戻る
    final void cancelAndReturn() {

        //キャンセル時は、コンテンツ選択画面ここへ戻る
        Intent intent = new Intent(getApplicationContext(), ATop.class);
        // Returns RESULT_CANCELED with no extras, unlike finishWithResult.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void finishWithResult() {

        Intent intent = new Intent(this.getApplicationContext(), ATop.class);
        // The extra is added only when the thumbnail switch was toggled, so ATop can tell whether
        // thumbnails need rebuilding.
        if (changeThumbnailSize) {
            intent.putExtra("CHANGE_THUMBNAIL_SIZE", true);
        }
        setResult(RESULT_OK, intent);
        finish();

    }

    //バナーサイズ設定
    private AdSize getBannerAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Width is converted to dp, e.g. 1080 px at density 2.625 gives 411 dp after truncation.
        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupListeners() {

        findViewById(R.id.info_menu_close).setOnClickListener(this);
        findViewById(R.id.info_menu_rating).setOnClickListener(this);
        findViewById(R.id.info_menu_shares).setOnClickListener(this);
        findViewById(R.id.info_menu_webs).setOnClickListener(this);
        findViewById(R.id.info_menu_privacy_policy).setOnClickListener(this);
        // The progress overlay gets a listener that does nothing, so taps on it are consumed
        // instead of reaching the views beneath.
        findViewById(R.id.info_progress).setOnClickListener(this);

        // Region type 0 is the only case that shows and wires the ad-consent settings row.
        if (AdConsent.getRegionType(this.getApplicationContext()) == 0) {
            //EEA等、要同意地域では広告設定ボタン表示
            findViewById(R.id.info_menu_setting_ad_eu).setVisibility(View.VISIBLE);
            findViewById(R.id.info_menu_setting_ad_eu).setOnClickListener(this);
        }

        frameLayout = (FrameLayout) findViewById(R.id.info_FrameLayout);
        findViewById(R.id.info_menu_gallery_type).setVisibility(View.GONE);

        //バージョン表示
        showAppVersion();

        //デフォルト切り抜き設定スイッチ
        Switch check = (Switch) findViewById(R.id.check_info_menu_default_crop);
        check.setText(R.string.info_switch_default_crop);
        // The crop switch mirrors the stored value directly and writes every change straight back.
        check.setChecked(AppUtils.isDefaultCrop(this.getApplicationContext()));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AppUtils.setDefaultCrop(getApplicationContext(), isChecked);

            }
        });

        //サムネイルエコ設定スイッチ
        check = (Switch) findViewById(R.id.setting_switch_thumbnail_eco);
        check.setText(R.string.info_switch_thumbnail_eco);
        // This switch is inverted: checked means eco mode, stored as thumbnail full size = false.
        check.setChecked(!AppUtils.isThumbnailFullSize(this.getApplicationContext()));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.setThumbnailFullSize(getApplicationContext(), !isChecked);

                changeThumbnailSize = true;
            }
        });

    }

    private boolean openStoreRating() {

        boolean result = true;

        try {

            // Throws when no app can handle the market: scheme; the catch turns that into a false
            // return.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    //ConsentForm生成
    private ConsentForm buildConsentForm() {

        URL url = null;

        try {
            // On a malformed address url stays null and is still passed to the builder.
            url = new URL(getString(R.string.addquick_url_pp_gdpr));

        } catch (MalformedURLException ex) {

            ex.printStackTrace();
        }

        return new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after its asynchronous load completes;
                        // requestConsent assigns consentForm before calling load, so the check
                        // normally passes.
                        if (consentForm != null) consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The new status is only stored; the banner already on screen is not
                        // reloaded here.
                        AdConsent.saveConsentStatus(getApplicationContext(), consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                        showConsentError();
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
    }

    //GDPR同意エラー表示
    final void showConsentError() {

        // The Material dialog theme is used from Lollipop up, with the device default theme on
        // older versions.
        AlertDialog.Builder ad = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog)) :
                new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        ad.setMessage(getString(R.string.gdpr_consent_error_message));
        ad.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.create();
        ad.show();
    }

    final void saveChangedFlag() {

        AppUtils.saveStatus(getApplicationContext(), "Changed");
    }

    //バージョン表示
    private void showAppVersion() {

        PackageManager manager = getPackageManager();
        String name;
        try {
            name = manager.getPackageInfo(getPackageName(), 0).versionName;

        } catch (Exception ex) {
            ex.printStackTrace();
            // Falls back to an empty version label if the package lookup fails.
            name = "";
        }

        ((TextView) findViewById(R.id.info_menu_version)).setText(name);
    }

    //プライバシーポリシー開く
    private void openPrivacyPolicy() {

        try {

            //WebView
            WebView webView = new WebView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // The WebView fills the frame and sits above the menu until closePanel removes it.
            frameLayout.addView(webView, params);

            //読み込むURL
            String urlStr = AdConsent.getRegionType(getApplicationContext()) == 0 ?
                    getString(R.string.addquick_url_pp_gdpr) :
                    getString(R.string.addquick_url_pp_ja);

            //URL読み込み
            Uri uri = Uri.parse(urlStr);
            webView.loadUrl(uri.toString());

            //パネル状態フラグ変更
            panelState = PANEL_OPEN;

        } catch (NullPointerException ex) {

            // If creating or showing the WebView throws a NullPointerException, the same
            // region-based URL opens in an external browser instead.
            String urlStr = (AdConsent.getRegionType(getApplicationContext()) == 0) ?
                    getString(R.string.addquick_url_pp_gdpr) :
                    getString(R.string.addquick_url_pp_ja);
            //WebViewが使えない場合は外部ブラウザで開く
            Uri uri = Uri.parse(urlStr);
            startActivity(
                    new Intent(Intent.ACTION_VIEW, uri)
            );
        }

    }

    //アプリ共有処理
    private void shareApp() {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name, "(Android App)", a newline, then the store page link
        // built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "(Android App)" + "\n" + uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);

        } catch (Exception ex) {

            // Starting the chooser can fail when no app accepts text/plain; the user then sees a
            // toast.
            Toast.makeText(this, getString(R.string.sendError), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.info_menu_privacy_policy:

                openPrivacyPolicy();

                break;

            case R.id.info_menu_setting_ad_eu:

                requestConsent();

                break;

            case R.id.info_menu_close:

                closePanel();

                break;

            case R.id.info_menu_rating:

                openStoreRating();

                break;

            case R.id.info_menu_shares:

                shareApp();

                break;

            case R.id.info_menu_webs: {

                Uri uri = Uri.parse(getString(R.string.addquick_url));
                startActivity(
                        new Intent(Intent.ACTION_VIEW, uri)
                );

            }

            break;

            case R.id.info_progress:

                //何もしない

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before setupListeners, which looks up views and assigns
        // frameLayout that openPrivacyPolicy and closePanel need.
        setContentView(R.layout.activity_ainfo);

        setupListeners();

        initBanner(
                (RelativeLayout) findViewById(R.id.info_ads_space),
                (RelativeLayout) findViewById(R.id.ad_view_container),
                getString(R.string.ad_info_banner_id)
        );
    }

    @Override
    protected void onDestroy() {

        // Releases the banner's resources; adView is non-null here only because onCreate always
        // creates it.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // Back uses the same two-step close as the close row and is always reported as
            // handled; other keys return false.
            case KeyEvent.KEYCODE_BACK:

                closePanel();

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
