/*
 * An Activity that gathers ad consent and storage permission before moving on. It goes to the
 * editor when the launching intent carried a URI, and to the main screen otherwise. onCreate
 * starts the consent request and posts a timeout; consent finishing or the timeout firing calls
 * startFlow, which runs only once. startFlow enables analytics, then either continues at once or
 * requests the version-specific storage permission. The permission result, the grant button and
 * the return from app settings each lead to continueFlow or to another request. On the editor
 * path, ads are initialized and the URI is saved to shared preferences first.
 */
package galvafen.photo.android.app.addquick.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdManager;
import app.ads.ConsentManager;

import app.photo.PreferenceHelper;
import app.photo.StringIds;
import app.photo.ViewIds;

import app.ui.binding.ActivityPrepareBinding;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.Unit;

public final class APrepare extends Activity implements View.OnClickListener {
    private ActivityPrepareBinding binding;
    /**
     * Set from parseIntentUri; continueFlow uses it to choose the editor or the main screen.
     */
    private boolean hasData;
    private boolean consentFinished;
    private boolean permissionGranted;
    private Runnable timeoutTask;
    private Handler handler;

    private boolean fallbackPending;
    /**
     * Lets startFlow run only once, so consent finishing and the timeout firing together start the
     * flow a single time; it is never reset.
     */
    private boolean canProceed = true;
    private ConsentManager consentManager;
    /**
     * Each array covers one API range: WRITE for API 23–28, READ for 29–32 (SDK_INT > P) and
     * READ_MEDIA_IMAGES from 33. hasStoragePermission, requestPermissions and the rationale check
     * all use the same split.
     */
    private static final String[] writePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] readPermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES"};

    private final void markConsentFinished() {
        this.consentFinished = true;
        startFlow();
    }

    private final void startFlow() {
        if (canProceed) {
            canProceed = false;

            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);

            if (this.permissionGranted) {
                continueFlow();
            } else {
                requestPermissions();
            }
        }
    }

    private Uri intentUri = null;

    /**
     * Prefers the EXTRA_STREAM extra that share intents use, then falls back to the intent's data
     * URI. Exceptions are only logged and leave intentUri null, so the fallback still runs.
     */
    private boolean parseIntentUri() {
        intentUri = null;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Object obj = bundle.get("android.intent.extra.STREAM");
                if (obj != null) {
                    intentUri = Uri.parse(obj.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (intentUri == null) {
            try {
                intentUri = getIntent().getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return intentUri != null;
    }

    /**
     * Below API 23 runtime permissions do not apply, so the method returns true without checking.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (int i = 0; i < mediaPermissions.length; i++) {
                String perm = mediaPermissions[i];
                if (!(ContextCompat.checkSelfPermission(getBaseContext(), perm) == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            for (int i = 0; i < readPermissions.length; i++) {
                String perm = readPermissions[i];
                if (!(ContextCompat.checkSelfPermission(getBaseContext(), perm) == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < writePermissions.length; i++) {
                String perm = writePermissions[i];
                if (!(ContextCompat.checkSelfPermission(getBaseContext(), perm) == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private void closeActivity() {
        finish();
    }

    private AdSize buildAdSize() {
        DisplayMetrics displayMetrics = PreferenceHelper.INSTANCE.getDisplayMetrics(this);
        float density = displayMetrics.density;
        // The container may not be laid out yet when called from onCreate, so a zero width falls
        // back to the screen width. For example, 1080 px at density 2.75 gives an adaptive width
        // of 392 dp.
        float adWidthPixels = binding.adContainer.getWidth();
        if (adWidthPixels == 0f) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupClickListeners() {
        findViewById(ViewIds.btnGrant).setOnClickListener(this);
        findViewById(ViewIds.btnOpenSettings).setOnClickListener(this);
        findViewById(ViewIds.btnClose).setOnClickListener(this);
    }

    private void scheduleTimeout() {
        timeoutTask = () -> {
            // The timeout does nothing if a consent form is loaded and available, or if consent
            // has already finished. Otherwise it forces the flow on itself.
            if ((consentManager.getForm() != null && consentManager.getConsentInformation().isConsentFormAvailable()) || consentFinished) {
                return;
            }
            this.fallbackPending = true;
            startFlow();
        };
    }

    private final void initAds() {
        // The screen size is saved only until setup is marked done.
        if (!PreferenceHelper.INSTANCE.isSetupDone(getApplicationContext())) {
            PreferenceHelper.INSTANCE.saveScreenSize(this);
        }
        try {
            // Ad setup errors are swallowed so the editor still opens.
            AdManager.INSTANCE.initialize(this, EmptyAction.INSTANCE);
        } catch (Exception ignored) {
        }

        // The URI is passed to the editor through shared preferences rather than the intent.
        // String.valueOf stores the text "null" when the URI is null.
        this.saveIntentUri(this.intentUri);
        openEditor();
    }

    private void openEditor() {
        startActivity(new Intent(getApplicationContext(), AEdit.class));
        finish();
    }

    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), ATop.class);
        intent.putExtra("request_by_prepare", true);
        startActivity(intent);
        finish();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // 2222 is the request code that onActivityResult matches when the user returns from the
        // settings screen.
        startActivityForResult(intent, 2222);
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, mediaPermissions, 10);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            ActivityCompat.requestPermissions(this, readPermissions, 10);
        } else {
            ActivityCompat.requestPermissions(this, writePermissions, 10);
        }
    }

    private void sizeAdBanner() {
        // Stores the banner height plus 15 alongside the raw banner height.
        PreferenceHelper.INSTANCE.saveBannerSize(getApplicationContext(), buildAdSize().getHeight() + 15f, (float) buildAdSize().getHeight());
    }

    private static void onConsentFinished(APrepare prepare) {
        prepare.markConsentFinished();
    }

    private final void saveIntentUri(Uri intentUri) {
        try {
            SharedPreferences prefs = getSharedPreferences(getResources().getString(StringIds.PREFS_NAME), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getResources().getString(StringIds.pref_image_uri), String.valueOf(intentUri));
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    private final void continueFlow() {
        if (hasData) {
            initAds();
        } else {
            openMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings the permission is checked again; the denied layout is hidden in
        // every case, even below API 23, where no check runs.
        if (requestCode == 2222) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionGranted = hasStoragePermission();
                if (permissionGranted) {
                    continueFlow();
                } else {
                    requestPermissions();
                }
            }
            findViewById(ViewIds.layoutDenied).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btnGrant) {
            findViewById(ViewIds.layoutRationale).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Grant hides the rationale and checks again, continuing if the permission is now
                // held and asking again if not. Below API 23 it only hides the layout.
                permissionGranted = hasStoragePermission();
                if (permissionGranted) {
                    continueFlow();
                } else {
                    requestPermissions();
                }
            }
        } else {
            if (id == ViewIds.btnOpenSettings) {
                openAppSettings();
            } else if (id == ViewIds.btnClose) {
                finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        binding = ActivityPrepareBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        consentManager = new ConsentManager();
        // Both callbacks do the same thing, so either outcome of the consent request marks consent
        // finished and starts the flow.
        consentManager.requestConsent(this, false,
                () -> {
                    onConsentFinished(this);
                    return Unit.INSTANCE;
                },
                () -> {
                    onConsentFinished(this);
                    return Unit.INSTANCE;
                });


        permissionGranted = hasStoragePermission();
        hasData = parseIntentUri();
        sizeAdBanner();
        setupClickListeners();
        scheduleTimeout();
        // A counter result of 0 gives the consent request 6000 ms before the fallback; any other
        // value gives it 4000 ms.
        int timeoutMs = PreferenceHelper.INSTANCE.incrementCounter(this) == 0 ? 6000 : 4000;
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout keeps it from calling startFlow after the activity is
        // destroyed.
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; other keys return false
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;

        } else {

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10 is the request code used by requestPermissions.
        if (requestCode == 10) {
            // An empty grantResults array (a cancelled request) leaves granted false.
            boolean granted = grantResults.length > 0;
            int length = grantResults.length;
            for (int i = 0; i < length; ++i) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                permissionGranted = true;
                continueFlow();
            } else {
                // Rationale is checked for the same permission that was requested
                boolean showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_MEDIA_IMAGES") : Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") : ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                // shouldShowRequestPermissionRationale returns false once the user has chosen not
                // to be asked again, so that case shows the denied layout instead of the
                // rationale.
                if (showRationale) {
                    findViewById(ViewIds.layoutRationale).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.layoutDenied).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
