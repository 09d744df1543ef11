/*
 * Runs an info and settings screen that shows the app version, a banner ad, the consent form,
 * preference switches, a gallery type chooser, and links to the store, sharing and the privacy
 * policy. onCreate inflates the binding, then sets up the banner, then wires the views. Button
 * clicks all go through onClick. The back key and the back button share handleBack, which uses
 * currentState to decide whether to close the in-app policy WebView or finish with RESULT_OK. Ad
 * state lives in adView, adsAllowed and adOpenCount, and only the listener set in loadBannerAd
 * changes it.
 */
package galvafen.photo.android.app.addquick.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import app.ads.AdManager
import ads.AdDimensions
import app.ads.ConsentManager

import app.photo.ConsentPrefs
import app.photo.IntegerIds
import app.photo.PreferenceHelper
import app.photo.StringIds
import app.photo.ViewIds

import app.ui.binding.SettingsBinding

/**
 * Info screen. Shows the version name, hosts the banner ad and the consent
 * form, and links to the store, sharing and the privacy policy.
 */
class AInfo : Activity(), View.OnClickListener {

    /**
     * Assigned in setupViews. A consent status of 1 hides the consent button and selects the
     * url_pp_ja policy; any other status shows the button and selects url_pp_gdpr.
     */
    private lateinit var gdpr: ConsentManager
    /**
     * Set from isTimeToShow when the banner loads and from rotateTimestamps on each open.
     * onAdClosed reads it to decide whether to tear the banner down.
     */
    private var adsAllowed = true
    /**
     * Stays null when consent does not allow ad requests, which is why every use is a safe call.
     */
    private var adView: AdView? = null
    private lateinit var binding: SettingsBinding

    /**
     * These two values only need to differ from each other; currentState holds one of them.
     */
    private val stateIdle = 221
    private val stateWebView = 222
    /**
     * Counts ad opens for this Activity instance only, so it restarts at zero each time the screen
     * is created.
     */
    private var adOpenCount = 0
    private var currentState = stateIdle
    /**
     * Assigned in setupViews by a cast. openPrivacyPolicy relies on a null value here to fall back
     * to the external browser.
     */
    private var webContainer: FrameLayout? = null

    /**
     * Codes 1 and 2 get their own labels and any other code gets the default, so 5 shows
     * type_label_default. This matches the chooser, where index 0 is the default.
     */
    private fun setTypeLabel(type: Int) {
        val resId = when (type) {
            1 -> StringIds.type_label_one
            2 -> StringIds.type_label_two
            else -> StringIds.type_label_default
        }
        binding.infoMenuGalleryTypeText.text = getString(resId)
    }

    private fun showVersionName() {
        // If the package lookup throws, the version text is set to an empty string.
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        findViewById<TextView>(ViewIds.version_text).text = version
    }

