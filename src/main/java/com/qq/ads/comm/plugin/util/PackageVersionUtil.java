/*
 * Reads an installed package's versionName and reports each handled failure as event 100192 with a
 * code: 1 for an empty name, 2 for no context, 3 for no PackageManager, 4 for a null PackageInfo,
 * and 5 for a package that is not found. Code 5 is sampled; the handled failures return null,
 * while success returns the version without reporting.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;

import java.util.Random;

public class PackageVersionUtil {
	public static String getSdkPackageVersion() {
		// Sample rate out of 10,000 for not-found reports, taken from config with a default of
		// 1000.
		int sampleRate = SdkContext.getInstance().getConfig().getInt(
				Base64DecryptUtils.decrypt(new byte[] {}, 11), 1000);
		return getPackageVersion(Base64DecryptUtils.decrypt(new byte[] {}, 13), sampleRate);
	}

	public static String getPackageVersion(String packageName, int sampleRate) {
		ReportParams reportParams = new ReportParams();
		Integer errorCode;
		// An empty name is reported without the package parameter, which every later path
		// includes.
		if (TextUtils.isEmpty(packageName)) {
			Logger.debug(HexDecryptUtils.decrypt(new byte[] {}, 143));
			errorCode = 1;
		} else {
			reportParams.put(HexDecryptUtils.decrypt(new byte[] {}, 34), packageName);
			Context context = SdkContext.getInstance().getContext();
			if (context != null) {
				try {
					PackageManager packageManager = context.getPackageManager();
					Integer failCode;
					if (packageManager == null) {
						Logger.debug(HexDecryptUtils.decrypt(new byte[] {}, 73) + packageName);
						failCode = 3;
					} else {
						PackageInfo packageInfo = packageManager
								.getPackageInfo(packageName, 0);
						if (packageInfo != null) {
							return packageInfo.versionName;
						}
						Logger.debug(Base64DecryptUtils.decrypt(new byte[] {}, 249) + packageName);
						failCode = 4;
					}
					// Codes 3 and 4 are reported on every occurrence, unlike code 5.
					ReportManager.report(100192, null, failCode, reportParams);
					return null;
				} catch (PackageManager.NameNotFoundException e) {
					String message = e.toString();
					Logger.debug(HexDecryptUtils.decrypt(new byte[] {}, 165), message);
					// nextInt(10000) falls in 0..9999, so the default 1000 reports about 10% of
					// not-found cases, 0 reports none and 10000 or more reports all.
					if (new Random().nextInt(10000) < sampleRate) {
						ReportManager.report(100192, null, Integer.valueOf(5), reportParams);
					}
					return null;
				}
			}
			Logger.debug(Base64DecryptUtils.decrypt(new byte[] {}, 59) + packageName);
			errorCode = 2;
		}
		ReportManager.report(100192, null, errorCode, reportParams);
		return null;
	}

}
