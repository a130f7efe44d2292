package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.io.File;

public class AppInfoUtil {

  public static Boolean debuggable;

  public static long getApkSize(Context context) {
    if (context == null) {
      return 0;
    }
    try {
      ApplicationInfo info =
          context
              .getApplicationContext()
              .getPackageManager()
              .getApplicationInfo(context.getPackageName(), 0);
      return new File(info.sourceDir).length();
    } catch (Exception e) {
      Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 112) + e.getMessage());
    }
    return 0;
  }

  public static Boolean isDebuggable(Context context) {
    if (debuggable == null) {
      try {
        debuggable = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      } catch (Exception e) {
        // ignore
      }
    }
    return debuggable;
  }

  public static boolean isLauncherApp(Context context) {
    boolean result = false;
    if (context != null) {
      String pkgName = context.getApplicationInfo().packageName;
      if (!TextUtils.isEmpty(pkgName)) {
        Intent intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 147));
        intent.addCategory(Base64DecryptUtils.decrypt(new byte[]{}, 52));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null) {
          ActivityInfo activityInfo = info.activityInfo;
          if (activityInfo != null) {
            result = pkgName.equals(activityInfo.packageName);
          }
        }
      }
    }
    return result;
  }

  public static boolean isHostApp(Context context) {
    return TextUtils.equals(context.getApplicationContext().getPackageName(), SdkContext.getInstance().getAppStatus().getPackageName());
  }

  public static boolean isSystemApp(Context context) {
    return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM)
        != 0;
  }
}
