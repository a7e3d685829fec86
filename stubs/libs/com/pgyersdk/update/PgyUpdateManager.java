// Stand-in for the Pgyer SDK's com.pgyersdk.update.PgyUpdateManager (update-check service, not
// reachable here): register(Activity) only records the registration; no update is ever offered.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    private static volatile boolean registered;

    public static void register(Activity activity) {
        registered = activity != null;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
