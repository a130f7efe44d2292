/*
 * Sends account registration and login forms and reports the outcome through a callback. Both
 * public senders build an ordered parameter map and call send. send reads the server address on
 * the calling thread, runs post on TaskExecutor, parses the JSON answer and posts status, message
 * and user id to the main thread. post is a blocking form POST that returns the body only for HTTP
 * 200. Any exception on the way, including a missing address, ends as status -1 with the
 * exception's message.
 */
package app.notice;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import app.device.util.DeviceUtils;
import app.lifecycle.bootstrap.AppContext;
import app.util.task.TaskExecutor;

/**
 * 账号请求：实名注册与实名登录。账号服务器的地址写在应用清单的meta-data "account_server"里；
 * 表单以POST提交到 地址/register 或 地址/login，回答是JSON {status, message, userId}，
 * 在主线程交给回调；请求失败时 status 为-1，message 为失败原因。
 */
public class RequestSender {
    public static final String KEY_SERVER = "account_server";
    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    public static final int TIMEOUT = 10000;

    public interface StatusCallback {
        void onStatus(int status, String message, int userId);
    }

    /**
     * Created lazily under getInstance's class lock, so only one instance is ever made.
     */
    public static RequestSender instance;

    public static synchronized RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    /**
     * 实名注册
     */
    public void sendWithParams(String username, String password, String phone, String idCard, StatusCallback callback) {
        // LinkedHashMap keeps insertion order, so the form body lists username, password, phone
        // and idcard in that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("phone", phone);
        params.put("idcard", idCard);
        send("register", params, callback);
    }

    /**
     * 实名登录（账号、密码、身份证号）
     */
    public void sendWithExtra(String account, String password, String idCard, StatusCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("idcard", idCard);
        send("login", params, callback);
    }

    public void send(final String path, final Map<String, String> params, final StatusCallback callback) {
        Context context = AppContext.getInstance().getContext();
        // Read here, before the task switches threads. With no context the address is empty, and
        // the background task reports that as a failure.
        final String server = context == null ? "" : DeviceUtils.getMetaData(context, KEY_SERVER);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Defaults kept when the request throws: status -1 and userId 0.
                int status = -1;
                String message;
                int userId = 0;
                try {
                    // An empty address throws, so it takes the same failure path as a network
                    // error.
                    if (TextUtils.isEmpty(server)) {
                        throw new IllegalStateException("no account server");
                    }
                    // For example, address S with path login posts to S/login. A body that is not
                    // JSON throws and becomes status -1.
                    JSONObject answer = new JSONObject(post(server + "/" + path, params));
                    // Missing fields fall back to status -1, an empty message and userId 0. A
                    // reply without status therefore reads as a failure.
                    status = answer.optInt("status", -1);
                    message = answer.optString("message", "");
                    userId = answer.optInt("userId", 0);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of failing.
                    message = String.valueOf(e.getMessage());
                }
                final int s = status;
                final String m = message;
                final int u = userId;
                // The callback always runs on the main thread. A null callback discards the
                // result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStatus(s, m, u);
                        }
                    }
                });
            }
        });
    }

    public static String post(String url, Map<String, String> params) throws Exception {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Uri.Builder percent-encodes each key and value. The encoded query becomes the form
            // body.
            form.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        byte[] body = form.build().getEncodedQuery().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200 throws, even another 2xx code. The callback's message then
            // reads, for example, HTTP 500.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until end of stream, then decodes the whole body as UTF-8.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs even when writing, reading or the status check throws.
            connection.disconnect();
        }
    }
}
