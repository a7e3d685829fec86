/*
 * Writes to the Android log under one fixed tag. d prints a Bundle, Map or List entry by entry and
 * any other object through toString, and e writes error messages; both print null as "null".
 */
package cn.brilelix.partybuild.util;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * 日志
 */
public class Loger {
    private static final String TAG = "partybuild";

    public static void d(Object object) {
        Log.d(TAG, toText(object));
    }

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }

    private static String toText(Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            StringBuilder sb = new StringBuilder("Bundle{");
            for (String key : bundle.keySet()) {
                // Each entry is followed by ", ", so the separator stays before the closing brace:
                // a bundle with a=1 prints Bundle{a=1, }.
                sb.append(key).append('=').append(bundle.get(key)).append(", ");
            }
            return sb.append('}').toString();
        }
        if (object instanceof Map) {
            StringBuilder sb = new StringBuilder("Map{");
            // Entries appear in the map's own iteration order.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append(", ");
            }
            return sb.append('}').toString();
        }
        if (object instanceof List) {
            StringBuilder sb = new StringBuilder("List[");
            for (Object item : (List<?>) object) {
                sb.append(item).append(", ");
            }
            return sb.append(']').toString();
        }
        return object.toString();
    }
}
