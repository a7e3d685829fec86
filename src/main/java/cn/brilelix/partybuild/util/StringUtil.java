package cn.brilelix.partybuild.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 非 null、非空白且不是 JSON 的 "null"
     */
    public static boolean isNotNull(String s) {
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }
}
