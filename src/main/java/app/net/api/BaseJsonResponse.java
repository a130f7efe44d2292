/*
 * Base for JSON responses: the constructor parses the string, reads the error code, message and
 * data version with defaults -1, empty and 0, then passes the whole object to the subclass's
 * parseData. Invalid JSON throws JSONException.
 */
package app.net.api;

import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonResponse {
    public int errorCode = -1;
    public String message;
    public int dataVersion = 0;

    public BaseJsonResponse(String jsonStr) throws JSONException {
        final JSONObject json = new JSONObject(jsonStr);
        errorCode = json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 16), -1);
        message = json.optString(HexDecryptUtils.decrypt(new byte[]{}, 52), "");
        dataVersion = json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 149), 0);
        // parseData runs inside this constructor, before subclass field initializers, so a value
        // it assigns to an initialized subclass field is overwritten afterward.
        parseData(json);
    }

    public final int getDataVersion() {
        return dataVersion;
    }

    public final boolean isSuccess() {
        // Only code 0 counts as success; a missing code stays -1.
        return errorCode == 0;
    }

    public final String getMessage() {
        return message;
    }

    public abstract void parseData(JSONObject json);

    public abstract boolean hasData();
}
