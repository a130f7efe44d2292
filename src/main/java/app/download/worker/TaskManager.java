/*
 * submit drops null requests, empty urls and urls already queued, then hands download to the
 * single worker thread. download writes to a .part file, renames it onto the target, and reports
 * through NotificationHelper and the request's callbacks. The url is the key for both the running
 * set and the notification.
 */
package app.download.worker;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.device.AppLogger;
import app.message.notify.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载任务管理
 * 任务依次在后台线程下载到本地文件，下载过程用通知栏展示进度与完成状态（NotificationHelper），
 * 点击完成的通知由 NotificationClickReceiver 安装/打开文件
 */
public class TaskManager {
    public static final String TAG = "TaskManager";
    public static TaskManager sInstance;

    public final Context context;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Urls queued or downloading. Guarded by its own lock, since submit adds from callers' threads
     * and the worker removes.
     */
    public final Set<String> runningUrls = new HashSet<>();

    public TaskManager(Context context) {
        // Keeping the application context means the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskManager(context);
        }
        return sInstance;
    }

    /**
     * 提交下载任务；同一地址正在下载时忽略
     */
    public void submit(final TaskRequest request) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return;
        }
        synchronized (runningUrls) {
            if (!runningUrls.add(request.url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(request);
                } finally {
                    synchronized (runningUrls) {
                        runningUrls.remove(request.url);
                    }
                }
            }
        });
    }

    // 文件名为绝对路径时直接使用，否则保存在应用的下载目录
    public File targetFile(TaskRequest request) {
        // Without a file name, the url's hashCode names the file, so the name can start with a
        // minus sign.
        String name = TextUtils.isEmpty(request.fileName)
                ? String.valueOf(request.url.hashCode()) : request.fileName;
        if (name.startsWith(File.separator)) {
            return new File(name);
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // getExternalFilesDir returns null when external storage is unavailable, and then
            // internal storage is used.
            dir = context.getFilesDir();
        }
        return new File(dir, name);
    }

    public void download(TaskRequest request) {
        NotificationHelper notifier = NotificationHelper.getInstance(context);
        File file = targetFile(request);
        // Bytes go to a .part file first, so the target path never holds a partial file, and an
        // older target is replaced only after the body is fully read.
        File tmp = new File(file.getPath() + ".part");
        // 其余通知方法在没有通知服务时什么也不做，这里同样
        if (notifier.notificationManager != null) {
            notifier.showNotification(file.getName(), request.url, request.url, 0, 2);
        }
        // Every request callback runs on the worker thread, not the caller's.
        request.onStart();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // getContentLength is -1 when the server sends no length, and then no progress is
            // reported.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // done * 100 is computed in long, so large files do not overflow.
                        int percent = (int) (done * 100 / total);
                        // Updates fire only when the whole percent changes, at most 101 times. Of
                        // 1,000,000 bytes, 8,192 read gives 0 and 16,384 gives 1.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifier.updateProgress(percent, request.url);
                            request.onProgress(percent);
                        }
                    }
                }
            }
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("rename " + tmp);
            }
            notifier.showDownloadFinished(file, request.url);
            request.onComplete(file);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, request.url, e);
            // Any failure, a non-200 status included, removes the partial file and the
            // notification before onFailed.
            tmp.delete();
            notifier.cancelByKey(request.url);
            request.onFailed(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 一次下载：地址、保存的文件名、标记；子类可接收下载过程的回调
     */
    public static class TaskRequest {
        public final String url;
        public String fileName;
        public String tag;

        public TaskRequest(String url) {
            this.url = url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void onStart() {
        }

        public void onProgress(int percent) {
        }

        public void onComplete(File file) {
        }

        public void onFailed(Exception e) {
        }
    }
}
