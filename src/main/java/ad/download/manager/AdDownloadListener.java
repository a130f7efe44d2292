/*
 * Callbacks through which DownloadHelper reports a download. DownloadHelper itself calls three of
 * them, and each one's meaning follows the event mapping given below, not its name.
 */
package ad.download.manager;

/**
 * 广告应用下载/安装回调
 * 各方法的含义以 AdClickHandler.DownloadListener2 上报的事件为准：
 * onDownloadComplete = 下载已开始，onDownloadFailed(task, path) = 下载完成（交给安装），
 * onDownloadStatus = 下载失败，onProgress = 安装失败，onCancel = 取消
 */
public interface AdDownloadListener {
    void onDownloadStart(DownloadHelper task);

    void onCancel();

    void onProgress(int progress);

    /**
     * DownloadHelper passes its status here, STATUS_FAILED (16), when a download fails.
     */
    void onDownloadStatus(DownloadHelper task, int code);

    void onInstallStatus(DownloadHelper task, int code);

    void onDownloadComplete(DownloadHelper task);

    void onDownloadFailed(DownloadHelper task, String filePath);

    void onInstallStart();

    void onInstallSuccess();
}
