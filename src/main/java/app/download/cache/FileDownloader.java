/*
 * Downloads a URL into a local file on background threads and reports the result through the
 * inherited notifyFailed and notifyComplete callbacks. startDownload screens requests against the
 * pending set and the Wi-Fi condition, and queues the accepted ones as DownloadTask runnables.
 * Each task fetches over HTTP, writes the body to the target path, and takes its URL out of the
 * shared pending set on every exit, so the URL can be requested again.
 */
package app.download.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.device.AppLogger;
import app.device.TimeUtils;
import app.io.StreamUtils;
import app.net.api.HttpResponse;
import app.net.api.HttpUrlClient;
import app.net.NetworkUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader extends Downloader {

    /**
     * Timeout for the HTTP request: three MINUTE_MS units.
     */
    public static final int timeoutMillis = TimeUtils.MINUTE_MS * 3;
    public ExecutorService executor;
    public Set<String> pendingUrls;
    public Context appContext;

    public FileDownloader(Context context) {
        // Four fixed threads, so at most four downloads run at once and later ones wait in the
        // queue.
        this.executor = Executors.newFixedThreadPool(4);
        // Synchronized because the calling thread adds URLs while pool threads remove them.
        this.pendingUrls = Collections.synchronizedSet(new HashSet<String>());
        this.appContext = context.getApplicationContext();
    }

    public static Set getPendingUrls(FileDownloader downloader) {
        return downloader.pendingUrls;
    }

    @Override
    public void startDownload(String url, String url2, boolean notifyOnFinish, boolean requireWifi) {
        // A URL that is already pending is ignored with no callback. Otherwise it fails with -1
        // when requireWifi is set off Wi-Fi or the target path is empty, and it is queued when
        // both checks pass.
        if (!pendingUrls.contains(url) && (!requireWifi || NetworkUtils.isWifi(this.appContext))) {
            if (!TextUtils.isEmpty(url2)) {
                // The URL is marked before queuing, so repeat calls are ignored until the task
                // finishes.
                pendingUrls.add(url);
                this.executor.execute(new DownloadTask(url, url2, notifyOnFinish));
            } else {
                notifyFailed(url, -1);
            }
        } else if (!pendingUrls.contains(url)) {
            notifyFailed(url, -1);
        }
    }

    public class DownloadTask implements Runnable {

        public String url;
        public String filePath;
        public boolean notifyOnFinish;

        public DownloadTask(String url, String filePath, boolean notifyOnFinish) {
            this.url = url;
            this.filePath = filePath;
            this.notifyOnFinish = notifyOnFinish;
        }

        @Override
        public void run() {
            HttpResponse response = new HttpUrlClient().executeRequest(HttpRequest.a(this.url), timeoutMillis);
            // A null or unsuccessful response logs an error, which includes the server message
            // only when it is non-empty. The task then clears the URL and reports failure with -1.
            if (response == null || !response.isSuccess()) {
                if (response == null) {
                    AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 145), HexDecryptUtils.decrypt(new byte[]{}, 112));
                } else {
                    String message;
                    String tag;
                    if (TextUtils.isEmpty(response.getMessage())) {
                        message = Base64DecryptUtils.decrypt(new byte[]{}, 193) +
                        response.getStatusCode() + Base64DecryptUtils.decrypt(new byte[]{}, 244) + this.url;
                        tag = HexDecryptUtils.decrypt(new byte[]{}, 179);
                    } else {
                        message = Base64DecryptUtils.decrypt(new byte[]{}, 121) +
                        response.getStatusCode() + HexDecryptUtils.decrypt(new byte[]{}, 235) + response.getMessage() +
                        HexDecryptUtils.decrypt(new byte[]{}, 18) + this.url;
                        tag = HexDecryptUtils.decrypt(new byte[]{}, 8);
                    }
                    AppLogger.error(tag, message);
                }
                pendingUrls.remove(this.url);
                notifyFailed(this.url, -1);
                return;
            }
            InputStream body = response.getBody();
            FileOutputStream os = null;
            // A null body writes nothing, yet the task still ends in notifyComplete.
            if (body != null) {
                try {
                    // API 26 and later use Files.copy and replace any existing file; older
                    // versions loop, reading at most 1024 bytes per call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Files.copy(body, Paths.get(this.filePath), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        byte[] buffer = new byte[8192];
                        os = new FileOutputStream(this.filePath);
                        int read;
                        while ((read = body.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 131), HexDecryptUtils.decrypt(new byte[]{}, 46)
                            + e.getMessage() + HexDecryptUtils.decrypt(new byte[]{}, 242) + this.url);
                    // Returning here skips notifyComplete; the finally block still closes both
                    // streams and clears the pending URL.
                    notifyFailed(this.url, -1);
                    return;
                } finally {
                    StreamUtils.closeQuietly(os);
                    StreamUtils.closeQuietly(body);
                    // On success the URL is removed here and again below, which is harmless for a
                    // set.
                    if (getPendingUrls(FileDownloader.this) != null
                            && !getPendingUrls(FileDownloader.this).isEmpty()) {
                        getPendingUrls(FileDownloader.this).remove(this.url);
                    }
                }
            }
            pendingUrls.remove(this.url);
            notifyComplete(this.url, this.notifyOnFinish);
        }
    }
}
