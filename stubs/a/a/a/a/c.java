// Stand-in for the crash-report SDK, which no reachable registry serves: it only logs that crash
// reporting is off.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {
    public static void a(Context context, com.c.a.a_2 kit) {
        Log.i("CrashReport", "crash reporting is off in this build");
    }
}
