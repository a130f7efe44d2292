package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.core.config.ConfigProvider;

import java.util.Random;

public class SamplingUtil {

  public static final Random random = new Random(System.currentTimeMillis());

  public static void init() {
  }

  public static boolean isSampled(int sampleRate, int totalRate) {
    return sampleRate > 0 && totalRate > 0 && (sampleRate >= totalRate || random.nextInt(totalRate)
        < sampleRate);
  }

  public static boolean shouldSample() {
    ConfigProvider configProvider = SdkContext.getInstance().getConfigProvider();
    if (configProvider != null) {
      int sampleRate = configProvider.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 4), 10);
      return isSampled(sampleRate, 10 * 1000);
    }
    return false;
  }
}
