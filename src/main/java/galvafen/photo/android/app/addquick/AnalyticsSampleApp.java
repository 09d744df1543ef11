/*
 * Keeps one analytics tracker per TrackerName for the whole app. It creates each tracker on the
 * first request, turns on advertising ID collection and returns the cached tracker after that.
 * AAfterSave reaches it through getApplication.
 */
package galvafen.photo.android.app.addquick;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsSampleApp extends Application {
	public static int counter=0;
  HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

  /**
   * Synchronized, so two first requests for the same id can't both create and store a tracker.
   * APP_TRACKER is built from a property id, GLOBAL_TRACKER from its XML config, and any other id
   * from the ecommerce XML.
   */
  synchronized public Tracker getTracker(TrackerName trackerId) {
     if (!trackers.containsKey(trackerId)) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // verbose logging
        analytics.getLogger()
           .setLogLevel(0);
        Tracker tracker;
        if (trackerId == TrackerName.APP_TRACKER) {
        	tracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        else if (trackerId == TrackerName.GLOBAL_TRACKER) {
           tracker = analytics.newTracker(R.xml.global_tracker);
        }
        else {
           tracker = analytics.newTracker(R.xml.ecommerce_tracker);
        }
        tracker.enableAdvertisingIdCollection(true);
        trackers.put(trackerId, tracker);
     }
     return trackers.get(trackerId);
  }
}
