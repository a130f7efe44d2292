/*
 * Carries one disk-decoded bitmap and its DiskLoadTask; DiskLoadTask posts it to the main handler.
 */
package app.image.cache;

import android.graphics.Bitmap;

// 在主线程把磁盘缓存解码出的图片交给回调
public class DeliverBitmapRunnable implements Runnable {
    public final DiskLoadTask diskloadTask;
    public final Bitmap bitmap;

    public DeliverBitmapRunnable(DiskLoadTask diskloadTask, Bitmap bitmap) {
        this.diskloadTask = diskloadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Any Throwable from the listener is caught and printed, so none escapes into the
        // handler's loop.
        try {
            diskloadTask.callback.onBitmapLoaded(diskloadTask.key, bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
