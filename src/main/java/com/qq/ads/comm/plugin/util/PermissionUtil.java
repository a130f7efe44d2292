package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class PermissionUtil {

  public static boolean checkCallingPermission(Context context) {
    return context.checkCallingOrSelfPermission(Base64DecryptUtils.decrypt(new byte[]{}, 127)) == PackageManager.PERMISSION_GRANTED;
  }
}
