/*
 * Keeps one download task per ad action URL, so repeated requests for the same ad app share a
 * download that is still running. getController reuses a task only while its retrying flag is set.
 * Otherwise it creates a new task with the file path from apkPath, replaces the map entry and
 * starts the task.
 */
package ad.download.manager;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.device.FileUtils2;
import app.device.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告应用下载任务，按下载地址各一个：下载中的任务被复用，其余情况重新开始下载
 */
public class AdControllerCache {
    public static final AdControllerCache INSTANCE = new AdControllerCache();

    public final Map<String, DownloadHelper> controllers = new HashMap<>();

    public static AdControllerCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two callers for the same URL cannot both find no running task and start
     * two downloads. A reused task keeps the listener it was created with.
     */
    public synchronized DownloadHelper getController(Context context, BaseAdInfo adInfo, AdDownloadListener listener) {
        String url = adInfo.getActionUrl();
        DownloadHelper task = controllers.get(url);
        if (task != null && task.retrying) {
            return task;
        }
        task = new DownloadHelper(context, url, apkPath(context, url), listener);
        controllers.put(url, task);
        task.start();
        return task;
    }

    // 与 AdClickHandler 安装完成后删除的安装包是同一路径
    public static String apkPath(Context context, String url) {
        // The file name is built around the MD5 hex digest of the URL, so different URLs get
        // different files in the same directory.
        return FileUtils2.getExternalSubDir(context) +
                Base64DecryptUtils.decrypt(new byte[]{}, 184) +
                Md5Utils.md5Hex(url) +
                HexDecryptUtils.decrypt(new byte[]{}, 98);
    }
}
