/*
 * Holds one process-wide CacheProxy that pairs a size-capped disk cache in a subdirectory of the
 * app's files directory with a FileDownloader. init must run before getInstance, which returns
 * null until then.
 */
package app.download.cache;

import android.content.Context;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.FileUtils2;

public class AppCacheProxy extends CacheProxy {
    public static volatile AppCacheProxy singleton;

    public AppCacheProxy(CacheBackend backend, Downloader downloader) {
        super(backend, downloader);
    }

    public static void init(Context ctx) {
        // Double-checked locking on the volatile field means only the first init call builds the
        // instance; later calls return at once.
        if (singleton == null) {
            synchronized (AppCacheProxy.class) {
                if (singleton == null) {
                    // 200L * 1024 * 1024 caps the cache at 209,715,200 bytes.
                    DiskCacheBackend db = DiskCacheBackend.create(FileUtils2.getFilesSubDir(ctx, HexDecryptUtils.decrypt(new byte[]{}, 66)), 200L * 1024 * 1024);
                    FileDownloader downloader = new FileDownloader(ctx);
                    singleton = new AppCacheProxy(db, downloader);
                }
            }
        }
    }

    public static AppCacheProxy getInstance() {
        return singleton;
    }
}
