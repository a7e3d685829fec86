// Stand-in for the Tencent XG push SDK's XGPushManager: only registerPush(Context, String account),
// which binds the device to an account. No push service is reachable here, so the stand-in records
// the bound account (per process) and getRegisteredAccount() returns it.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    private static volatile String registeredAccount;

    public static void registerPush(Context context, String account) {
        registeredAccount = account;
    }

    public static String getRegisteredAccount() {
        return registeredAccount;
    }
}
