/*
 * Three fixed constants with no fields or methods of their own.
 */
package galvafen.photo.android.app.addquick;

/** The trackers that AnalyticsSampleApp.getTracker hands out. */
public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
