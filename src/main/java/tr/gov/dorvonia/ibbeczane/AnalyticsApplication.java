package tr.gov.dorvonia.ibbeczane;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application that holds the one analytics Tracker the screens share.
 */
public class AnalyticsApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-0";

    private Tracker mTracker;

    /**
     * The tracker is created on the first call and reused afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
