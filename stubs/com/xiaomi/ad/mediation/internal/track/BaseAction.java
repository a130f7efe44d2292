// Stand-in for the Xiaomi ad mediation SDK: a tracking record; its content is the JSON of the values given.
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * build passes the builder's own JSONObject rather than a copy, so a put made after build also
 * changes every action built from it.
 */
public class BaseAction {

    public final JSONObject mContent;

    BaseAction(JSONObject content) {
        mContent = content;
    }

    public static class Builder {
        final JSONObject content = new JSONObject();

        public Builder(Context context) {
            put("package", context.getPackageName());
        }

        public Builder action(String action) {
            return put("action", action);
        }

        public Builder tagId(String tagId) {
            return put("tagId", tagId);
        }

        public Builder triggerId(String triggerId) {
            return put("triggerId", triggerId);
        }

        final Builder put(String key, String value) {
            try {
                content.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public BaseAction build() {
            return new BaseAction(content);
        }
    }
}
