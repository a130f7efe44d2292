/*
 * Loads one image URL into an ImageView in three tiers: a small in-memory bitmap cache, then a
 * cache file on disk, then a download into that file. run() first waits briefly for any download
 * of the same URL already in progress, then tries memory (skipped when preloading), then decodes
 * the file, and downloads only if both miss. Concurrent tasks for one URL share a lock through
 * downloadLocks, so only one downloads at a time. The view's tag under R.style.tfj holds the URL
 * the view was last given, so a reused view only shows the image it still expects.
 */
package com.qq.e.comm.plugin.y;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import com.ex.sqdzz.mig.R;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.n0.j;
import com.qq.e.comm.plugin.o.d_2;
import com.qq.ads.comm.plugin.util.BitmapUtils;
import com.qq.ads.comm.plugin.util.FileUtil;
import com.qq.ads.comm.plugin.util.ThreadUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于执行图片加载的任务
 */
public final class ImageLoadTask implements Runnable {

    /**
     * Maps a URL to the lock of the download running for it; an entry exists only while a task is
     * inside the download block, and other tasks wait on it.
     */
    public static final ConcurrentHashMap<String, Object> downloadLocks = new ConcurrentHashMap<String, Object>();
    public static final com.qq.e.comm.plugin.o.c_2 downloadConfig = new com.qq.e.comm.plugin.o.c_2.b().a(false).a(10000).b(10000).a();
    public final c_2 callback;
    public final File cacheFile;
    public final String url;
    public final boolean preload;
    public final boolean forceCallback;
    /**
     * Held weakly so a pending task does not keep a discarded view alive; get() may return null by
     * the time a result arrives, and showImage then does nothing.
     */
    public final WeakReference<ImageView> viewRef;
    /**
     * The default LruCache sizeOf counts entries, so at most 5 bitmaps are kept, keyed by URL plus
     * target size; soft references let the GC clear them anyway, which getCachedBitmap checks.
     */
    public static final LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<>(5);

    /**
     * The placeholder is applied here, before run(), so the view shows it and carries this URL's
     * tag as soon as the task is created.
     */
    public ImageLoadTask(String url, ImageView view, c_2 callback, boolean preload,
             boolean forceCallback, Bitmap placeHolder) {
        this.url = url;
        showPlaceholder(view, placeHolder);
        viewRef = new WeakReference<ImageView>(view);
        this.callback = callback;
        // The file name is derived only from the URL, so every task for the same URL reads and
        // writes the same file; this is what the per-URL lock guards.
        this.cacheFile = new File(FileUtil.getSubDir(), FileUtil.getHashedName(url));

        this.preload = preload;
        this.forceCallback = forceCallback;
    }

    @Override
    public void run() {
        // Waiting first lets a task that starts during another task's download of the same URL
        // find the finished file or cached bitmap.
        waitForRunningDownload();

        // A preload only has to make sure the file is on disk, so the memory cache is not
        // consulted.
        if (!preload) {
            Bitmap bitmap = getCachedBitmap();
            if (bitmap != null) {
                deliverResult(new e(bitmap), true);
                //使用缓存的图片
                return;
            }
        }
        // With local true, a file that fails to decode is deleted and false is returned, so
        // control falls through to a fresh download.
        if (cacheFile.exists()) {
            if (loadFromFile(true)) {
                //加载成功就返回，否则删除文件走下载逻辑
                return;
            }
        }

        //保证同时只有一个重复下载获取

            Object newLock = new Object();
            // putIfAbsent makes all tasks for one URL agree on one lock: the first installs
            // newLock, later ones get the existing object and queue on its monitor.
            Object running = downloadLocks.putIfAbsent(url, newLock);
            Object lock = running != null ? running : newLock;
            synchronized (lock) {
                try {
                    //本地不存在就尝试下载
                    try {
                        download();
                    } catch (d_2 e) {
                        // The failure is delivered with the code the exception carries, and run
                        // ends without trying to load the file.
                        deliverError(e.a(), e);
                        return;
                    }

                    //下载成功就加载，失败就结束
                    loadFromFile(false);
                } finally {
                    // Done in finally so a thrown error still releases waiters; removing the entry
                    // before notifyAll means woken tasks and later waitForRunningDownload calls
                    // see no running download.
                    downloadLocks.remove(url);
                    lock.notifyAll();
                }
            }

    }

