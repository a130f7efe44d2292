/*
 * Background task that turns a cached URL key into a bitmap. doWork looks up the key's file path
 * in ImageCache.memoryCache, decodes the file with BitmapFactory and posts a DeliverBitmapRunnable
 * to the main handler. ImageCache.loadFromDisk creates it only after it sees that the key is
 * mapped. Missing files, null decodes and thrown errors go to the callback's onError on the task's
 * own thread.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.MainHandler;
import app.device.util.LogUtils;
import app.util.task.Task;

import java.io.File;

// Disk缓存加载任务
public class DiskLoadTask extends Task {
    public final ImageCache imageCache;
    public final String key;
    public final ImageCache.ImageLoadListener callback;

    public DiskLoadTask(ImageCache imageCache, String key, ImageCache.ImageLoadListener callback) {
        this.imageCache = imageCache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        // The path is read from memoryCache again at each use rather than stored, so the key must
        // stay mapped while the task runs.
        File diskFile = new File(imageCache.memoryCache.get(key));
        if (diskFile.exists()) {
            try {
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 75), HexDecryptUtils.decrypt(new byte[]{}, 123) + imageCache.memoryCache.get(key));
                Bitmap bitmap = BitmapFactory.decodeFile(imageCache.memoryCache.get(key));
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 36), Base64DecryptUtils.decrypt(new byte[]{}, 186) + (bitmap == null));
                if (bitmap != null) {
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 195) + bitmap.getByteCount() + Base64DecryptUtils.decrypt(new byte[]{}, 163) + ImageCache.formatBytes(bitmap.getByteCount()));
                    // Only success goes through the main handler; the decoded bitmap is passed on
                    // as is, with no copy.
                    MainHandler.getMainHandler().post(new DeliverBitmapRunnable(this, bitmap));
                } else {
                    callback.onError(key, "decode failed");
                }
            } catch (Throwable e) {
                callback.onError(key, HexDecryptUtils.decrypt(new byte[]{}, 11));
                e.printStackTrace();
            }
        } else {
            callback.onError(key, HexDecryptUtils.decrypt(new byte[]{}, 243));
        }

    }
}
