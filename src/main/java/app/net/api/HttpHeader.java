/*
 * Holds a key/value pair, used both for request headers and for form fields in HttpUrlClient.
 * Because the constructor refuses a null key or value, getKey and getValue never return null.
 */
package app.net.api;

import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class HttpHeader extends Pair<String, String> {

    public HttpHeader(String key, String value) {
        super(key, value);

        if (key == null) {
            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 246));
        } else if (value == null) {
            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 225));
        }
    }

    public String getValue() {
        return second;
    }

    public String getKey() {
        return first;
    }
}
