/*
 * Shows the screen that follows a saved image. It reads the image URI, a rating flag and a top-bar
 * height from the launching intent, counts each creation in shared preferences, can ask for a
 * store rating, and sets up a banner ad when consent allows it. Close and back views finish with
 * no result, and the two "new" views finish with RESULT_OK. The share view sends the image through
 * a chooser. The ad listener updates the ad state in adView, adShownCount and adAllowed, and
 * static accessors expose it. onCreate must inflate the binding before setupAds runs, because
 * getAdSize reads binding.adViewContainer.
 */
package galvafen.photo.android.app.addquick.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.photo.ConsentPrefs;
import app.photo.IntegerIds;
import app.photo.PreferenceHelper;
import app.photo.StringIds;
import app.photo.ViewIds;

import app.ui.binding.PanelBinding;

import ads.AdDimensions;

public final class ASave extends Activity implements View.OnClickListener {

  /**
   * Null until setupAds runs with ad consent, so every use checks for null first.
   */
  private AdView adView;
  private int adShownCount;
  /**
   * Starts true. Before loading it is replaced by isTimeToShow, on each ad open by
   * rotateTimestamps, and it is forced to false once the per-instance show limit is reached.
   */
  private boolean adAllowed = true;
  private PanelBinding binding;
  /**
   * String form of the "SEND_IMAGE_URI" extra; shareImage parses it back into a Uri.
   */
  private String imageUri;
  private boolean showRating;

  /**
   * Converts the container width from pixels to dp, the unit the adaptive banner expects. Before
   * the first layout the container width is 0, so the screen width is used instead; for example
   * 1080 px at density 2.625 gives (int) 411.43 = 411 dp.
   */
  private AdSize getAdSize() {
    DisplayMetrics displayMetrics = PreferenceHelper.INSTANCE.getDisplayMetrics(this);
    float density = displayMetrics.density;
    float widthPixels = binding.adViewContainer.getWidth();
    if (widthPixels == 0) widthPixels = displayMetrics.widthPixels;
    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  private void setClickListeners() {
    findViewById(ViewIds.save_new_icon).setOnClickListener(this);
    findViewById(ViewIds.save_close_icon).setOnClickListener(this);
    findViewById(ViewIds.save_share).setOnClickListener(this);
    findViewById(ViewIds.save_back).setOnClickListener(this);
    findViewById(ViewIds.save_new).setOnClickListener(this);
    findViewById(ViewIds.save_back_icon).setOnClickListener(this);
    findViewById(ViewIds.save_close).setOnClickListener(this);
  }

  /**
   * Returns false instead of throwing when no app handles the market URI, because startActivity
   * throws when nothing resolves the intent.
   */
  private boolean openMarketPage() {
    try {
      Uri uri = Uri.parse("market://details?id=" + getPackageName());
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * The time check runs on every call. When it fails, nothing is configured or loaded, and the
   * empty AdView that setupAds added stays in the container. The unit id and the size are set
   * before loadAd.
   */
  private void loadBannerAd(RelativeLayout container, String adUnitId) {
    Context context = getApplicationContext();
    adAllowed = PreferenceHelper.isTimeToShow(context, System.currentTimeMillis());
    if (!adAllowed) return;
    if (adView != null) adView.setAdUnitId(adUnitId);
    if (adView != null) adView.setAdSize(getAdSize());
    AdRequest adRequest = new AdRequest.Builder().build();
    if (adView != null) {
      adView.setAdListener(
          new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {}

            @Override
            public void onAdOpened() {
              // adShownCount belongs to this activity instance only. Once it reaches the
              // ad_show_count resource, adAllowed stays false, and the next onAdClosed removes the
              // banner.
              adShownCount++;
              Context context = getApplicationContext();
              adAllowed = PreferenceHelper.rotateTimestamps(context, System.currentTimeMillis());
              int adShowLimit = getResources().getInteger(IntegerIds.ad_show_count);
              if (adShownCount >= adShowLimit) adAllowed = false;
            }

            @Override
            public void onAdClicked() {}

            @Override
            public void onAdClosed() {
              // Views are removed only when adAllowed is false, so a banner still under its limit
              // stays on screen after its overlay closes.
              if (!adAllowed) {
                if (adView != null) adView.removeAllViews();
                container.removeAllViews();
              }
            }
          });
    }
    if (adView != null) adView.loadAd(adRequest);
  }

  /**
   * Both buttons store false under pref_show_rating, so either choice clears the flag, and the
   * positive button also opens the store page. Dismissing the dialog any other way stores nothing.
   */
  private void showRatingDialog() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(
            new ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog));
    builder.setTitle(getString(StringIds.rate_dialog_title));
    builder.setMessage(getString(StringIds.rate_dialog_message));
    builder.setPositiveButton(
        getString(StringIds.rate_dialog_positive),
        (dialog, which) -> {
          saveRatingShown(false);
          openMarketPage();
        });
    builder.setNegativeButton(
        getString(StringIds.rate_dialog_negative), (dialog, which) -> saveRatingShown(false));
    builder.create();
    builder.show();
  }