    /**
     * Returns the bitmap only if its soft reference is still set and the bitmap is not recycled;
     * otherwise the entry is evicted to free its slot.
     */
    private Bitmap getCachedBitmap() {
        final String cacheKey = getCacheKey();
        SoftReference<Bitmap> softRef = bitmapCache.get(cacheKey);
        Bitmap bitmap = null;
        if(softRef != null){
            bitmap = softRef.get();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        //bitmap已经被recycled或者不存在，就把该项目从cache中删除
        bitmapCache.remove(cacheKey);
        return null;
    }

    private void waitForRunningDownload() {
        Object lock = downloadLocks.get(url);
        if (lock != null) {
            synchronized (lock) {
                // Rechecked under the monitor: if the download ended between the get and the
                // synchronized, its notifyAll has already fired and waiting would only burn the
                // timeout.
                Object current = downloadLocks.get(url);
                if (current == lock) {
                    try {
                        // The wait is capped at 5000 ms; a timeout or interrupt simply continues
                        // with run's normal steps.
                        current.wait(5000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Returns false only when a file that existed before this run fails to decode, which tells run
     * to download; every other outcome, including delivered errors, returns true.
     */
    private boolean loadFromFile(boolean local) {
        boolean result = true;
        if (preload) {
            //结束预加载
            deliverResult(new e(), local);
        } else {
            try {
                e imageResult = decodeFile();
                if (imageResult != null) {
                    result = true;

                    deliverResult(imageResult, local);
                } else {
                    //在文件存在的情况下解码失败，可能是因为文件已经损坏了
                    if (local) {
                        // A corrupt local copy is removed so the following download rewrites it; a
                        // freshly downloaded file that fails to decode is reported as error 102
                        // instead.
                        result = false;
                        cacheFile.delete();
                    } else {
                        deliverError(102, new Exception("DecodeFailed"));
                    }
                }
            } catch (OutOfMemoryError e) {
                // Out-of-memory gets its own code, 101, so callers can tell it from decode
                // failures, which use 102.
                deliverError(101, new Exception(e));
            } catch (Exception e) {
                deliverError(102, new Exception("DecodeFailed"));
            }
        }
        return result;
    }

    private void download() throws d_2 {
        com.qq.e.comm.plugin.o.j.f downloader = new com.qq.e.comm.plugin.o.j.f(url, cacheFile, 1, downloadConfig);
        ReportParams reportParams;
        // Reported before the download starts, with 1 for a preload and 0 otherwise.
        ReportManager.report(1402201, null, preload ? 1 : 0);
        if (downloader.d()) {
            return;
        }
        reportParams = new ReportParams();
        reportParams.put("", url);
        ReportManager.reportEvent(1402202, null, downloader.b(), reportParams);
        throw new d_2(downloader.b(), downloader.a());

    }

    /**
     * Tries the file as a Movie first, then as a bitmap sized for the view; only bitmaps enter the
     * memory cache, and null means neither decode produced anything.
     */
    private e decodeFile() throws OutOfMemoryError {
        e imageResult;
        Movie gif = BitmapUtils.decodeMovie(cacheFile);
        if (gif != null) {
            imageResult = new e(gif);
        } else {
            Bitmap bitmap = BitmapUtils.decodeFileIntoView(cacheFile, viewRef.get());
            if (bitmap != null) {
                final String cacheKey = getCacheKey();
                //缓存一份，下次可以复用
                bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
                imageResult = new e(bitmap);
            } else {
                imageResult = null;
            }
        }

        return imageResult;
    }

    private void showImage(ImageView view, e result) {
        if (view != null) {
            // A view whose tag no longer holds this URL has been given another image since, so the
            // decoded bitmap is not set on it.
            if (result.c() && view instanceof j) {
                j rView = (j) view;
                rView.a(result.b());
            } else {
                if (result.a() == null) {
                    return;
                }
                Object tag = view.getTag(R.style.tfj);
                if (tag != null && tag.equals(url)) {
                    view.setImageBitmap(result.a());
                }
            }
        }
    }

    private String getCacheKey() {
        ImageView view = this.viewRef.get();
        BitmapUtils.TargetSize targetSize = BitmapUtils.computeTargetSize(view, 0, 0);
        return url + "_" + targetSize.height() + "_" + targetSize.width();
    }

    private void deliverResult(final e imageResult, final boolean local) {
        // With forceCallback and a callback, the callback runs on the loading thread and the image
        // is not put into the view; otherwise display and callback run together in a Runnable
        // posted through ThreadUtils.
        if (forceCallback && callback != null) {
            g request = buildResult(imageResult, local);
            ImageView view = viewRef.get();
            callback.a(url, view, request);
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ImageView view = viewRef.get();
                    showImage(view, imageResult);
                    if (callback != null) {
                        g result = buildResult(imageResult, local);
                        callback.a(url, view, result);
                    }
                }
            });
        }
    }

    private void deliverError(int code, final Exception error) {
        final int finalCode = code;

        // Same thread choice as deliverResult: direct when forceCallback is set and a callback
        // exists, posted otherwise.
        if (forceCallback && callback != null) {
            callback.a(url, finalCode, error);
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.a(url, finalCode, error);
                    }
                }
            });
        }
    }

    private g buildResult(e imageResult, boolean local) {
        return new g.b()
                .a(imageResult.b())
                .a(imageResult.a())
                .a(local)
                .a(this.cacheFile)
                .a();
    }

    private void showPlaceholder(ImageView view, Bitmap bitmap) {
        if (view != null) {
            Object tag = view.getTag(R.style.tfj);
            // Only a view not already tagged with this URL gets the placeholder, so a view that is
            // loading or showing this URL keeps its current image.
            if (tag == null || !tag.equals(url)) {
                view.setImageBitmap(bitmap);
                view.setTag(R.style.tfj, url);
            }
        }

    }
}
