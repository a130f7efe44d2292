package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.ad.AdLoaderConfig;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.device.DeviceId;
import com.qq.e.comm.plugin.report.EventReporter;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInstallReporter {

  public static final String logTag = HexDecryptUtils.decrypt(new byte[]{}, 51);

  public static final Map<String, Long> installTimes = new ConcurrentHashMap<String, Long>();

  public static long getInstallTime(Context context, String pkgName) {
    PackageManager packageManager = context.getPackageManager();
    long installTime = 0;
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
      installTime = packageInfo.firstInstallTime;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return installTime;
  }

  public static JSONObject toJson() {
    return new JSONObject(installTimes);
  }

  public static void loadInstallTimes(Context context) {
    String configJson =
        SdkContext.getInstance()
            .getConfigProvider()
            .getString(Base64DecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 11));
    try {
      JSONObject jsonObject = new JSONObject(configJson);
      Iterator<String> keyIterator = jsonObject.keys();
      Stack<Pair<String, Long>> pendingReport = new Stack<Pair<String, Long>>();
      while (keyIterator.hasNext()) {
        String appName = keyIterator.next();
        String pkgName = jsonObject.optString(appName);
        long installTime = getInstallTime(context, pkgName);
        Logger.logWithTag(logTag, HexDecryptUtils.decrypt(new byte[]{}, 65), appName, pkgName, installTime);
        installTimes.put(appName, installTime);
        pendingReport.push(new Pair<String, Long>(pkgName, installTime));
      }
      schedulePendingReports(context, pendingReport);
    } catch (JSONException e) {
      Logger.logError(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 241), e);
    }
  }

  public static void reportInstallEvent(
      Context context, String pkgName, long time, AdLoaderConfig config, String contextInfo) {
    if (context == null || TextUtils.isEmpty(pkgName)) {
      return;
    }
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 208), Base64DecryptUtils.decrypt(new byte[]{}, 244));
      jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 169), DeviceId.IMEI.getValue(context));
      jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 215), pkgName);
      jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 213), System.currentTimeMillis() + "");
      jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 213), time + "");
      String installState;
      if (time > 0) {
        installState = HexDecryptUtils.decrypt(new byte[]{}, 253);
      } else {
        installState = Base64DecryptUtils.decrypt(new byte[]{}, 66);
      }
      jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 92), installState);
      EventReporter.report(1006, jsonObject, config, contextInfo);
    } catch (JSONException e) {
      Logger.logError(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 22), e);
    }
  }

  public static void reportInstall(
      Context context, String pkgName, AdLoaderConfig config, String contextInfo) {
    long time = getInstallTime(context, pkgName);
    reportInstallEvent(context, pkgName, time, config, contextInfo);
  }

  public static void schedulePendingReports(
      final Context context, final Stack<Pair<String, Long>> pending) {
    if (pending == null || pending.empty()) {
      return;
    }
    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    scheduler.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        if (pending.empty()) {
          scheduler.shutdown();
          return;
        }
        Pair<String, Long> pair = pending.pop();
        String pkgName = pair.first;
        long time = pair.second;
        reportInstallEvent(context, pkgName, time, null, null);
      }
    }, 0, 1, TimeUnit.SECONDS);
  }
}
