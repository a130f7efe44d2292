/*
 * Connects the app's analytics interface to Umeng. Lifecycle hooks and the ID-only and labelled
 * event overloads do nothing. init logs and hands the context to
 * app.sdk.data.analytics.AnalyticsTracker, and both pay overloads forward to UMGameAgent. The
 * map-taking event overload copies the caller's strings into an Object map, adds values read from
 * az, passes the map through buildParams, and reports it with MobclickAgent.onEventObject under a
 * name chosen by whether the event ID matched one of six known IDs.
 */
package com.talmetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import app.device.util.LogUtils;
import app.analytics.core.AnalyticsBase;

import java.util.HashMap;

public class AnalyticsTracker extends AnalyticsBase {

    private static final String TAG = null;

    /**
     * Lifecycle and activity-result callbacks have empty bodies, so this tracker keeps no
     * per-Activity state.
     */
    @Override
    public void onCreate(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean init(Context context) {
        LogUtils.d(HexDecryptUtils.decrypt(new byte[]{}, 170), HexDecryptUtils.decrypt(new byte[]{}, 219));
        // Setup is left entirely to the app.sdk.data.analytics tracker; true is returned whenever
        // that call does not throw.
        app.sdk.data.analytics.AnalyticsTracker.init(context);
        return true;
    }



    /**
     * The ID-only and ID-with-label overloads send nothing; only the map overload below reports to
     * Umeng.
     */
    @Override
    public void event(Context context, String eventID) {
    }

    @Override
    public void event(Context context, String eventID, String label) {
    }


    /**
     * Sends an event. Values whose key contains the numeric marker are sent as int
     * where they parse; all other values are sent as String.
     */
    @Override
    public void event(Context context, String eventID, HashMap<String, String>eventParams) {
        LogUtils.d(HexDecryptUtils.decrypt(new byte[]{}, 99),Base64DecryptUtils.decrypt(new byte[]{}, 45) + eventID);
        // label stays empty unless eventID matches one of the six IDs below, and an empty label
        // selects the plain send at the end.
        String label = "";
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Matching is exact and case-sensitive, and the first match wins; a null eventID throws
        // NullPointerException here because equals is called on it.
        if(eventID.equals(HexDecryptUtils.decrypt(new byte[]{}, 187))){
            label = Base64DecryptUtils.decrypt(new byte[]{}, 185);
        }else if(eventID.equals(HexDecryptUtils.decrypt(new byte[]{}, 15))){
            label = Base64DecryptUtils.decrypt(new byte[]{}, 47);
        }else if(eventID.equals(Base64DecryptUtils.decrypt(new byte[]{}, 243))){
            label = Base64DecryptUtils.decrypt(new byte[]{}, 32);
        }else if(eventID.equals(Base64DecryptUtils.decrypt(new byte[]{}, 217))){
            label = HexDecryptUtils.decrypt(new byte[]{}, 99);
        }else if(eventID.equals(Base64DecryptUtils.decrypt(new byte[]{}, 12))){
            label = HexDecryptUtils.decrypt(new byte[]{}, 18);
        }else if(eventID.equals(HexDecryptUtils.decrypt(new byte[]{}, 54))){
            label = Base64DecryptUtils.decrypt(new byte[]{}, 54);
        }


        for (String key : eventParams.keySet()) {
            // This one key is dropped and never reaches Umeng.
            if (Base64DecryptUtils.decrypt(new byte[]{}, 117).equals(key))
            {
                continue;
            }

            String value = eventParams.get(key);

            // Only keys containing the marker are converted. For such a key, "42" becomes Integer
            // 42, while "4.2" or "abc" fails to parse and is kept as the String; null or empty
            // values are stored unchanged.
            if (!key.contains(Base64DecryptUtils.decrypt(new byte[]{}, 244)) || TextUtils.isEmpty(value)) {
                params.put(key, value);
            } else {
                try {
                    // A sign is accepted, so "-7" gives -7; digits beyond int range throw and fall
                    // back to the String branch.
                    int iValue = Integer.valueOf(value);
                    params.put(key, iValue);
                } catch (Exception e) {
                    params.put(key, value);
                }
            }
        }
        // These three entries are added after the copy loop, so they overwrite any caller entry
        // with the same key.
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 102), az.usqMLhOfmfDTwW());
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 147), az.uqkLyHI());
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 84), az.fNwojdxdOjFVglRIDFH());

        // These two entries are added only when non-empty; each az getter is called twice.
        if (!TextUtils.isEmpty(az.VnmhmlCgMjn())) {
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 134), az.VnmhmlCgMjn());
        }
        if (!TextUtils.isEmpty(az.QdBdIuSvMrb())) {
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 83), az.QdBdIuSvMrb());
        }

        LogUtils.d(Base64DecryptUtils.decrypt(new byte[]{}, 72), HexDecryptUtils.decrypt(new byte[]{}, 140)+eventID + Base64DecryptUtils.decrypt(new byte[]{}, 21) + label + HexDecryptUtils.decrypt(new byte[]{}, 112) + params.toString());

        // Umeng receives the map returned by buildParams; params itself is only logged.
        HashMap<String, Object> objectParams = app.sdk.data.analytics.AnalyticsTracker.buildParams(params);
        if (label.length() > 0) {
            // For three specific IDs an extra event is sent first. Its name joins a prefix, a
            // caller value, a separator and the label; a missing caller value becomes "null"
            // through string concatenation.
            if (eventID.equals(Base64DecryptUtils.decrypt(new byte[]{}, 93)) || eventID.equals(HexDecryptUtils.decrypt(new byte[]{}, 180)) || eventID.equals(Base64DecryptUtils.decrypt(new byte[]{}, 66))) {
                MobclickAgent.onEventObject(context,  Base64DecryptUtils.decrypt(new byte[]{}, 147)+  eventParams.get(HexDecryptUtils.decrypt(new byte[]{}, 216)) + Base64DecryptUtils.decrypt(new byte[]{}, 144) + label, objectParams);
            }
            // key2 defaults to a caller value but is replaced by a fixed string when the label
            // contains the marker.
            String key2 = eventParams.get(Base64DecryptUtils.decrypt(new byte[]{}, 101));
            if (label.contains(Base64DecryptUtils.decrypt(new byte[]{}, 234))) {
                key2 = HexDecryptUtils.decrypt(new byte[]{}, 114);
            }
            // Every labelled event is sent under this composed name, so the three IDs above
            // produce two Umeng events each.
            MobclickAgent.onEventObject(context,  HexDecryptUtils.decrypt(new byte[]{}, 159)+ eventParams.get(HexDecryptUtils.decrypt(new byte[]{}, 154)) + Base64DecryptUtils.decrypt(new byte[]{}, 45) +  key2 +Base64DecryptUtils.decrypt(new byte[]{}, 58) + label , objectParams);
        }else {
            // Unlabelled events are reported under the raw eventID.
            MobclickAgent.onEventObject(context, eventID, objectParams);
        }

    }

    @Override
    public void pay(double real, double coin, int source) {
        // Both pay overloads pass their arguments to UMGameAgent unchanged.
        UMGameAgent.pay(real, coin, source);
    }

    @Override
    public void pay(double real, String iapId, int iapCount, double price, int source) {
        UMGameAgent.pay(real, iapId, iapCount, price, source);
    }

}
