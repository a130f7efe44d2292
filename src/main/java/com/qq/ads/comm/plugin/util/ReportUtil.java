/*
 * Sends report requests through HttpReporter. reportTrack takes the URL from a result JSON,
 * reportAd takes it from an AdData that asks for reporting, and both pass through reportUrl.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;

import com.qq.e.comm.plugin.base.AdRequestInfo;
import com.qq.e.comm.plugin.model.AdData;

import org.json.JSONObject;

public class ReportUtil {
	public static void reportTrack(AdRequestInfo plugin, JSONObject result) {
		if (plugin == null || result == null) {
			return;
		}
		// Report type 1 sends nothing here; any other type reports the URL read from the result.
		if (plugin.getReportType() == 1) {
		} else {
			String reportUrl = result.optString(HexDecryptUtils.decrypt(new byte[]{}, 58));
			reportUrl(reportUrl);
		}
	}

	public static void reportAd(AdData ad) {
		if (ad != null && ad.isReportNeeded()) {
			reportUrl(ad.getReportUrl());
		}
	}

	public static void reportUrl(String reportUrl) {
		// A null or empty URL is skipped, so callers may pass absent JSON values.
		if (TextUtils.isEmpty(reportUrl)) {
			return;
		}
		HttpReporter.request(reportUrl, true);
	}
}
