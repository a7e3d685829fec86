/*
 * Joins a list of strings into one semicolon-separated value.
 */
package cn.brilelix.partybuild.util;

import java.util.List;

/**
 * List 工具
 */
public class ListUtil {

    /**
     * 以 ";" 连接，如 Set-Cookie 头拼成一个 Cookie 值；空列表返回 ""
     */
    public static String list2String(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // Null elements are skipped without adding a separator, so [a, null, b] gives "a;b"; a
        // null list also returns "".
        if (list == null) return "";
        for (String s : list) {
            if (s == null) continue;
            if (sb.length() > 0) sb.append(";");
            sb.append(s);
        }
        return sb.toString();
    }
}
