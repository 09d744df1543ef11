/*
 * Start screen that offers gallery, camera and info actions. A gallery click opens a grid screen
 * or the editor with a gallery type, depending on a stored preference. A camera click prepares a
 * capture target, a MediaStore entry on API 29+ or a DCIM file on older versions, and starts the
 * capture. A successful capture stores the target URI in preferences and opens the editor with
 * "CallByTopCamera". photoUri and photoFile go into the saved instance state, so a result that
 * arrives after recreation still finds its target. The banner is set up right away, or deferred
 * through AdManager when the intent asks for it. The first pause records the layout size.
 */
package galvafen.photo.android.app.addquick.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;

import app.photo.ConsentPrefs;
import app.photo.IntegerIds;
import app.photo.PreferenceHelper;
import app.photo.StringIds;
import app.photo.TopFragment;
import app.photo.ViewIds;

import app.ui.binding.TopBinding;

import ads.AdDimensions;
import app.ads.AdManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ATop extends FragmentActivity implements View.OnClickListener {
  /**
   * Null until setupAds runs with ad consent; every use checks for null.
   */
  private AdView adView;

  private int adShownCount;
  /**
   * Set by isTimeToShow before loading and by rotateTimestamps on each open; forced to false once
   * adShownCount reaches the ad_show_count resource.
   */
  private boolean adAllowed = true;

  private TopBinding binding;
  /**
   * True until the first onPause calls saveLayoutSize; later pauses skip it.
   */
  private boolean needsSnapshot = true;

  public static final AdView getAdView(ATop aTop) {
    return aTop.adView;
  }

  public static final int getAdShownCount(ATop aTop) {
    return aTop.adShownCount;
  }

  public static final boolean getAdAllowed(ATop aTop) {
    return aTop.adAllowed;
  }

  public static final void setAdAllowed(ATop aTop, boolean adAllowed) {
    aTop.adAllowed = adAllowed;
  }

  public static final TopBinding getBinding(ATop aTop) {
    return aTop.binding;
  }

  /**
   * Static entry to the private setupAds; the deferred callback in onCreate uses it.
   */
  public static final void loadTopBanner(
      ATop topActivity, RelativeLayout adsSpace, RelativeLayout adViewContainer, String adId) {
    topActivity.setupAds(adsSpace, adViewContainer, adId);
  }

  public static final void setAdShownCount(ATop aTop, int adShownCount) {
    aTop.adShownCount = adShownCount;
  }

  /**
   * Capture target: a MediaStore entry on API 29+, otherwise a FileProvider or file URI. Cleared
   * when a capture does not succeed.
   */
  private Uri photoUri;

  private AdSize getAdSize() {
    DisplayMetrics displayMetrics = PreferenceHelper.INSTANCE.getDisplayMetrics(this);
    float density = displayMetrics.density;
    float widthPixels = binding.adViewContainer.getWidth();
    if (widthPixels == 0) widthPixels = displayMetrics.widthPixels;
    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  private void setClickListeners() {
    findViewById(ViewIds.top_gallery).setOnClickListener(this);
    findViewById(ViewIds.top_gallery_icon).setOnClickListener(this);
    findViewById(ViewIds.top_gallery_text).setOnClickListener(this);
    findViewById(ViewIds.top_camera).setOnClickListener(this);
    findViewById(ViewIds.top_camera_icon).setOnClickListener(this);
    findViewById(ViewIds.top_info).setOnClickListener(this);
    findViewById(ViewIds.top_info_icon).setOnClickListener(this);
    // Camera views are made INVISIBLE, not GONE, so they keep their space in the layout;
    // launchCamera still checks the feature and shows a toast.
    if (getPackageManager() != null
        && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
      findViewById(ViewIds.top_camera).setVisibility(View.INVISIBLE);
      findViewById(ViewIds.top_camera_icon).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The file name is the current time in milliseconds plus ".jpg". On API 29+ (above P)
   * createGalleryImageUri builds the target and starts the capture itself; otherwise a DCIM file
   * is used with request code 10002.
   */
  private void launchCamera() {
    if (getPackageManager() != null
        && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
      String timeStamp = String.valueOf(System.currentTimeMillis());
      String cameraImageName = timeStamp + ".jpg";
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        createGalleryImageUri(cameraImageName);
      } else {
        File storageDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        photoFile = new File(storageDir, cameraImageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          String packageName = getApplicationContext().getPackageName() + ".provider";
          photoUri = FileProvider.getUriForFile(this, packageName, photoFile);
        } else photoUri = Uri.fromFile(photoFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, 10002);
      }
    } else {
      Toast.makeText(this, getString(StringIds.no_camera), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Inserts a JPEG entry under DCIM in the primary external image collection and passes its URI to
   * the camera as the output, with request code 10003.
   */
  private void createGalleryImageUri(String fileName) {
    final ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
    final Uri imageCollection =
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    photoUri = getContentResolver().insert(imageCollection, values);
    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    startActivityForResult(intent, 10003 );
  }

  /**
   * Each navigation helper finishes this screen right after starting the next one, so it does not
   * stay on the back stack.
   */
  private void openGallery(int galleryType) {
    Intent intent = new Intent(getApplicationContext(), AEdit.class);
    intent.putExtra("SELECT_GALLERY_TYPE", galleryType);
    startActivity(intent);
    finish();
  }

  private void openEditorFromCamera() {
    Intent intent = new Intent(getApplicationContext(), AEdit.class);
    intent.putExtra("CallByTopCamera", true);
    startActivity(intent);
    finish();
  }

  private void openImageGrid() {
    Intent intent = new Intent(getApplicationContext(), ImageGridActivity.class);
    startActivity(intent);
    finish();
  }

  private void loadAd(RelativeLayout container, String adUnitId) {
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
                  public void onAdLoaded() {
                    super.onAdLoaded();

                  }

                  @Override
                  public void onAdFailedToLoad(LoadAdError adError) {
                  }

                  @Override
                  public void onAdOpened() {
                    adShownCount++;
                    Context context = getApplicationContext();
                    adAllowed = PreferenceHelper.rotateTimestamps(context, System.currentTimeMillis());
                    int adShowLimit = getResources().getInteger(IntegerIds.ad_show_count);
                    if (adShownCount >= adShowLimit) adAllowed = false;
                  }

                  @Override
                  public void onAdClicked() {
                  }

                  @Override
                  public void onAdClosed() {
                    if (!adAllowed) {
                      if (adView != null) adView.removeAllViews();
                      container.removeAllViews();
                    }
                  }
                });
      }
    if (adView != null) adView.loadAd(adRequest);
  }

  @SuppressWarnings("deprecation")
  private void setupAds(RelativeLayout adsSpace, RelativeLayout adViewContainer, String adUnitId) {
    if (!ConsentPrefs.canRequestAds(this)) return;
    ViewGroup.LayoutParams lp = adsSpace.getLayoutParams();
    Context context = getApplicationContext();
    float scale = PreferenceHelper.getBannerSpace(context);
    lp.height = (int) AdDimensions.toPixels(scale);
    adView = new AdView(this);
    adViewContainer.addView(adView);
    loadAd(adViewContainer, adUnitId);
  }

  /**
   * Stores btr's laid-out size when both sides are positive. If either side is 0, for example when
   * paused before the first layout, saveScreenSize is used instead. The flag is cleared either
   * way, so the size is taken only once.
   */
  private void saveLayoutSize() {
    int width, height;
    RelativeLayout btr = findViewById(ViewIds.btr);
    width = btr.getWidth();
    height = btr.getHeight();
    if (height > 0 && width > 0) {
      Context context = getApplicationContext();
      PreferenceHelper.INSTANCE.storeScreenDimensions(context, width, height);
    } else {
      PreferenceHelper.INSTANCE.saveScreenSize(this);
    }
    needsSnapshot = false;
  }

  /**
   * Stores the capture URI as a string under pref_image_uri; any preference failure is ignored.
   */
  private void savePhotoUri(Uri uri) {
    try {
      SharedPreferences prefs = getSharedPreferences(getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(getResources().getString(StringIds.pref_image_uri), uri.toString());
      editor.apply();
    } catch (Exception ignored) {
    }
  }

  // 10002: photo file on API <= 28, 10003: MediaStore entry on newer APIs, 10004: info screen
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
        case 10003:
        case 10002:
            if (resultCode == Activity.RESULT_OK) {
                // Starts as a URI whose string is empty, which the checks below treat as no
                // result.
                Uri result = Uri.parse("");
                switch (requestCode) {
                    case 10003:
                        result = photoUri;
                        break;
                    case 10002:
                        // photoFile is set by launchCamera and kept across a recreation. If
                        // building the file URI fails, photoUri is used instead.
                        try {
                            result = Uri.fromFile(photoFile);
                        } catch (Exception ignored) {
                        }  
                        if (result == null || result.toString().equals("") || result.toString().isEmpty())
                            result = photoUri;
                        break;
                }
                // A usable URI is stored before the editor opens; otherwise a camera_failed toast
                // is shown and this screen stays.
                if (result != null && !result.toString().equals("") && !result.toString().isEmpty()) {
                    savePhotoUri(result);
                    openEditorFromCamera();
                } else {
                    PreferenceHelper.showCenteredToast(getApplicationContext(), getString(StringIds.camera_failed));
                }
            } else {
                // Remove the MediaStore entry created for a capture that did not complete
                switch (requestCode) {
                    case 10003:
                        // Only 10003 created a MediaStore entry to delete; a file target from
                        // 10002 is left as it is.
                        if (photoUri != null) getContentResolver().delete(photoUri, null, null);
                }
                // Cleared so a later capture result cannot pick up this stale target.
                photoUri = null;
            }
            break;
        case 10004:
            // Any result other than RESULT_OK from the info screen finishes this screen as well.
            if (resultCode != Activity.RESULT_OK) finish();
            break;
    }
  }

  public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.top_gallery || id == ViewIds.top_gallery_icon || id == ViewIds.top_gallery_text) {
      // Type 0 opens the grid, and types 1 and 2 pass through to the editor. Any other value does
      // nothing.
      int type = PreferenceHelper.INSTANCE.getGalleryType(this);
      switch (type) {
        case 0:
          openImageGrid();
          break;
        case 1:
          openGallery(1);
          break;
        case 2:
          openGallery(2);
          break;
      }
    } else if (id == ViewIds.top_camera || id == ViewIds.top_camera_icon) {
      launchCamera();
    } else if (id == ViewIds.top_info || id == ViewIds.top_info_icon) {
      Intent intent = new Intent(getApplicationContext(), AInfo.class);
      startActivityForResult(intent, 10004);
    }
  }

  private File photoFile;

  private void addFragment() {
    try {
      // The tag check keeps a second TopFragment from being added when the fragment manager has
      // already restored one after recreation. Failures are ignored.
      if (getSupportFragmentManager().findFragmentByTag("ATop") == null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        TopFragment fragment = TopFragment.newInstance(-1, "", true, 0, 0);
        ft.replace(ViewIds.top_fragment_container, fragment, "ATop");
        ft.commit();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Always refers to the most recently created ATop. Destroying that ATop clears the field.
   */
  public static Activity instance;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A capture running while this screen was recreated returns to the restored entry or file.
    if (savedInstanceState != null) {
      photoUri = savedInstanceState.getParcelable("photoUri");
      photoFile = (File) savedInstanceState.getSerializable("photoFile");
    }

    this.binding = TopBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    boolean requestByPrepare = false;
    try {
      requestByPrepare = getIntent().getBooleanExtra("request_by_prepare", false);
    } catch (Exception ignored) {
    }
    // With "request_by_prepare", banner setup waits until AdManager's runWhenReady invokes the
    // callback; otherwise it runs at once.
    if (requestByPrepare) {
        AdManager.INSTANCE.runWhenReady(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                loadTopBanner(ATop.this, binding.topAdsSpace, binding.adViewContainer,
                    getString(StringIds.ad_top_banner_id));
                return Unit.INSTANCE;
            }
        });
    } else {
      setupAds(binding.topAdsSpace, binding.adViewContainer, getString(StringIds.ad_top_banner_id));
    }

    setClickListeners();

    addFragment();

      instance = this;
  }

  @Override
  protected void onDestroy() {
      // Only the instance the field points to clears it, so destroying an older ATop leaves a
      // newer one registered.
      if (instance == this) {
          instance.finish();
          instance = null;
      }
      if (adView != null) adView.destroy();
      super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so that onCreate can restore the capture target if the activity is recreated while the
    // camera runs.
    outState.putParcelable("photoUri", photoUri);
    outState.putSerializable("photoFile", photoFile);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  protected void onResume() {
    super.onResume();
  }

  protected void onPause() {
    // The layout size is recorded on the first pause, when the views have normally been laid out.
    if (needsSnapshot) saveLayoutSize();
    super.onPause();
  }
}
