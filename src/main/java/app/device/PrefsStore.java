/*
 * Wraps one named private SharedPreferences file obtained from the application context and offers
 * typed getters and setters. Every write opens a fresh editor and ends with apply, which updates
 * memory at once and saves to disk in the background.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.lifecycle.bootstrap.AppContext;

public class PrefsStore {
    public SharedPreferences preferences;
    /**
     * AppContext must already hold a context, because the preferences are fetched here.
     */
    public PrefsStore(String storageName){

        preferences = AppContext.getInstance().getContext().getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Getters return the default when the key is absent. Reading a key stored under another type
     * throws ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Removes every key in this file, not only those written through this class.
     */
    public void clear(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
