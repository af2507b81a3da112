// Stand-in for Fabric, the crash-report SDK, which no reachable registry serves: it only logs that
// crash reporting is off.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    /**
     * Only logs; real Fabric.with starts kits.
     */
    public static void with(Context context, Crashlytics kit) {
        Log.i("CrashReport", "crash reporting is off in this build");
    }
}
