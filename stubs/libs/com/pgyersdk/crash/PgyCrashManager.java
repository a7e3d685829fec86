// Stand-in for the Pgyer SDK's com.pgyersdk.crash.PgyCrashManager (crash reporting service,
// not reachable here): register(Context) only records that crash reporting was registered.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    private static volatile boolean registered;

    public static void register(Context context) {
        registered = context != null;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
