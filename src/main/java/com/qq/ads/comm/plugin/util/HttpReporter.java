/*
 * Sends GET requests through NetClient without returning anything to the caller. The overloads
 * default to high priority, no headers and a callback that only logs. An empty URL is logged and
 * dropped.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.net.NetCallback;
import com.qq.e.comm.plugin.net.NetClient;
import com.qq.e.comm.plugin.net.NetTask;
import com.qq.e.comm.plugin.net.http.Request;
import com.qq.e.comm.plugin.net.http.Response;
import com.qq.e.comm.plugin.net.http.SimpleRequest;

import java.util.Map;

public class HttpReporter {

  public HttpReporter() {
  }

  /**
   * Defaults to high priority and a logging-only callback.
   */
  public static void request(String url) {
    request(url, true, null);
  }


  public static void request(String url, boolean highPriority) {
    request(url, highPriority, null);
  }

  public static void request(String url, boolean highPriority, NetCallback emoResultListener) {
    request(url, highPriority, null, emoResultListener);
  }

  public static void request(final String url, boolean highPriority,
      Map<String, String> headers,
      NetCallback emoResultListener) {
    // A null or empty URL returns before any request is built, so no callback ever fires.
    if (TextUtils.isEmpty(url)) {
      Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 238), new Object[0]);
      return;
    }
    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 57) + url, new Object[0]);
    Request request = new SimpleRequest(url, Request.Method.GET, null);
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        request.addHeader(entry.getKey(), entry.getValue());
      }
    }
    String logMsg = Logger.describeRequest(request);
    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 156), logMsg);
    // The default callback only logs the status code or exception message together with the URL. A
    // caller-supplied callback replaces this logging entirely.
    if (emoResultListener == null) {
      emoResultListener = new NetCallback() {
        @Override
        public void onResponse(Request request, Response response) {
          Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 144) + url + Base64DecryptUtils.decrypt(new byte[]{}, 43) + response.getStatusCode(),
              new Object[0]);
        }

        @Override
        public void onException(Exception e) {
          Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 87) + url + HexDecryptUtils.decrypt(new byte[]{}, 165) + e.getMessage());
        }
      };
    }
    // highPriority selects NetTask.Priority.High or Low. The outcome reaches the caller only
    // through the callback.
    NetClient.getInstance().execute(request, highPriority ? NetTask.Priority.High : NetTask.Priority.Low, emoResultListener);
  }
}
