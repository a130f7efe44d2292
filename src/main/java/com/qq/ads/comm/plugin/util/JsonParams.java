/*
 * Wraps a JSONObject so that it never needs null checks: no constructor leaves json null. Each put
 * skips an empty key, prints and swallows any JSONException, and returns this so calls can be
 * chained.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {

    /**
     * Public and mutable; every put changes this object in place.
     */
    public JSONObject json;

    public JsonParams() {
        json = new JSONObject();
    }

    public JsonParams(String jsonString) {
        try {
            // A null or blank input, or one whose lower-cased form equals the decoded string,
            // gives an empty object instead of a parse attempt.
            if (jsonString == null || jsonString.trim().isEmpty() || jsonString.toLowerCase().equals(HexDecryptUtils.decrypt(new byte[]{}, 54))) {
                json = new JSONObject();
            } else {
                json = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Malformed JSON falls back to an empty object, so parse errors never reach the
            // caller.
            json = new JSONObject();
        }
    }

    public JsonParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Keeps the given object itself, so later puts are visible to anyone else holding it.
        json = jsonObject;
    }

    public JsonParams putDouble(String key, double value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                // org.json rejects NaN and infinite doubles with a JSONException; that is caught
                // here and the key is simply not added.
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JsonParams putInt(String key, int value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JsonParams putLong(String key, long value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JsonParams putObject(String key, Object value) {
        try {
            // Null values are skipped, so they never reach JSONObject.put, which would remove the
            // key instead.
            if (!TextUtils.isEmpty(key) && value != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JsonParams putString(String key, String value) {
        try {
            // Empty strings are dropped as well as nulls, so an existing key keeps its old value.
            if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }


    public JSONObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
