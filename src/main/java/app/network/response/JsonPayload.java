/*
 * Holds a payload and serializes it to JSON in toString, preferring a cached object when one is
 * set.
 */
package app.network.response;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import ads.loader.queue.LoadCallback;
import app.device.AppLogger;

import org.json.JSONObject;

public class JsonPayload {
    public int version = 1;
    public String label;
    public LoadCallback owner;
    public String value;
    public JSONObject jsonCache;
    public String extra;


    @Override
    public String toString() {
        // A set jsonCache is returned as is, ignoring value, version and extra.
        if (jsonCache != null) {
            return jsonCache.toString();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json's put removes the key for a null value, so a null value or extra is left
            // out; label and owner are never written.
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 101), value);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 18), version);
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 33), extra);
            return jsonObject.toString();
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 216), HexDecryptUtils.decrypt(new byte[]{}, 81), e);
        }
        // Returns null when building the object fails.
        return null;
    }
}
