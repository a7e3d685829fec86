/*
 * Shows short toasts from either a string or a resource id, and does nothing when the context or
 * the message is null.
 */
package cn.brilelix.partybuild.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        if (context == null || msg == null) return;
        // Uses the application context, so the toast holds no reference to the calling activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
