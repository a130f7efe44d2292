/*
 * Stores cache entries in a DiskLruCache opened on one directory, keyed by the MD5 hex of each
 * URL. A write is a two-step exchange. getWritePath opens an editor and parks it in pendingEntries
 * under the raw URL, and commitEntry later takes it out and commits or aborts it. getCachedPath
 * reads a committed entry's path through a snapshot.
 */
package app.download.cache;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;
import app.device.Md5Utils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DiskCacheBackend implements CacheBackend {
    public DiskLruCache diskCache;

    /**
     * Keyed by the raw URL, not the hashed key; each URL holds at most one pending editor.
     */
    public ConcurrentHashMap<String, DiskLruCache.Editor> pendingEntries = new ConcurrentHashMap<String, DiskLruCache.Editor>();

    public static DiskCacheBackend create(String dir, long maxSize) {
        try {
            DiskCacheBackend db = new DiskCacheBackend();
            // Any open failure is logged and turns into a null return, so callers must handle a
            // null backend.
            db.diskCache = DiskLruCache.open(new File(dir), 1, 1, maxSize);
            return db;
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 79), HexDecryptUtils.decrypt(new byte[]{}, 50), e);
        }
        return null;
    }

    public final String toKey(String name) {
        // Hashing gives a fixed 32-character hex key no matter how long the URL is or which
        // characters it contains.
        return Md5Utils.md5Hex(name);
    }

    @Override
    public String getCacheKey(String uri) {
        String key = toKey(uri);
        return key + HexDecryptUtils.decrypt(new byte[]{}, 63);
    }

    @Override
    public boolean commitEntry(String uri, boolean success) {
        DiskLruCache.Editor editor = pendingEntries.get(uri);
        // The editor is removed before it is used, so a failed commit or abort cannot be retried
        // with the same URL.
        pendingEntries.remove(uri);

        if (editor != null) {
            try {
                if (success) {
                    editor.commit();
                } else {
                    editor.abort();
                }

                if (diskCache == null) {
                    return false;
                }
                diskCache.flush();
            } catch (Exception e) {
                AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 236), e);
                return false;
            }
        }
        // Also reached when nothing was pending for the URL, so a commit without a prior
        // getWritePath still reports true.
        return true;
    }

    @Override
    public String getWritePath(String uri) {
        try {
            if (diskCache == null) {
                return null;
            }
            DiskLruCache.Editor ed = diskCache.edit(toKey(uri));
            if (ed != null) {
                // When an editor is already pending for this URL, the new one is not stored and
                // null is returned.
                if (pendingEntries.putIfAbsent(uri, ed) == null) {
                    return ed.getString(0);
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 226), e);
        }
        return null;
    }

    @Override
    public String getCachedPath(String uri) {
        String fname = null;
        try {
            if (diskCache == null) {
                return null;
            }
            DiskLruCache.Snapshot snap = diskCache.get(toKey(uri));
            if (snap != null) {
                fname = snap.getString(0);
                // The snapshot is closed once its path string is read; only the path leaves this
                // method.
                snap.close();
                diskCache.flush();
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 70), Base64DecryptUtils.decrypt(new byte[]{}, 179), e);
        }
        return fname;
    }
}
