/*
 * Keeps the SDK's on-disk cache under a configured size. clearExpiredCache sums three cache
 * directories and compares the total with getMaxCacheBytes (config MB, default 500). If the total
 * reaches the limit, trimFiles asks clearFiles to free the excess, oldest first. Only entries
 * older than the expiry window (config hours, default 72) may be removed. clearFiles recurses into
 * directories and deletes the ones it empties.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CacheCleaner {
    public static final String logTag = Base64DecryptUtils.decrypt(new byte[]{}, 27);

    public static String getLogTag() {
        return logTag;
    }

    public long getTotalSize(List<File> dirs) {
        long total = 0;
        // A null or empty list sums to 0.
        if (!(dirs == null || dirs.isEmpty())) {
            for (File dir : dirs) {
                total += FileUtil.getDirSize(dir);
            }
        }
        return total;
    }

    public void trimFiles(List<File> dirs, long bytesToFree) {
        // Does nothing for a null or empty list or a non-positive target.
        if (!(dirs == null || dirs.isEmpty() || bytesToFree <= 0)) {
            Logger.debug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 84) + FileSizeFormatter.formatMb(bytesToFree));
            final long expireTime = getExpireTime();
            final int expireHours = getCacheExpireHours();
            Comparator<File> comparator = getModifiedTimeComparator();
            // Rejects entries modified within the expiry window, so a trim can free less than
            // requested. The filter also applies to subdirectories, which are entered only if
            // their own timestamp is old enough.
            FileFilter expiredFilter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.lastModified() < expireTime) {
                        return true;
                    }
                    Logger.debug(CacheCleaner.getLogTag(), HexDecryptUtils.decrypt(new byte[]{}, 90) + expireHours + HexDecryptUtils.decrypt(new byte[]{}, 162) + file.getAbsolutePath());
                    return false;
                }
            };
            long freed = 0;
            for (File dir : dirs) {
                // Each directory gets only the remaining budget and is skipped once the target is
                // met: with a 100 MB target, if the first frees 70 MB, the second may free 30 MB.
                if (freed < bytesToFree) {
                    freed += clearFiles(dir, bytesToFree - freed, expiredFilter, comparator);
                }
            }
            Logger.debug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 116), new Object[]{FileSizeFormatter.formatMb(freed)});
        }
    }

    /**
     * Returns true when the size has reached the limit, which is the signal to trim: 600 MB
     * against 500 MB gives true and a 100 MB trim. A non-positive limit is logged and yields
     * false, so nothing is trimmed.
     */
    public boolean isEnough(long size, long limit) {
        if (limit <= 0) {
            Logger.debug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 253), new Object[]{Long.valueOf(limit)});
        } else if (size >= limit) {
            return true;
        }
        return false;
    }

    public List<File> getCacheDirs() {
        // List order sets trim priority, because trimFiles works through the directories in turn
        // until the target is met.
        List<File> arrayList = new ArrayList<>();
        arrayList.add(FileUtil.getSubDirM());
        arrayList.add(FileUtil.getSubDir());
        arrayList.add(FileUtil.getSubDirN());
        return arrayList;
    }

    public long getTotalCacheSize() {
        return getTotalSize(getCacheDirs());
    }

    public int getCacheExpireHours() {
        // Falls back to 72 hours when the config has no value.
        return SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 243), 72);
    }

    public Comparator<File> getModifiedTimeComparator() {
        // Sorts ascending by modification time, so the oldest entries are deleted first.
        return new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                long lastModified = file.lastModified();
                long lastModified2 = file2.lastModified();
                if (lastModified < lastModified2) {
                    return -1;
                }
                return lastModified == lastModified2 ? 0 : 1;
            }
        };
    }

    public long getExpireTime() {
        // The 60L forces long arithmetic: 72 hours puts the cutoff 259,200,000 ms before now.
        return System.currentTimeMillis() - getCacheExpireHours() * 60L * 60 * 1000;
    }

    public long getMaxCacheBytes() {
        // The configured megabyte count is widened to long before multiplying: the default 500
        // gives 524,288,000 bytes.
        return (((long) SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 74), 500)) * 1024) * 1024;
    }

    public void clearExpiredCache() {
        Logger.debug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 115));
        try {
            List<File> cacheDirs = getCacheDirs();
            long totalSize = getTotalSize(cacheDirs);
            long maxCacheBytes = getMaxCacheBytes();
            // Below the limit it only logs both sizes; otherwise it asks trimFiles to free exactly
            // the excess.
            if (!isEnough(totalSize, maxCacheBytes)) {
                Logger.debug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 35), new Object[]{FileSizeFormatter.formatMb(totalSize), FileSizeFormatter.formatMb(maxCacheBytes)});
            } else {
                trimFiles(cacheDirs, totalSize - maxCacheBytes);
            }
        } catch (Exception e) {
            Logger.debug(logTag, HexDecryptUtils.decrypt(new byte[]{}, 204), e);
        }
    }

    /**
     * Deletes a file, or eligible directory contents, up to maxBytes and returns the bytes freed;
     * a deleted directory itself counts as 0 bytes.
     */
    public long clearFiles(File file, long maxBytes, FileFilter fileFilter, Comparator<File> comparator) {
        long freed = 0;
        String str;
        String decrypt2;
        if (file == null || !file.exists()) {
            return freed;
        }
        if (file.isDirectory()) {
            // A directory that is already empty is deleted at once, whatever the filter or the
            // budget.
            if (file.listFiles().length == 0) {
                str = logTag;
                decrypt2 = Base64DecryptUtils.decrypt(new byte[]{}, 190);
            } else {
                // Visits only children that pass the filter, oldest first, each with the budget
                // still left.
                File[] listFiles = file.listFiles(fileFilter);
                if (listFiles == null) {
                    return freed;
                }
                Arrays.sort(listFiles, comparator);
                for (File file2 : listFiles) {
                    if (freed < maxBytes) {
                        freed += clearFiles(file2, maxBytes - freed, fileFilter, comparator);
                    }
                }
                // The directory is removed only if the pass left it empty; otherwise it stays and
                // the bytes freed so far are returned.
                if (file.listFiles().length != 0) {
                    return freed;
                }
                str = logTag;
                decrypt2 = HexDecryptUtils.decrypt(new byte[]{}, 206);
            }
            Logger.debug(str, decrypt2 + file.getAbsolutePath());
            file.delete();
        } else if (file.isFile()) {
            try {
                // The length is read before deletion and counted only if delete succeeds.
                long length = file.length();
                if (file.delete()) {
                    Logger.debug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 57) + file.getAbsolutePath());
                    freed = length;
                }
            } catch (Exception e) {
                Logger.debug(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 235) + file.getAbsolutePath(), e);
            }
        }
        return freed;
    }
}
