/*
 * Wraps UMP's ConsentInformation and ConsentForm for two consent paths: requestConsent runs the
 * update and shows a form only when UMP reports one, while showForm tries to load and show one
 * after every successful update. Both go through lookUp, which caches the ConsentInformation for
 * getConsentInformation, and loadAndShow, which keeps the loaded form for getForm.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Consent through Google's User Messaging Platform: updates the consent information and shows
 * the consent form. `debug` is accepted from the callers; no debug settings are passed on.
 */
class ConsentManager {
    private var consentInformation: ConsentInformation? = null
    private var form: ConsentForm? = null

    /**
     * Updates the consent information. On success a form, when one is available, is loaded and
     * shown and [onDone] runs after it is dismissed (or when it cannot be loaded); without a form
     * [onDone] runs at once. [onFailed] runs when the update fails.
     */
    @Suppress("UNUSED_PARAMETER")
    fun requestConsent(activity: Activity, debug: Boolean, onDone: () -> Unit, onFailed: () -> Unit) {
        // The information is stored by lookUp here, before the asynchronous update returns, so
        // getConsentInformation works from this call on.
        val info = lookUp(activity)
        info.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(),
            {
                if (info.isConsentFormAvailable) {
                    // Load failure and dismissal both end in onDone, so the caller goes on either
                    // way; only a failed update reaches onFailed.
                    loadAndShow(activity, { onDone() }, { onDone() })
                } else {
                    onDone()
                }
            },
            { onFailed() })
    }

    /** The last form loaded, or null. */
    fun getForm(): ConsentForm? = form

    /** The consent information of the last request; requestConsent, getConsentStatus or showForm comes first. */
    fun getConsentInformation(): ConsentInformation =
        consentInformation ?: throw IllegalStateException("consent information not requested yet")

    /** The UMP consent status (ConsentInformation.ConsentStatus). */
    fun getConsentStatus(context: Context): Int = lookUp(context).consentStatus

    /**
     * Shows the consent form on request of the user: [onFailure] runs when the form cannot be
     * had, [onDismissed] after it was shown and dismissed.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showForm(activity: Activity, debug: Boolean, onFailure: () -> Unit, onDismissed: () -> Unit) {
        // Unlike requestConsent, the form is loaded after every successful update, without asking
        // isConsentFormAvailable.
        lookUp(activity).requestConsentInfoUpdate(activity,
            ConsentRequestParameters.Builder().build(),
            { loadAndShow(activity, onFailure, onDismissed) },
            { onFailure() })
    }

    private fun lookUp(context: Context): ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context).also { consentInformation = it }

    private fun loadAndShow(activity: Activity, onFailure: () -> Unit, onDismissed: () -> Unit) {
        // On load the form is kept before show is called, so getForm returns it while it is on
        // screen and after.
        UserMessagingPlatform.loadConsentForm(activity,
            { loaded ->
                form = loaded
                loaded.show(activity) { onDismissed() }
            },
            { onFailure() })
    }
}
