/*
 * Uploads locally stored events to a server in batches and handles the server's reply. uploadBatch
 * pulls each batch from EventStore and passes its JSON array to sendPayload. sendPayload
 * gzip-compresses the array, encrypts it with a key taken from the first ConfigManager token, and
 * posts it to the CloudConfig upload URL; handleResponse then reads the reply's JSON code. A batch
 * is deleted only after a successful send. A single instance, built through the holder class, owns
 * a HandlerThread whose RetryHandler receives the messages that scheduleMessage queues.
 */
package com.xiaomi.onetrack.database;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.crypto.CipherUtils;
import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.crypto.RecordCodec;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.storage.ReportUploader;
import com.xiaomi.onetrack.util.CloudConfig;
import com.xiaomi.ad.common.io.StreamUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadManager {
    public static final String TAG_SEND = null;
    public static final String TAG_RESULT = null;
    public static final String TAG_ERROR = null;
    private static final String KEY_MESSAGE = null;
    private static final String KEY_CODE = null;
    private static final String KEY_DATA = null;
    /**
     * Assigned once in the constructor; scheduleMessage checks it for null before forwarding.
     */
    private RetryHandler handler;

    /**
     * Runs once, from SingletonHolder, so getInstance never returns an instance whose handler is
     * unset.
     */
    private UploadManager() {
        backoffRetry();
    }

    /**
     * The JVM initializes SingletonHolder on first use, and class initialization is thread-safe,
     * so every caller gets the same instance.
     */
    public static UploadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns false only when a send fails, leaving that batch stored for a later call; every
     * other path returns true. Example: two batches, the first not last and the second last, are
     * each sent and deleted, and the loop then exits.
     */
    public boolean uploadBatch(int type) {
        Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 152), Base64DecryptUtils.decrypt(new byte[]{}, 133));

        QueryResult batch;
        // 逐批上传，直到取到最后一批
        do {
            batch = EventStore.getInstance().queryEvents(type);
            // A null batch means nothing is stored for this type, which counts as success.
            if (batch == null) {
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 40), HexDecryptUtils.decrypt(new byte[]{}, 27) + type);
                return true;
            }

            ArrayList<Long> ids = batch.ids;
            boolean sent = this.sendPayload(batch.events);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 231) + sent);
            if (!sent) {
                return false;
            }

            // If deleting the sent rows removes none, the loop stops and still returns true.
            if (EventStore.getInstance().deleteEvents(ids) == 0) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 234), HexDecryptUtils.decrypt(new byte[]{}, 165), new Throwable());
                return true;
            }
        } while (!batch.isLast);

        Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 111), Base64DecryptUtils.decrypt(new byte[]{}, 241) + type);
        return true;
    }

    /**
     * Scheduled retry messages run on this dedicated thread's looper, not on the caller's thread.
     */
    private void backoffRetry() {
        HandlerThread thread = new HandlerThread(Base64DecryptUtils.decrypt(new byte[]{}, 246));
        thread.start();
        this.handler = new RetryHandler(thread.getLooper());
    }

    private byte[] encryptPayload(byte[] data) {
        // A null input arrives when gzipCompress has failed.
        if (data == null) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 39), HexDecryptUtils.decrypt(new byte[]{}, 25));
            return null;
        } else {
            String[] tokens = ConfigManager.getInstance().getTokens();
            // Requires at least one token; the first one, decoded by RecordCodec, is the
            // encryption key.
            byte[] key = RecordCodec.decode(tokens[0]);
            return CipherUtils.encryptBytes(data, key);
        }
    }

    /**
     * Returns true only for code 0; optInt yields 0 when the field is absent, so a reply without a
     * code also succeeds. Code -3 triggers a config refetch but still returns false, and
     * unparseable JSON returns false.
     */
    private boolean handleResponse(String response) {
        boolean success = false;

        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 130));
            if (code == 0) {
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 218), HexDecryptUtils.decrypt(new byte[]{}, 158));
                // Settings in the reply are applied only on success.
                ReportUploader.applyConfig(json);
                success = true;
            } else if (code == -3) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 254), Base64DecryptUtils.decrypt(new byte[]{}, 140));
                ConfigManager.getInstance().fetchConfig();
            } else {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 107), HexDecryptUtils.decrypt(new byte[]{}, 180) + code);
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 65), Base64DecryptUtils.decrypt(new byte[]{}, 159), e);
        }

        return success;
    }

    /**
     * Any exception, including a network failure, is logged and reported as false, as is a null or
     * empty reply.
     */
    private boolean sendPayload(JSONArray events) {
        boolean success = false;

        try {
            String url = CloudConfig.getInstance().getUploadUrl();
            String content = events.toString();
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 184), Base64DecryptUtils.decrypt(new byte[]{}, 149) + content);
            // Compression happens before encryption. If compression fails, body is null,
            // body.length throws, and the catch below returns false.
            byte[] body = this.encryptPayload(gzipCompress(content));
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 95), Base64DecryptUtils.decrypt(new byte[]{}, 237) + content.length()
                    + Base64DecryptUtils.decrypt(new byte[]{}, 99) + body.length);
            String response = HttpHelper.postBytes(url, body);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{48, 54, 80, 80, 111, 77, 71, 108, 119, 76, 76, 51, 109, 102, 54, 88, 43, 90, 119, 61, 10}, 134),
                    HexDecryptUtils.decrypt(new byte[]{}, 155) + response);
            if (!TextUtils.isEmpty(response)) {
                success = this.handleResponse(response);
            }
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 55), Base64DecryptUtils.decrypt(new byte[]{}, 197), e);
        }

        return success;
    }

    /**
     * 将字符串 GZIP 压缩，失败时返回 null
     * @param content 要压缩的字符串
     * @return 压缩后的字节数组
     */
    private static byte[] gzipCompress(String content) {
        ByteArrayOutputStream byteStream = null;
        GZIPOutputStream gzipStream = null;
        byte[] result;

        try {
            // The uncompressed byte length serves only as the buffer's initial capacity.
            byteStream = new ByteArrayOutputStream(content.getBytes(HexDecryptUtils.decrypt(new byte[]{}, 219)).length);
            gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(content.getBytes(HexDecryptUtils.decrypt(new byte[]{}, 236)));
            // finish writes the gzip trailer; without it, toByteArray would return an incomplete
            // stream.
            gzipStream.finish();
            result = byteStream.toByteArray();
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 143), HexDecryptUtils.decrypt(new byte[]{}, 154) + e.toString());
            result = null;
        } finally {
            // Both streams are closed on success and on failure, and close errors are ignored.
            StreamUtils.closeQuietly(byteStream);
            StreamUtils.closeQuietly(gzipStream);
        }

        return result;
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first used, which starts the retry thread.
         */
        private static final UploadManager INSTANCE = new UploadManager();

        private SingletonHolder() {}

        public static UploadManager getInstance() {
            return INSTANCE;
        }

    }

    /**
     * synchronized so that concurrent callers queue messages one at a time; the type and force
     * flag pass unchanged to RetryHandler.
     */
    public synchronized void scheduleMessage(int type, boolean force) {
        if (this.handler != null) {
            this.handler.scheduleMessage(type, force);
        } else {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 123), HexDecryptUtils.decrypt(new byte[]{}, 177));
        }

    }
}
