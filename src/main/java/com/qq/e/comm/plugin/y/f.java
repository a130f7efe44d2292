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
public final class f implements Runnable {

    public static final ConcurrentHashMap<String, Object> i = new ConcurrentHashMap<String, Object>();
    public static final com.qq.e.comm.plugin.o.c_2 j = new com.qq.e.comm.plugin.o.c_2.b().a(false).a(10000).b(10000).a();
    public final c_2 e;
    public final File f_3;
    public final String c;
    public final boolean g;
    public final boolean h;
    public final WeakReference<ImageView> d;
    public static final LruCache<String, SoftReference<Bitmap>> k = new LruCache<>(5);

    public f(String url, ImageView view, c_2 callback, boolean preload,
             boolean forceCallback, Bitmap placeHolder) {
        this.c = url;
        a(view, placeHolder);
        d = new WeakReference<ImageView>(view);
        this.e = callback;
        this.f_3 = new File(FileUtil.getSubDir(), FileUtil.getHashedName(url));

        this.g = preload;
        this.h = forceCallback;
    }

    @Override
    public void run() {
        e();

        if (!g) {
            Bitmap bitmap = d();
            if (bitmap != null) {
                b(new e(bitmap), true);
                //使用缓存的图片
                return;
            }
        }
        if (f_3.exists()) {
            if (a(true)) {
                //加载成功就返回，否则删除文件走下载逻辑
                return;
            }
        }

        //保证同时只有一个重复下载获取

            i.putIfAbsent(c, new Object());
            Object lock = i.get(c);
            synchronized (lock) {
                try {
                    //本地不存在就尝试下载
                    try {
                        b();
                    } catch (d_2 e) {
                        a(e.a(), e);
                        return;
                    }

                    //下载成功就加载，失败就结束
                    a(false);
                } finally {
                    i.remove(c);
                    lock.notifyAll();
                }
            }

    }

    private Bitmap d() {
        final String cacheKey = c();
        SoftReference<Bitmap> softRef = k.get(cacheKey);
        Bitmap bitmap = null;
        if(softRef != null){
            bitmap = softRef.get();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        //bitmap已经被recycled或者不存在，就把该项目从cache中删除
        k.remove(cacheKey);
        return null;
    }

    private void e() {
        Object lock = i.get(c);
        if (lock != null) {
            synchronized (lock) {
                Object current = i.get(c);
                if (current != null) {
                    try {
                        current.wait(5000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    private boolean a(boolean local) {
        boolean result = true;
        if (g) {
            //结束预加载
            b(new e(), local);
        } else {
            try {
                e imageResult = a();
                if (imageResult != null) {
                    result = true;

                    b(imageResult, local);
                } else {
                    //在文件存在的情况下解码失败，可能是因为文件已经损坏了
                    if (local) {
                        result = false;
                        f_3.delete();
                    } else {
                        a(102, new Exception("DecodeFailed"));
                    }
                }
            } catch (OutOfMemoryError e) {
                a(101, new Exception(e));
            } catch (Exception e) {
                a(102, new Exception("DecodeFailed"));
            }
        }
        return result;
    }

    private void b() throws d_2 {
        com.qq.e.comm.plugin.o.j.f downloader = new com.qq.e.comm.plugin.o.j.f(c, f_3, 1, j);
        ReportParams reportParams;
        ReportManager.report(1402201, null, g ? 1 : 0);
        if (downloader.d()) {
            return;
        }
        reportParams = new ReportParams();
        reportParams.put("", c);
        ReportManager.reportEvent(1402202, null, downloader.b(), reportParams);
        throw new d_2(downloader.b(), downloader.a());

    }

    private e a() throws OutOfMemoryError {
        e imageResult;
        Movie gif = BitmapUtils.decodeMovie(f_3);
        if (gif != null) {
            imageResult = new e(gif);
        } else {
            Bitmap bitmap = BitmapUtils.decodeFileIntoView(f_3, d.get());
            if (bitmap != null) {
                final String cacheKey = c();
                //缓存一份，下次可以复用
                k.put(cacheKey, new SoftReference<Bitmap>(bitmap));
                imageResult = new e(bitmap);
            } else {
                imageResult = null;
            }
        }

        return imageResult;
    }

    private void a(ImageView view, e result) {
        if (view != null) {
            if (result.c() && view instanceof j) {
                j rView = (j) view;
                rView.a(result.b());
            } else {
                if (result.a() == null) {
                    return;
                }
                Object tag = view.getTag(R.style.tfj);
                if (tag != null && tag.equals(c)) {
                    view.setImageBitmap(result.a());
                }
            }
        }
    }

    private String c() {
        ImageView view = this.d.get();
        BitmapUtils.TargetSize targetSize = BitmapUtils.computeTargetSize(view, 0, 0);
        return c + "_" + targetSize.height() + "_" + targetSize.width();
    }

    private void b(final e imageResult, final boolean local) {
        if (h && e != null) {
            g request = a(imageResult, local);
            ImageView view = d.get();
            e.a(c, view, request);
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ImageView view = d.get();
                    a(view, imageResult);
                    if (e != null) {
                        g result = a(imageResult, local);
                        e.a(c, view, result);
                    }
                }
            });
        }
    }

    private void a(int code, final Exception error) {
        final int finalCode = code;

        if (h && e != null) {
            e.a(c, finalCode, error);
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        e.a(c, finalCode, error);
                    }
                }
            });
        }
    }

    private g a(e imageResult, boolean local) {
        return new g.b()
                .a(imageResult.b())
                .a(imageResult.a())
                .a(local)
                .a(this.f_3)
                .a();
    }

    private void a(ImageView view, Bitmap bitmap) {
        if (view != null) {
            Object tag = view.getTag(R.style.tfj);
            if (tag == null || !tag.equals(c)) {
                view.setImageBitmap(bitmap);
                view.setTag(R.style.tfj, c);
            }
        }

    }
}
