/*
 * Derives the cellular network type as a string, follows HTTP redirects and checks connectivity.
 * getNetworkType2 returns null when there is no active network or it is not mobile. For LTE on
 * Android Q or later, with a config flag that defaults to 1, it asks checkNetworkState to inspect
 * the ServiceState. That state is read per data subscription through reflection, or from the
 * default state if that fails. The type becomes 10013 when the state text contains either marker.
 * followRedirects reconnects on 301/302/303 up to a configured limit, copying timeouts and request
 * headers, and reports the outcome.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class NetworkUtil {

  /**
   * Returns networkType unchanged when the settings check is off or any step throws. For example,
   * LTE 13 with a marked service state gives 10013.
   */
  public static int checkNetworkState(Context context, int networkType) {
    if (!SdkContext.getInstance().getSettings().isServiceStateCheckEnabled()) {
      return networkType;
    }

    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 245));
      int dataSubId = getDataSubscriptionId();
      ServiceState serviceState = null;
      // A subscription id of -1 means none is available, so the reflective per-subscription lookup
      // is skipped.
      if (dataSubId != -1) {
        String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 130);
        try {
          // The method is looked up by name with an int parameter. Any failure leaves serviceState
          // null, and the default state below is used instead.
          Method method = TelephonyManager.class.getDeclaredMethod(methodName, Integer.TYPE);
          method.setAccessible(true);
          serviceState = (ServiceState) method.invoke(telephonyManager, new Object[]{Integer.valueOf(dataSubId)});
        } catch (Throwable e) {
          e.printStackTrace();
          serviceState = null;
        }
      }
      // No state for the data subscription: use the default service state
      if (serviceState == null) {
        serviceState = telephonyManager.getServiceState();
      }

      if (serviceState != null && containsNetworkMarker(serviceState.toString())) {
        networkType = 10013;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return networkType;
  }

  public static String getNetworkType2() {
    Context context = SdkContext.getInstance().getContext();
    TelephonyManager telephonyManager = null;

    String str;
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 134));
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) {
        return null;
      }
      if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
        return null;
      }
      telephonyManager = (TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 255));
      int networkType = telephonyManager.getNetworkType();
      // An unknown type from telephony falls back to the NetworkInfo subtype.
      if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
        networkType = info.getSubtype();
      }
      // Only LTE is rechecked, and only when the flag is 1; the flag counts as 1 when unset. For
      // example, LTE on Q with the flag at 1 can become "10013", while other types stay as their
      // numeric string.
      if (networkType == TelephonyManager.NETWORK_TYPE_LTE
          && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
          && SdkContext.getInstance().getSdkConfig().getInteger(Base64DecryptUtils.decrypt(new byte[]{}, 9), 1) == 1) {
        str = String.valueOf(checkNetworkState(context, networkType));
      } else {
        str = String.valueOf(networkType);
      }
    } catch (Exception e) {
      // Any exception, such as a null manager, gives null, the same as the non-mobile case.
      return null;
    }

    return str;
  }

  /**
   * Returns null for null input. Otherwise it returns a connection already connected to the first
   * non-redirect response, or throws IOException once the limit is reached.
   */
  public static HttpURLConnection followRedirects(HttpURLConnection initConn) throws IOException {
    HttpURLConnection conn = initConn;
    if (initConn == null) {
      return null;
    } else {
      // The limit defaults to 3. With 3, three redirect responses make i reach 3 and the method
      // throws without connecting to the last target. With 0, the loop never runs and the method
      // throws at once.
      int maxRedirects = SdkContext.getInstance().getSdkConfig().getInteger(HexDecryptUtils.decrypt(new byte[]{}, 166), 3);
      int i = 0;
      int initConnectTimeout = initConn.getConnectTimeout();
      int initReadTimeout = initConn.getReadTimeout();

      Map initReqProps;
      List values;
      // Request properties are read once before the first connect, because URLConnection refuses
      // getRequestProperties after connecting. The update clause conn = conn does nothing; conn is
      // reassigned in the body.
      for (initReqProps = initConn.getRequestProperties();
          i < maxRedirects; conn = conn) {
        conn.connect();

        int responseCode;
        try {
          responseCode = conn.getResponseCode();
        } catch (IndexOutOfBoundsException e) {
          // Rewrapped so callers only have to handle IOException.
          throw new IOException(e.getMessage());
        }

        if (!isRedirectCode(responseCode)) {
          break;
        }

        ++i;
        String url = conn.getHeaderField(HexDecryptUtils.decrypt(new byte[]{}, 1));
        // The redirect target comes from a response header, and the old connection is closed
        // before the new one opens.
        conn.disconnect();
        conn = (HttpURLConnection) new URL(url).openConnection();
        // A new connection inherits nothing, so the original timeouts are copied. Every header
        // value is also added one at a time, which keeps multi-valued headers intact.
        conn.setConnectTimeout(initConnectTimeout);
        conn.setReadTimeout(initReadTimeout);
        if (initReqProps != null) {
          Iterator entryIterator = initReqProps.entrySet().iterator();

          while (entryIterator.hasNext()) {
            Entry entry = (Entry) entryIterator.next();
            String key = (String) entry.getKey();
            values = (List) entry.getValue();
            if (values != null && !values.isEmpty()) {
              Iterator item = values.iterator();

              while (item.hasNext()) {
                String value = (String) item.next();
                conn.addRequestProperty(key, value);
              }
            }
          }
        }
      }

      // Reaching the limit means the last response was still a redirect. Event 100322 is reported
      // with the limit before the throw.
      if (i == maxRedirects) {
        ReportManager.report(100322, null, new Object[]{Integer.valueOf(maxRedirects)});
        throw new IOException(HexDecryptUtils.decrypt(new byte[]{}, 194) + maxRedirects
            + HexDecryptUtils.decrypt(new byte[]{}, 102) + conn.getURL());
      } else {
        // When at least one redirect was followed, event 100342 carries the redirect count plus
        // the start and final URLs.
        if (i > 0) {
          ReportParams params = new ReportParams();
          String urlString = initConn.getURL().toString();
          params.put(HexDecryptUtils.decrypt(new byte[]{}, 85), urlString);
          urlString = conn.getURL().toString();
          params.put(Base64DecryptUtils.decrypt(new byte[]{}, 31), urlString);
          ReportManager.report(100342, null, new Object[]{Integer.valueOf(i), params});
        }

        return conn;
      }
    }
  }

  /**
   * Only 302, 301 and 303 count as redirects. Other 3xx codes, such as 307, are returned to the
   * caller as final responses.
   */
  public static boolean isRedirectCode(int responseCode) {
    return responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
  }

  /**
   * Returns false for a null context, a missing manager, no active network or any exception. It
   * returns true only when the network is connected and its state is CONNECTED.
   */
  public static boolean isNetworkConnected(Context context) {
    boolean ret = false;
    if (context == null) {
      return ret;
    } else {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 234));
      if (connectivityManager != null) {
        try {
          NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getState() == NetworkInfo.State.CONNECTED;
          }
        } catch (Throwable e) {
          ;
        }
      }

      return ret;
    }
  }

  /**
   * True when the text is non-empty and contains either of two marker strings.
   */
  public static boolean containsNetworkMarker(String serviceStateStr) {
    return !TextUtils.isEmpty(serviceStateStr)
        && (serviceStateStr.contains(Base64DecryptUtils.decrypt(new byte[]{}, 21))
            || serviceStateStr.contains(HexDecryptUtils.decrypt(new byte[]{}, 231)));
  }

  public static int getDataSubscriptionId() {
    // getDefaultDataSubscriptionId needs API 24 (Android N); older versions get -1.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? SubscriptionManager.getDefaultDataSubscriptionId() : -1;
  }
}