    private fun openPrivacyPolicy() {
        try {
            // Each call stacks a new full-size WebView on top of the container. handleBack later
            // removes the last child, which is that WebView.
            val webView = WebView(this)
            webContainer!!.addView(webView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            // The URL is chosen after the WebView is attached, so an exception here still leaves
            // the view in the container.
            val policyUrl = if (gdpr.getConsentStatus(this) == 1)
                Uri.parse(getString(StringIds.url_pp_ja))
            else
                Uri.parse(getString(StringIds.url_pp_gdpr))
            webView.loadUrl(policyUrl.toString())
            // Set only after a successful load call, so back closes the WebView instead of leaving
            // the screen.
            currentState = stateWebView
        } catch (e: NullPointerException) {
            // No in-app container: open the policy in an external browser.
            val uri = if (gdpr.getConsentStatus(this) == 1)
                Uri.parse(getString(StringIds.url_pp_ja))
            else
                Uri.parse(getString(StringIds.url_pp_gdpr))
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    private fun saveConsentPreference(value: Boolean) {
        // The in-memory ad setting changes first. A failed preference write is swallowed, so the
        // stored value can lag behind it.
        AdManager.setPersonalized(value)
        try {
            val prefs = PreferenceHelper.INSTANCE.getPrefs(applicationContext)
            val editor = prefs.edit()
            editor.putBoolean(getString(StringIds.pref_personalized_ads), value)
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    private fun shareApp() {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        // trimIndent drops the blank first and last lines and the shared five-space indent. For an
        // app named X the text becomes "X(Android App)" followed by a newline and the store URL.
        intent.putExtra(Intent.EXTRA_TEXT, "\n     ${getString(StringIds.app_name)}(Android App)\n     $uri\n     ".trimIndent())
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If no app handles the send intent, the error is shown as a long toast instead.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, getString(StringIds.share_error), Toast.LENGTH_LONG).show()
        }
    }

    // Closes the in-app web view if one is open, otherwise leaves the screen.
    private fun handleBack() {
        if (currentState == stateIdle) {
            finishWithResult()
        } else if (currentState == stateWebView) {
            currentState = stateIdle
            // Removes only the topmost child of the container.
            webContainer?.let { it.removeViewAt(it.childCount - 1) }
        }
    }

    private fun showConsentForm() {
        // The progress bar doubles as a busy flag, so a second tap while the form is pending does
        // nothing.
        if (binding.infoProgress.visibility == View.GONE) {
            binding.infoProgress.visibility = View.VISIBLE
            // The first callback hides the progress bar. The second opens the confirmation dialog,
            // which hides it too.
            gdpr.showForm(this, true,
                { binding.infoProgress.visibility = View.GONE },
                { showConfirmDialog() }
            )
        }
    }

    private fun finishWithResult() {
        // The result intent names ATop as its component, and finish follows immediately.
        setResult(Activity.RESULT_OK, Intent(applicationContext, ATop::class.java))
        finish()
    }

    private fun getAdSize(): AdSize {
        val dm = PreferenceHelper.INSTANCE.getDisplayMetrics(this)
        val density = dm.density
        // The width is 0 before the first layout pass, as it is during onCreate, so the screen
        // width is used instead.
        var adWidth = binding.adViewContainer.width.toFloat()
        if (adWidth == 0f) {
            adWidth = dm.widthPixels.toFloat()
        }
        // The pixel width is converted to dp. For example, 1080 px at density 2.75 gives 392.7,
        // which toInt truncates to 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (adWidth / density).toInt())
    }

    private fun setupViews() {
        gdpr = ConsentManager()

        if (gdpr.getConsentStatus(this) != 1) {
            findViewById<View>(ViewIds.consent_button).visibility = View.VISIBLE
            findViewById<View>(ViewIds.consent_button).setOnClickListener(this)
        }

        findViewById<View>(ViewIds.header_button).setOnClickListener(this)
        findViewById<View>(ViewIds.back_button).setOnClickListener(this)
        findViewById<View>(ViewIds.rate_button).setOnClickListener(this)
        findViewById<View>(ViewIds.share_button).setOnClickListener(this)
        findViewById<View>(ViewIds.link_button).setOnClickListener(this)
        findViewById<View>(ViewIds.privacy_button).setOnClickListener(this)
        webContainer = findViewById<View>(ViewIds.web_container) as FrameLayout

        showVersionName()

        // A missing key or a read failure both count as not personalized.
        val personalizedAds = try {
            val prefs = PreferenceHelper.INSTANCE.getPrefs(applicationContext)
            prefs.getBoolean(getString(StringIds.pref_personalized_ads), false)
        } catch (ignored: Exception) {
            false
        }
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a save.
        binding.checkInfoMenuDefaultCrop.isChecked = personalizedAds
        binding.checkInfoMenuDefaultCrop.setOnCheckedChangeListener { _, isChecked -> saveConsentPreference(isChecked) }

        val thumbnailEco = PreferenceHelper.INSTANCE.getThumbnailEco(applicationContext)
        // Same order as above, so the restored value is not written back.
        binding.settingSwitchThumbnailEco.isChecked = thumbnailEco
        binding.settingSwitchThumbnailEco.setOnCheckedChangeListener { _, isChecked -> PreferenceHelper.INSTANCE.setThumbnailEco(applicationContext, isChecked) }

        val currentType = PreferenceHelper.INSTANCE.getGalleryType(this)
        setTypeLabel(currentType)

        // The type is read again at click time so the chooser marks the stored value after earlier
        // changes in this session.
        binding.infoMenuGalleryType.setOnClickListener { showTypeChooser(PreferenceHelper.INSTANCE.getGalleryType(this)) }
    }

    /**
     * Returns false when no app handles the market scheme. onClick ignores the result.
     */
    private fun openMarket(): Boolean {
        return try {
            val uri = Uri.parse("market://details?id=$packageName")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (ignored: Exception) {
            false
        }
    }

    private fun loadBannerAd(adLayout: RelativeLayout, adUnitId: String) {
        // When the time check fails, no listener is set and no request is made, so the AdView
        // stays empty.
        adsAllowed = PreferenceHelper.isTimeToShow(applicationContext, System.currentTimeMillis())
        if (!adsAllowed) {
            return
        }
        adView?.adUnitId = adUnitId
        adView?.adSize = getAdSize()
        val adRequest = AdRequest.Builder().build()
        adView?.adListener = object : AdListener() {
            // Each open updates the stored timestamps, and reaching the ad_show_count resource count
            // stops further ads for this screen.
            override fun onAdOpened() {
                adOpenCount++
                adsAllowed = PreferenceHelper.rotateTimestamps(applicationContext, System.currentTimeMillis())
                // With a limit of 2, the second open sets adsAllowed to false, and the next close
                // clears the banner.
                val limit = resources.getInteger(IntegerIds.ad_show_count)
                if (adOpenCount >= limit) {
                    adsAllowed = false
                }
            }

            override fun onAdClosed() {
                // The banner stays in place while further ads are allowed. Otherwise both the
                // AdView and its container are emptied.
                if (!adsAllowed) {
                    adView?.removeAllViews()
                    adLayout.removeAllViews()
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {}

            override fun onAdClicked() {}
        }
        adView?.loadAd(adRequest)
    }

    private fun showConfirmDialog() {
        binding.infoProgress.visibility = View.GONE
        // The dialog uses the platform Material dialog theme through a wrapper context.
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog))
        builder.setMessage(getString(StringIds.consent_done_message))
        builder.setPositiveButton(getString(StringIds.dialog_ok)) { _, _ -> }
        builder.create()
        builder.show()
    }

    private fun showTypeChooser(currentType: Int) {
        // The array order must match the stored type codes, because the chosen index is saved
        // directly as the type.
        val items = arrayOf(
            getString(StringIds.type_label_default),
            getString(StringIds.type_label_one),
            getString(StringIds.type_label_two)
        )
        AlertDialog.Builder(this)
            .setTitle(getString(StringIds.type_chooser_title))
            .setSingleChoiceItems(items, currentType) { dialog, which ->
                PreferenceHelper.INSTANCE.setGalleryType(this, which)
                setTypeLabel(which)
                dialog.cancel()
            }
            .setPositiveButton(getString(StringIds.dialog_close)) { _, _ -> }
            .show()
    }

    override fun onClick(v: View) {
        val id = v.id
        // The on-screen back button follows the same path as the hardware back key.
        if (id == ViewIds.back_button) {
            handleBack()
        } else if (id == ViewIds.rate_button) {
            openMarket()
        } else if (id == ViewIds.share_button) {
            shareApp()
        } else if (id == ViewIds.link_button) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.link_url))))
        } else if (id == ViewIds.privacy_button) {
            openPrivacyPolicy()
        } else if (id == ViewIds.consent_button) {
            showConsentForm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before either setup step, since both read views from it.
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before setupViews. It does not use gdpr or webContainer, which are only assigned
        // there.
        setupBannerAd(binding.infoAdsSpace, binding.adViewContainer, getString(StringIds.ad_info_banner_id))
        setupViews()
    }

    private fun setupBannerAd(adsSpace: RelativeLayout, adLayout: RelativeLayout, adUnitId: String) {
        // Without canRequestAds the ad space is not resized, adView stays null and no banner is
        // requested.
        if (!ConsentPrefs.canRequestAds(this)) {
            return
        }
        // The ad space height comes from the stored banner space, converted to pixels.
        val layoutParams = adsSpace.layoutParams
        layoutParams.height = AdDimensions.toPixels(PreferenceHelper.getBannerSpace(applicationContext)).toInt()
        adView = AdView(this)
        // The AdView is attached before loadBannerAd, so getAdSize and the close handler work on a
        // view that is already in the hierarchy.
        adLayout.addView(adView)
        loadBannerAd(adLayout, adUnitId)
    }

    override fun onDestroy() {
        // The AdView is released before the Activity's own teardown. When no banner was created,
        // this does nothing.
        adView?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here, and handleBack decides between closing the WebView and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        // Other keys return false directly instead of going through the default handling.
        return false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

}
