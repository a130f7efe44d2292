/*
 * Takes URLs to download into cache entries, tracks which ones are in flight, and tells registered
 * listeners when each entry is committed or fails. enqueue asks the backend for a write path and
 * starts the downloader. The downloader then reports back through mCallback, which commits or
 * aborts the pending entry before notifying listeners. Lookups go to the backend first. If
 * headerOnly is set, MsaDiskLruCacheProxyService is asked next, and its result decides whether an
 * empty entry is committed. urlCache and listeners are shared between caller threads and the
 * downloader's callback thread.
 */
package app.download.cache;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;

import app.device.AppLogger;
import app.device.SdkState;
import app.device.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class CacheProxy {

    public interface ProxyListener {
        void onError(String uri);
        void onSuccess(String uri);
    }

    public CacheBackend backend;
    public Downloader downloader;
    /**
     * URLs whose download is in progress; it is a synchronized list, so callers and the download
     * callback can change it from different threads.
     */
    public List<String> urlCache;
    /**
     * A copy-on-write set lets listeners be added or removed while a notify loop iterates, and it
     * ignores duplicate registrations.
     */
    public CopyOnWriteArraySet<ProxyListener> listeners;

    // Callback of file download.
    public DownloadCallback mCallback = new DownloadCallback() {
        // The URL is removed from urlCache before the commit, so the same URL can be enqueued
        // again once the callback starts.
        @Override
        public void onDownloadComplete(String uri, boolean success) {
            if (success) {
                // The check runs on a pool thread, so it does not delay the commit or the listener
                // calls below.
                forwardVerify(uri);
            }
            urlCache.remove(uri);
            // The entry is committed even when success is false; listeners get onSuccess only if
            // the backend reports the commit worked.
            if (backend.commitEntry(uri, true)) {
                notifySuccess(uri);
            } else {
                notifyError(uri);
            }
        }

        @Override
        public void onDownloadFailed(String uri, int code) {
            urlCache.remove(uri);
            // Cleanup cache entry.
            backend.commitEntry(uri, false);
            // Always forward error
            notifyError(uri);
        }
    };

    public CacheProxy(CacheBackend backend, Downloader downloader) {
        this.backend = backend;
        this.downloader = downloader;
        this.urlCache = Collections.synchronizedList(new ArrayList<String>());
        this.listeners = new CopyOnWriteArraySet<ProxyListener>();
        // Registers this proxy's callback as the downloader's single listener, replacing any
        // listener set before.
        downloader.setListener(mCallback);
    }

    public void enqueue(String uri, boolean pauseDownload, boolean receiveProgress) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        String url = uri;
        // A URL already in flight is ignored, so at most one download per URL runs through this
        // proxy at a time.
        if (urlCache.contains(uri)) {
            return;
        }
        urlCache.add(url);
        AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 28), new Object[0]);
        // getWritePath opens the backend's pending editor for this URL, which mCallback later
        // commits or aborts; it may return null.
        downloader.startDownload(url, backend.getWritePath(uri), pauseDownload, receiveProgress);
    }

    public synchronized void addListener(ProxyListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ProxyListener listener) {
        listeners.remove(listener);
    }

    public void requestDownload(String url, boolean debugLog) {
        // Always passes false for receiveProgress.
        enqueue(url, debugLog, false);
    }

    /**
     * Synchronized with notifySuccess, so listener callbacks for different URLs never run
     * concurrently on this proxy.
     */
    public final synchronized void notifyError(String uri) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 26),
                HexDecryptUtils.decrypt(new byte[]{}, 149) + uri);
        for (ProxyListener listener : listeners) {
            if (listener != null) {
                listener.onError(uri);
            }
        }
    }

    public final synchronized void notifySuccess(String uri) {
        AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 161), new Object[0]);
        for (ProxyListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(uri);
            }
        }
    }

    public String getCachedPath(String url, boolean headerOnly) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String ret = backend.getCachedPath(url);
        if (ret != null) {
            AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 35));
            return ret;
        }

        // Only reached on a cache miss. A zero result from the service makes the code open an
        // editor and commit it at once, so the second backend lookup can find an entry.
        if (headerOnly) {
            try {
                MsaDiskLruCacheProxyService handler = new MsaDiskLruCacheProxyService(SdkState.getApplication());
                int code = handler.b(backend.getCacheKey(url));
                if (code == 0) {
                    AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 255));
                    backend.getWritePath(url);
                    backend.commitEntry(url, true);
                } else {
                    AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 128), HexDecryptUtils.decrypt(new byte[]{}, 1) + code);
                }
            } catch (Throwable t) {
                AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 212), HexDecryptUtils.decrypt(new byte[]{}, 65) + t.getMessage());
            }
        }
        // Returns null if there was no entry and the service path did not create one.
        return backend.getCachedPath(url);
    }

    public final void forwardVerify(final String url) {
        // A Throwable from the service is caught and only logged, so a failure here never reaches
        // the download callback thread.
        ThreadUtils.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MsaDiskLruCacheProxyService handler = new MsaDiskLruCacheProxyService(SdkState.getApplication());
                    int code = handler.a(backend.getCacheKey(url));
                    if (code == 0) {
                        AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 99), HexDecryptUtils.decrypt(new byte[]{}, 81));
                    } else {
                        AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 114), HexDecryptUtils.decrypt(new byte[]{}, 50) + code);
                    }
                } catch (Throwable t) {
                    AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 59), HexDecryptUtils.decrypt(new byte[]{}, 122) + t.getMessage());
                }
            }
        });
    }
}
