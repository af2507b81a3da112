// Stand-in for Google Analytics' tracker: it sends nothing and only logs.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    /** Sets the screen name of the hits that follow. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logs; a real tracker sends hits.
        Log.i("Analytics", "hit on " + screenName + ": " + hit);
    }
}
