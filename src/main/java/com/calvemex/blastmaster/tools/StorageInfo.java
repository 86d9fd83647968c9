/*
 * Reports the total and available space of either external storage or the data partition, in
 * kilobytes. Below Jelly Bean MR2 it uses the int-based StatFs calls, and from that version on the
 * long-based ones.
 */
package com.calvemex.blastmaster.tools;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageInfo {
    private static final long KILO_BYTE = 1024;

    private static StatFs getStats(boolean external) {
        String path = (external ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).getAbsolutePath();
        return new StatFs(path);
    }

    public static long totalSpace(boolean external) {
        StatFs stats = getStats(external);

        long totalSpace = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The cast to long comes before the multiplication so the product of two ints can't
            // overflow. For example, 4,000,000 blocks of 4096 bytes are 16,384,000,000 bytes,
            // which is returned as 16,000,000 KB.
            totalSpace = (long) stats.getBlockCount() * stats.getBlockSize();
        }
        else {
            totalSpace = stats.getBlockCountLong() * stats.getBlockSizeLong();
        }

        return totalSpace / KILO_BYTE;
    }

    public static long availableSpace(boolean external) {
        StatFs stats = getStats(external);

        long availableSpace = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSpace = (long) stats.getAvailableBlocks() * stats.getBlockSize();
        }
        else {
            availableSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        }

        return availableSpace / KILO_BYTE;
    }
}
