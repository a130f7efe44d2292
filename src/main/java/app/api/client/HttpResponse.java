/*
 * Holds the result of one HTTP call: status code, message, text body, raw bytes and a timestamp,
 * filled in through setters by HttpClientManager. The fields start at code 500 and empty strings,
 * so a call that throws before any setter runs still returns a readable failure result.
 */
package app.api.client;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * The response result of httpClient operate
 */
public class HttpResponse {

    /**
     * Http request error code<br/>
     * type: int
     */
    public int    code      = 500;

    /**
     * Http request error message<br/>
     * type: String
     */
    public String message   = "";

    /**
     * Http response body<br/>
     * type: String
     */
    public String body      = "";

    /**
     * Timestamp when post
     */
    public long   timestamp = 0;

    /**
     * Set only by the byte-reading path; null otherwise.
     */
    public byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }


    /**
     * The parameter is named message, but it sets body.
     */
    public void setBody(final String message) {
        this.body = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return HexDecryptUtils.decrypt(new byte[0], 147) + body + "'" + Base64DecryptUtils.decrypt(new byte[0], 128) + code + Base64DecryptUtils.decrypt(new byte[0], 241) + timestamp + Base64DecryptUtils.decrypt(new byte[0], 27) + message + "'}";
    }
}
