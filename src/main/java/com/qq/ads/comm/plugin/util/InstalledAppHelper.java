/*
 * Reports which apps from a server-configured list are installed, as a joined string of their
 * numeric ids. getInstalledApps reads the list from SdkContext config. parseIdMap splits it into
 * id-to-package pairs, and joinInstalledIds checks each package with ApkInstallChecker. The result
 * is cached in the two volatile fields and reused until the config string changes.
 */
package com.qq.ads.comm.plugin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.apkmanager.util.ApkInstallChecker;
import com.qq.e.comm.plugin.core.SdkContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class InstalledAppHelper {
  /**
   * Holds the config string that produced installedApps; null until the first successful
   * computation.
   */
  public static volatile String lastSource;
  public static volatile String installedApps;

  /**
   * 获取已安装的app列表
   *
   * @return 已安装的app列表
   */
  public static String getInstalledApps() {
    try {
      Context ctx = SdkContext.getInstance().getContext();
      String source = SdkContext.getInstance().getConfig().getString(
              HexDecryptUtils.decrypt(new byte[]{}, 81)
      );
      // An empty or missing config returns "" without touching the cache.
      if (TextUtils.isEmpty(source)) {
        return "";
      }
      if (lastSource == null || !lastSource.equals(source)) {
        if (ctx != null && !TextUtils.isEmpty(source)) {
          String[] sourceArray = source
                  .split(
                          Base64DecryptUtils.decrypt(new byte[]{}, 231)
                  );
          Map<Integer, String> sourceMap = parseIdMap(sourceArray);
          String result = joinInstalledIds(ctx, sourceMap);
          // installedApps is written before lastSource, so a thread that sees the new lastSource
          // also sees the matching result.
          installedApps = result;
          lastSource = source;
          return result;
        }
      } else {
        Logger.debug(
                HexDecryptUtils.decrypt(new byte[]{}, 136)
        );
        return installedApps;
      }
    } catch (Throwable e) {
      // do nothing
    }
    // Also reached when the config changed but the context is null; nothing is cached then.
    return "";
  }

  public static String joinInstalledIds(Context ctx, Map<Integer, String> sourceMap) {
    StringBuilder installedApps = new StringBuilder();
    Iterator<Entry<Integer, String>> iterator = sourceMap.entrySet().iterator();
    // Id order follows HashMap iteration, so the order of ids in the output is not defined.
    while (iterator.hasNext()) {
      Entry<Integer, String> entry = iterator.next();
      if (ApkInstallChecker.isInstalled(ctx, entry.getValue())) {
        installedApps.append(Base64DecryptUtils.decrypt(new byte[]{}, 76));
        installedApps.append(entry.getKey());
      }
    }
    // drop the leading separator
    return installedApps.length() > 1 ? installedApps.substring(1) : "";
  }

  @SuppressLint("UseSparseArrays")
  public static Map<Integer, String> parseIdMap(String[] sourceArray) {
    Map<Integer, String> sourceMap = new HashMap<Integer, String>();
    for (String entry : sourceArray) {
      if (!TextUtils.isEmpty(entry)) {
        // split treats the delimiter as a regular expression. An entry yields a pair only if it
        // splits into exactly two parts.
        String[] splitEntry = entry.split(
                Base64DecryptUtils.decrypt(new byte[]{}, 59)
        );
        if (splitEntry.length == 2) {
          try {
            // Non-numeric ids are dropped by the catch. A repeated id keeps the package from the
            // later entry.
            sourceMap.put(Integer.parseInt(splitEntry[0]), splitEntry[1]);
          } catch (Throwable e) {
            // ignore
          }
        }
      }
    }
    return sourceMap;
  }
}
