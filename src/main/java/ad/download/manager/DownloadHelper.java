/*
 * Wraps one download request for TaskManager. start marks the task as running and submits it.
 * TaskManager's onStart, onComplete and onFailed callbacks then update status and retrying before
 * forwarding to the listener. After completion, openDownloadedFile hands the file at filePath to
 * the installer.
 */
package ad.download.manager;

import android.content.Context;

import app.device.util.ApkInstaller;
import app.download.worker.TaskManager;

import java.io.File;

/**
 * 一个广告应用安装包的下载
 * 由 TaskManager 下载到 filePath，并把下载过程交给 AdDownloadListener（方法含义见该接口）
 */
public class DownloadHelper extends TaskManager.TaskRequest {
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public final Context context;
    public final AdDownloadListener listener;
    public final String filePath;
    // 下载进行中
    public volatile boolean retrying;
    /**
     * Holds 0 while the download runs, then STATUS_SUCCESSFUL or STATUS_FAILED. It is volatile so
     * that a change made from a callback thread is seen by other threads.
     */
    public volatile int status;

    public DownloadHelper(Context context, String url, String filePath, AdDownloadListener listener) {
        super(url);
        this.context = context;
        this.filePath = filePath;
        this.listener = listener;
        setFileName(filePath);
    }

    public void start() {
        // Set before submitting, so AdControllerCache, which calls this inside its lock, already
        // sees the task as running.
        retrying = true;
        TaskManager.getInstance(context).submit(this);
    }

    @Override
    public void onStart() {
        status = 0;
        if (listener != null) {
            // Reported through onDownloadComplete, which the listener's contract uses for the
            // start of a download.
            listener.onDownloadComplete(this);
        }
    }

    @Override
    public void onComplete(File file) {
        status = STATUS_SUCCESSFUL;
        // Clearing the flag makes the next AdControllerCache request for this URL start a fresh
        // download instead of reusing this one.
        retrying = false;
        if (listener != null) {
            listener.onDownloadFailed(this, filePath);
        }
    }

    @Override
    public void onFailed(Exception e) {
        status = STATUS_FAILED;
        retrying = false;
        if (listener != null) {
            listener.onDownloadStatus(this, status);
        }
    }

    // 打开（安装）已下载完成的安装包
    public void openDownloadedFile() {
        ApkInstaller.installApk(context, new File(filePath));
    }
}
