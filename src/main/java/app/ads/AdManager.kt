/*
 * Keeps the SDK readiness flag and a queue of blocks in one process-wide object; runWhenReady
 * either runs a block at once or queues it and calls initialize, which drains the queue.
 */
package app.ads

import android.app.Activity
import com.google.android.gms.ads.MobileAds

/**
 * Starts the Mobile Ads SDK once per process and runs work that must wait for it.
 */
object AdManager {
    private var ready = false
    private val waiting = mutableListOf<() -> Unit>()

    /** The user's choice of personalized ads; ad requests read it. Off until set. */
    var personalizedAds = false
        private set

    /** Initializes the SDK, then runs [onReady] and every block queued by [runWhenReady]. */
    fun initialize(activity: Activity, onReady: () -> Unit) {
        MobileAds.initialize(activity)
        // Set before the callbacks run, so a block that calls runWhenReady from them runs at once
        // instead of being queued.
        ready = true
        onReady()
        val queued = waiting.toList()
        waiting.clear()
        queued.forEach { it() }
    }

    /** Runs [block] at once when the SDK is ready; otherwise initializes it first. */
    fun runWhenReady(activity: Activity, block: () -> Unit) {
        if (ready) {
            block()
        } else {
            waiting.add(block)
            initialize(activity) {}
        }
    }

    fun setPersonalized(value: Boolean) {
        personalizedAds = value
    }
}
