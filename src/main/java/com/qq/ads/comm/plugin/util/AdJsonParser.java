/*
 * Turns an ad JSON object into AdInfo and AdDetail models. parseAdInfo first reads an extension
 * object and, when it has a nested detail object, fills an AdDetail through parseAdDetail. It then
 * branches on the integer ad type. The apk type reads app fields straight from the extension
 * object. The download type reads them through a nested app object, where a download object and a
 * video object take precedence when present. getTargetUrl repeats the same URL choice without
 * building an AdInfo, and absent keys fall back to the org.json opt defaults: empty string, 0, or
 * NaN for doubles.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import com.qq.e.comm.plugin.apkmanager.ApkManager;
import com.qq.e.comm.plugin.model.AdDetail;
import com.qq.e.comm.plugin.model.AdInfo;

import org.json.JSONObject;

public class AdJsonParser {
	public static AdInfo parseAdInfo(JSONObject adobj) {
		AdInfo ad = new AdInfo();
		JSONObject adExtendInfo = adobj.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 85));
		if (adExtendInfo != null) {
			JSONObject detailObj = adExtendInfo.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 252));
			if (detailObj != null) {
				ad.setAdDetail(parseAdDetail(detailObj));
			}
		}
		// isApkType is tested first, so an object that passes both type checks takes the apk path.
		if (isApkType(adobj)) {
			if (adExtendInfo != null) {
				ad.setTargetUrl(adExtendInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 11)));
				// Unlike the download branch, these reads give defaults: score 5 and download
				// count 100000 when the keys are absent. Price becomes NaN and file size 0.
				ad.setScore(adExtendInfo.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 210), 5));
				ad.setDownloadCount(adExtendInfo.optLong(HexDecryptUtils.decrypt(new byte[]{}, 149), 100000));
				ad.setPrice(adExtendInfo.optDouble(Base64DecryptUtils.decrypt(new byte[]{}, 50)));
				ad.setAppName(adExtendInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 134)));
				ad.setDescription(adExtendInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 79)));
				ad.setPackageName(adExtendInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 98)));
				ad.setFileSize(adExtendInfo.optLong(Base64DecryptUtils.decrypt(new byte[]{}, 57)));
				// The install status is looked up by the package name just read, which is an empty
				// string when the key was missing.
				ad.setApkStatus(ApkManager.getInstance().getStatus(ad.getPackageName()));
			}
		} else if (isDownloadType(adobj)) {
			if (adExtendInfo != null) {
				JSONObject app = adExtendInfo.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 140));
				// Without the app object nothing in this branch is set, and the ad carries only
				// what the detail object supplied.
				if (app != null) {
					JSONObject downloadObj = app.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 174));
					// The target URL comes from the download object when it exists; otherwise it
					// comes from a key on the app object itself.
					ad.setTargetUrl(downloadObj != null ? downloadObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 32)) : app.optString(Base64DecryptUtils.decrypt(new byte[]{}, 187)));
					ad.setScore(adExtendInfo.optInt(HexDecryptUtils.decrypt(new byte[]{}, 190)));
					ad.setPrice(adExtendInfo.optDouble(Base64DecryptUtils.decrypt(new byte[]{}, 65)));
					ad.setAppName(adExtendInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 115)));
					ad.setPackageName(adExtendInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 146)));
					ad.setFileSize(adExtendInfo.optLong(Base64DecryptUtils.decrypt(new byte[]{}, 156)));
					ad.setApkStatus(ApkManager.getInstance().getStatus(ad.getPackageName()));
					JSONObject video = app.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 159));
					// There are three cases. If the video object and its nested object both exist,
					// they supply download count and description. If the video object exists but
					// its nested object does not, only the download count is read, from the
					// extension object, and the description stays unset. If there is no video
					// object, both come from the extension object.
					if (video != null) {
						video = video.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 196));
						if (video != null) {
							ad.setDownloadCount(video.optLong(Base64DecryptUtils.decrypt(new byte[]{}, 111)));
							ad.setDescription(video.optString(Base64DecryptUtils.decrypt(new byte[]{}, 67)));
						} else {
							ad.setDownloadCount(adExtendInfo.optLong(HexDecryptUtils.decrypt(new byte[]{}, 137)));
						}
					} else {
						ad.setDownloadCount(adExtendInfo.optLong(Base64DecryptUtils.decrypt(new byte[]{}, 9)));
						ad.setDescription(adExtendInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 119)));
					}
				}
			}
		}
		return ad;
	}

	public static AdDetail parseAdDetail(JSONObject obj) {
		AdDetail detail = new AdDetail();
		detail.setTitle(obj.optString(HexDecryptUtils.decrypt(new byte[]{}, 165)));
		detail.setDescription(obj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 41)));
		detail.setDuration(obj.optLong(Base64DecryptUtils.decrypt(new byte[]{}, 122)));
		detail.setImageUrl(obj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 126)));
		detail.setVideoUrl(obj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 72)));
		detail.setLinkUrl(obj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 206)));
		return detail;
	}

	public static String getTargetUrl(JSONObject obj) {
		if (obj != null) {
			JSONObject extendObj = obj.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 19));
			// The same precedence as parseAdInfo applies: the apk type reads the URL from the
			// extension object, and the download type prefers the download object over the app
			// object. Null is returned when the input, extension object or app object is missing,
			// or when the type matches neither.
			if (isApkType(obj) && extendObj != null) {
				return extendObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 40));
			} else if (isDownloadType(obj) && extendObj != null) {
				JSONObject appObj = extendObj.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 241));
				if (appObj != null) {
					JSONObject downloadObj = appObj.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 48));
					return downloadObj != null ? downloadObj.optString(HexDecryptUtils.decrypt(new byte[]{}, 18)) : appObj.optString(HexDecryptUtils.decrypt(new byte[]{}, 197));
				}
			}
		}
		return null;
	}

	/**
	 * Types 19 and 12 are legacy and are a subset of the supported types below.
	 */
	public static boolean isLegacyType(int atype) {
		boolean legacyAd = atype == 19 || atype == 12;
		return legacyAd;
	}

	public static boolean isSupportedType(int atype) {
		return atype == 19 || atype == 12 || atype == 5 || atype == 38;
	}

	public static boolean isDownloadType(JSONObject adObj) {
		boolean isDownload = false;
		if (adObj != null) {
			boolean opensystem = adObj.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 44)) == 1;
			int atype = adObj.optInt(HexDecryptUtils.decrypt(new byte[]{}, 92));
			// A legacy type counts as download only when the flag read above is not 1. Example:
			// type 12 with flag 1 gives false, type 12 with flag 0 gives true, and type 5 with
			// flag 1 gives true because 5 is not legacy. Types outside the supported set always
			// give false.
			if (!opensystem || !isLegacyType(atype)) {
				isDownload = isSupportedType(atype);
			}
		}
		return isDownload;
	}

	public static boolean isApkType(JSONObject adObj) {
		if (adObj != null) {
			int atype = adObj.optInt(HexDecryptUtils.decrypt(new byte[]{}, 187));
			return atype == 38;

		}
		return false;
	}
}
