/*
 * Formats a byte count as text: under 1024 it gives "1023B", and above that it gives two decimals
 * in the largest fitting unit, so 1536 gives "1.50KB". Locale.US keeps the decimal point a dot on
 * every device.
 */
package com.welvitor.sdk.kefu;

import java.util.Locale;

public class FileUtilsKF {

    /**
     * 文件大小：不足 1KB 用 B，其余保留两位小数的 KB、MB 或 GB
     */
    public static String formatFileLength(long length) {
        if (length < 1024) {
            return length + "B";
        } else if (length < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", length / 1024.0);
        } else if (length < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", length / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2fGB", length / 1024.0 / 1024.0 / 1024.0);
    }
}
