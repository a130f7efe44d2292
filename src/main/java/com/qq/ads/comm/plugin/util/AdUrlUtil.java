/*
 * Adds ad-related query parameters to URLs, and checks whether an integer id appears in a
 * delimited list read from SDK config. appendAdParams changes only URLs for creative types 1 and 4
 * and returns every other input untouched.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.model.AdData;

import java.util.HashSet;
import java.util.Set;

public class AdUrlUtil {
	/**
	 * Tag used to log parse failures in containsId.
	 */
	public static final String logTag = Base64DecryptUtils.decrypt(new byte[] {}, 214);

	public static String appendParam(String url, String value) {
		byte[] keyBytes = new byte[] {};
		return StringUtil.addUrlParam(url, HexDecryptUtils.decrypt(keyBytes, 14), value);
	}

	public static String appendAdParams(String url, AdData adData) {
		// Returns the URL unchanged for an empty URL, a null adData, or any creative type other
		// than 1 or 4.
		if (TextUtils.isEmpty(url)
				|| adData == null
				|| !(adData.getCreativeType() == 1 || adData.getCreativeType() == 4)) {
			return url;
		}
		String decrypt = Base64DecryptUtils.decrypt(new byte[] {}, 151);
		// For video ads the first parameter's value follows orientation: 1280x720 media takes the
		// wide branch, while 720x1280 or a square takes the other.
		if (adData.isVideoAd()) {
			int width = adData.getMediaWidth();
			int height = adData.getMediaHeight();
			if (width > height) {
				byte[] wideBytes = new byte[] {112, 81, 61, 61, 10};
				decrypt = Base64DecryptUtils.decrypt(wideBytes, 148);
			} else {
				byte[] tallBytes = new byte[] {89, 65, 61, 61, 10};
				decrypt = Base64DecryptUtils.decrypt(tallBytes, 82);
			}
		}
		String partialUrl = StringUtil.setUrlParam(url,
				Base64DecryptUtils.decrypt(new byte[] {}, 230), decrypt);
		// The second parameter carries the report info's value as a decimal string and is set on
		// the URL that already has the first parameter.
		String value = String.valueOf(adData.getReportInfo().value);
		byte[] keyBytes = new byte[] {};
		url = StringUtil.setUrlParam(partialUrl, HexDecryptUtils.decrypt(keyBytes, 66), value);

		return url;
	}

	public static boolean containsId(String key, int id) {
		byte[] separatorBytes = new byte[] {};
		String str = Base64DecryptUtils.decrypt(separatorBytes, 226);
		byte[] defaultBytes = new byte[] {};
		// Reads the config string for this key, falling back to a decoded default, and splits it
		// on the decoded separator.
		String[] split = SdkContext.getInstance().getConfig()
				.getString(str, key, HexDecryptUtils.decrypt(defaultBytes, 243))
				.split(Base64DecryptUtils.decrypt(separatorBytes, 226));
		Set hashSet = new HashSet();
		// Parsing stops at the first part that is not an integer, but ids parsed before it stay in
		// the set: parts "3", "x", "5" give {3}, so id 5 is reported absent.
		try {
			for (String part : split) {
				hashSet.add(Integer.valueOf(Integer.parseInt(part)));
			}
		} catch (Exception e) {
			Logger.debug(logTag, e.getMessage());
		}
		return hashSet.contains(Integer.valueOf(id));
	}
}
