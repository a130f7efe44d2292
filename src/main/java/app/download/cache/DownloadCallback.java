package app.download.cache;

/**
 * 下载回调接口
 * 定义下载完成和失败时的回调方法
 */
public interface DownloadCallback {
    /**
     * 下载完成回调
     * @param url 下载地址
     * @param success 是否成功
     */
    void onDownloadComplete(String url, boolean success);
    
    /**
     * 下载失败回调
     * @param url 下载地址
     * @param errorCode 错误码
     */
    void onDownloadFailed(String url, int errorCode);
}
