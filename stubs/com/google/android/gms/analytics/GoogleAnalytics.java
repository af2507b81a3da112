// Stand-in for Google Analytics (play-services-analytics-impl, served nowhere these machines reach):
// it sends nothing and only logs.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** A tracker configured by the xml resource configResId. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.i("Analytics", "start " + activity.getLocalClassName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("Analytics", "stop " + activity.getLocalClassName());
    }
}
