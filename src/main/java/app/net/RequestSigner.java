/*
 * Computes an MD5 hex signature over a request's path, method, sorted parameters and a secret key.
 * Parameters are deduplicated by key, keeping the last value seen for each, then sorted by key and
 * URL-encoded into one joined string before the secret is appended.
 */
package app.net;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.net.api.HttpHeader;
import app.device.Md5Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class RequestSigner {
    public static String signRequest(String serverPath, String method, List<HttpHeader> parameters, String secretKey) {
        StringBuilder strBuilder = new StringBuilder();
        StringBuilder paramBuilder = new StringBuilder();

        // With a null list the method, path and their separators are skipped, so the digest covers
        // only the final separator and the secret key.
        if (parameters != null) {
            strBuilder.append(HexDecryptUtils.decrypt(new byte[]{}, 0)).append(HexDecryptUtils.decrypt(new byte[]{}, 223)).append(serverPath).append(HexDecryptUtils.decrypt(new byte[]{}, 164)).append(method).append(HexDecryptUtils.decrypt(new byte[]{}, 201));
            HashMap<String, HttpHeader> m = new HashMap<String, HttpHeader>();
            List<String> keys = new ArrayList<String>();

            for (HttpHeader h : parameters) {

                // Null entries and empty keys are ignored; a repeated key replaces the stored
                // header but its name is listed once, so each key appears once in the output.
                if (h == null || TextUtils.isEmpty(h.getKey())) continue;
                String key = h.getKey();
                if (!m.containsKey(key)) {
                    keys.add(key);
                }

                m.put(key, h);
            }

            // Natural String order compares UTF-16 code units, so uppercase ASCII keys sort before
            // lowercase ones.
            Collections.sort(keys);

            for (String key : keys) {
                if (paramBuilder.length() > 0) {
                    paramBuilder.append(Base64DecryptUtils.decrypt(new byte[]{}, 40));
                }
                // The one-argument URLEncoder.encode uses the platform default charset; a null
                // value makes it throw, and that exception leaves this method.
                paramBuilder.append(URLEncoder.encode(key)).append(Base64DecryptUtils.decrypt(new byte[]{}, 157)).append(URLEncoder.encode(m.get(key).getValue()));
            }
        }

        strBuilder.append(paramBuilder).append(HexDecryptUtils.decrypt(new byte[]{}, 40)).append(secretKey);
        return Md5Utils.md5Hex(strBuilder.toString());
    }
}
