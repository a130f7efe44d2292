/*
 * Carries one tracking event that AdSlot passes to its listener through onStatus and onEvent, and
 * can render it as a JSON string. The constructor fills four fields and set fills the rest, so
 * name, value and extra stay null, and type zero, until set is called.
 */
package ad.manager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingEvent {

    public String key;
    public String name;
    public String category;
    public String content;
    public String value;
    public String extra;
    public String source;
    public int type;

    public TrackingEvent(String key, String category, String source, String content) {
        this.key = key;
        this.category = category;
        this.source = source;
        this.content = content;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Puts all eight fields under decrypted key names; org.json drops a key whose value is null,
     * so fields never assigned are left out. Any JSONException yields an empty string instead of
     * partial JSON.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(Base64DecryptUtils.decrypt(new byte[]{}, 71), this.type);
            obj.put(HexDecryptUtils.decrypt(new byte[]{}, 22), this.name);
            obj.put(Base64DecryptUtils.decrypt(new byte[]{}, 78), this.value);
            obj.put(Base64DecryptUtils.decrypt(new byte[]{}, 9), this.extra);
            obj.put(Base64DecryptUtils.decrypt(new byte[]{}, 96), this.key);
            obj.put(Base64DecryptUtils.decrypt(new byte[]{}, 167), this.category);
            obj.put(HexDecryptUtils.decrypt(new byte[]{}, 228), this.source);
            obj.put(HexDecryptUtils.decrypt(new byte[]{}, 166), this.content);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void set(String name, String key, String value, int type) {
        this.name = name;
        this.value = key;
        this.extra = value;
        this.type = type;
    }
}
