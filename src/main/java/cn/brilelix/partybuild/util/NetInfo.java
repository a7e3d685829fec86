/*
 * Reports the active network connection as an uppercase type name, or "" when there is none.
 */
package cn.brilelix.partybuild.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetInfo {

    /**
     * @return "WIFI"、"MOBILE" 等网络类型；无网络时返回 ""
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return "";
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns "" both when there is no active network and when one exists but is not
        // connected.
        if (info == null || !info.isConnected()) return "";
        // Wi-Fi is tested by type constant; any other type uses the platform type name in upper
        // case, falling back to "MOBILE" when that name is null.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        String typeName = info.getTypeName();
        return typeName == null ? "MOBILE" : typeName.toUpperCase();
    }
}
