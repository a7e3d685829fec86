/*
 * Measures and empties directories. getSize walks a tree recursively and formats the byte total,
 * and cleanInternalCache recursively deletes everything inside the app cache directory. Both walks
 * treat a missing directory or a null listing as empty.
 */
package cn.brilelix.partybuild.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {

    /**
     * 目录大小，格式化为 B/KB/MB/GB
     */
    public static String getSize(File dir) {
        return getFormatSize(getFolderSize(dir));
    }

    /**
     * 清除本应用内部缓存 /data/data/包名/cache
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        // Null or missing gives 0. A null listFiles result adds nothing, so unreadable directories
        // are left out of the total.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory()) return;
        File[] files = directory.listFiles();
        if (files == null) return;
        // Subdirectories are emptied before their own delete because File.delete fails on a
        // non-empty directory; the cache directory itself is kept and delete results are ignored.
        for (File item : files) {
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    /**
     * Each unit is 1024 of the one below it. Example: 500 bytes prints 500B, and 1536 bytes gives
     * 1.5 KB, printed as 1.50KB with half-up rounding; sizes of 1024 GB or more still print in GB.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