  @SuppressWarnings("deprecation")
  private void setupAds(RelativeLayout adsSpace, RelativeLayout adViewContainer, String adUnitId) {
    // Ads are set up only when canRequestAds returns true. Otherwise adView stays null and the ad
    // space keeps its layout height.
    if (!ConsentPrefs.canRequestAds(this)) return;
    ViewGroup.LayoutParams lp = adsSpace.getLayoutParams();
    Context context = getApplicationContext();
    float scale = PreferenceHelper.getBannerSpace(context);
    // Reserves the banner's height in the ad space, converted from the stored banner space to
    // pixels, before the AdView is added.
    lp.height = (int) AdDimensions.toPixels(scale);
    adView = new AdView(this);
    // The AdView is attached to the container before loadBannerAd configures it and requests an
    // ad.
    adViewContainer.addView(adView);
    loadBannerAd(adViewContainer, adUnitId);
  }

  private void saveRatingShown(boolean rating) {
    try {
      // Any preference failure is swallowed so this screen still opens.
      SharedPreferences prefs =
          getSharedPreferences(getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean(getString(StringIds.pref_show_rating), rating);
      editor.apply();
    } catch (Exception ignored) {
    }
  }

  /**
   * Read-modify-write of pref_save_count. A missing key reads as 0, so the first creation stores
   * 1.
   */
  private void incrementLaunchCount() {
    try {
      SharedPreferences prefs =
          getSharedPreferences(getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      int launchCount = prefs.getInt(getString(StringIds.pref_save_count), 0);
      editor.putInt(getString(StringIds.pref_save_count), launchCount + 1);
      editor.apply();
    } catch (Exception ignored) {
    }
  }

  /**
   * A height of 0 means no height was passed, and the layout keeps its own heights. Otherwise the
   * new height is written into saveTopMenu's params object, and that same object is then set on
   * save_top_bar. Any failure, such as a missing view, is ignored.
   */
  private void applyTopHeight(int topHeight) {
    if (topHeight == 0) return;
    try {
      View topContainer = binding.saveTopMenu;
      ViewGroup.LayoutParams params = topContainer.getLayoutParams();
      params.height = topHeight;
      View headerContainer = findViewById(ViewIds.save_top_bar);
      headerContainer.setLayoutParams(params);
    } catch (Exception ignored) {
    }
  }

  /**
   * Shares one image stream with a credit line in EXTRA_TEXT and grants the receiver read and
   * write access to the URI. If the chooser cannot start, a centered share_error toast is shown
   * instead.
   */
  private void shareImage() {
    Intent share = new Intent();
    share.setAction(Intent.ACTION_SEND);
    share.setType("image/*");
    Uri uri = Uri.parse(imageUri);
    share.putExtra(Intent.EXTRA_STREAM, uri);
    String imageBy = "by " + getString(StringIds.app_name) + " (Android App)";
    share.putExtra(Intent.EXTRA_TEXT, imageBy);
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(Intent.createChooser(share, getResources().getText(StringIds.share_chooser_title)));
    } catch (Exception e) {
      PreferenceHelper.showCenteredToast(
          getApplicationContext(), getString(StringIds.share_error));
    }
  }

  /**
   * The close and back views leave the result at its default, RESULT_CANCELED. The two "new" views
   * set RESULT_OK with an empty intent before finishing.
   */
  public void onClick(View v) {

    int id = v.getId();
    if (id == ViewIds.save_back
        || id == ViewIds.save_close_icon
        || id == ViewIds.save_close
        || id == ViewIds.save_back_icon) {
      finish();
    } else if (id == ViewIds.save_new || id == ViewIds.save_new_icon) {
      setResult(RESULT_OK, new Intent());
      finish();
    } else if (id == ViewIds.save_share) {
      shareImage();
    }
  }

  /**
   * Static accessors give outside code access to each instance's private ad fields; five of them
   * follow.
   */
  public static final AdView getAdView(ASave aSave) {
    return aSave.adView;
  }

  public static final int getAdShownCount(ASave aSave) {
    return aSave.adShownCount;
  }

  public static final boolean getAdAllowed(ASave aSave) {
    return aSave.adAllowed;
  }

  public static final void setAdAllowed(ASave aSave, boolean adAllowed) {
    aSave.adAllowed = adAllowed;
  }

  public static final void setAdShownCount(ASave aSave, int adShownCount) {
    aSave.adShownCount = adShownCount;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = PanelBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    RelativeLayout saveAdsSpace = binding.saveAdsSpace;

    RelativeLayout adViewContainer = binding.adViewContainer;

    String adUnitId = getString(StringIds.ad_save_banner_id);
    setupAds(saveAdsSpace, adViewContainer, adUnitId);

    // API 30 and above hide the status bars through the insets controller, and older versions fall
    // back to the FLAG_FULLSCREEN window flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      final WindowInsetsController insetsController = getWindow().getInsetsController();
      // Hide the status bars.
      if (insetsController != null) {
        insetsController.hide(WindowInsets.Type.statusBars());
      }
    } else {
      getWindow()
          .setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    imageUri = bundle.getString("SEND_IMAGE_URI");

    showRating = getIntent().getBooleanExtra("SEND_AKE_RATING", false);

    // Stays 0 if reading the extra throws, and applyTopHeight treats 0 as no change.
    int topHeight = 0;
    try {
      topHeight = getIntent().getIntExtra("SEND_TOP_HEIGHT", 0);
    } catch (Exception ignored) {
    }

    // Runs on every onCreate, so a recreated screen is counted again.
    incrementLaunchCount();

    if (showRating) showRatingDialog();

    setClickListeners();

    applyTopHeight(topHeight);
  }

  @Override
  protected void onDestroy() {
    // Releases the AdView when it was created, before the activity is torn down.
    if (adView != null) adView.destroy();
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Other keys return false without calling super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }
    return false;
  }
}
