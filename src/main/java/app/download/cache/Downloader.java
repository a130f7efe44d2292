package app.download.cache;

/**
 * 下载器抽象类
 * 定义下载器的基本功能和扩展点
 */
public abstract class Downloader {

    /** 下载回调监听器 */
    public DownloadCallback listener;

    /**
     * 开始下载文件
     * @param url 下载地址
     * @param destPath 保存路径
     */
    public abstract void startDownload(String url, String destPath, boolean headerOnly, boolean debugLog);

    /**
     * 通知下载失败
     * @param url 下载地址
     * @param errorCode 错误码
     */
    public void notifyFailed(String url, int errorCode) {
        DownloadCallback callback = this.listener;
        if (callback != null) {
            callback.onDownloadFailed(url, errorCode);
        }
    }

    /**
     * 通知下载完成
     * @param url 下载地址
     * @param success 是否成功
     */
    public void notifyComplete(String url, boolean success) {
        DownloadCallback callback = this.listener;
        if (callback != null) {
            callback.onDownloadComplete(url, success);
        }
    }

    /**
     * 设置下载监听器
     * @param listener 下载回调监听器
     */
    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }
}
