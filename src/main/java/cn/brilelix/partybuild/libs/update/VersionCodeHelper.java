/*
 * Reads the running app's version code and version name from the package manager through one
 * shared instance. Both getters fall back to a default when the package lookup fails.
 */
package cn.brilelix.partybuild.libs.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.brilelix.partybuild.util.Loger;

/**
 * 当前安装包的版本号/版本名
 */
public class VersionCodeHelper {
    private static final VersionCodeHelper INSTANCE = new VersionCodeHelper();

    private VersionCodeHelper() {
    }

    public static VersionCodeHelper getInstance() {
        return INSTANCE;
    }

    public int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string when the info or its versionName is missing, so callers never
        // get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetches the basic package info, which already carries both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Loger.e("package info not found -->> " + e.getMessage());
            return null;
        }
    }
}
