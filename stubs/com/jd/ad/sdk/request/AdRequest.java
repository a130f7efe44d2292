// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.request;

import android.net.Uri;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.net.HttpRequest;

public class AdRequest {
    /** Asks the SDK's server for the config of this app, on the calling thread. */
    public static void send(HttpRequest.Callback callback, String source) {
        Uri url = Uri.parse(JadYunSdk.getServerUrl()).buildUpon()
                .appendQueryParameter("appid", JadYunSdk.getAppId())
                .appendQueryParameter("source", source)
                .build();
        HttpRequest.get(url.toString(), callback);
    }
}
