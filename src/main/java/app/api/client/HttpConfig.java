package app.api.client;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of httpclient
 */
public class HttpConfig {

    /**
     * http connect timeout<br/>
     * type: int <br/>
     * optional, default value: 60seconds
     */
    public int        connectTimeout = 60;

    /**
     * http write timeout<br/>
     * type: int<br/>
     * optional, default value: 60seconds
     */
    public int        writeTimeout   = 60;

    /**
     * http read timeout<br/>
     * type: int<br/>
     * optional, default value: 60seconds
     */
    public int        readTimeout    = 60;

    /**
     * http request params<br/>
     * type: Map<String, String><br/>
     * optional, default value: empty
     */
    public Map<String, String> params = new LinkedHashMap<String, String>();

    @Override
    public String toString() {
        return Base64DecryptUtils.decrypt(new byte[0], 144) + connectTimeout + HexDecryptUtils.decrypt(new byte[0], 154) + params + Base64DecryptUtils.decrypt(new byte[0], 167) + writeTimeout + Base64DecryptUtils.decrypt(new byte[0], 143) + readTimeout + "}";
    }
}
