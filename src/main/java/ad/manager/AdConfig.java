/*
 * Holds a string-to-string map parsed from text and returns values by key. parseConfig must
 * succeed before getValue returns anything but an empty string, because a parsed map is stored
 * only when it contains a required key.
 */
package ad.manager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.PrefsStore;

import java.util.HashMap;

public class AdConfig {

    /**
     * Stays null until a parseConfig call succeeds; a failed parse leaves the previously stored
     * map in place.
     */
    public HashMap<String,String> config = null;

    public String getPrimaryValue(){
        return getValue(Base64DecryptUtils.decrypt(new byte[]{}, 96));
    }

    public String getSecondaryValue(){
      return getValue(HexDecryptUtils.decrypt(new byte[]{}, 28));
    }

    public boolean parseConfig(String e) {
        // This local shadows the field; the field is assigned only when the key check passes.
        HashMap<String, String> config = PrefsStore.parseStringMap(e);
        if (config.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 250))){
            this.config = config;
            return true;
        }
        return false;
    }

    public String getValue(String key){
        String result = null;
        if(this.config != null){
            result = this.config.get(key);
        }
        // A missing config and a missing key both give "", so callers never receive null.
        if(result == null){
            result = "";
        }
        return result;
    }

}
