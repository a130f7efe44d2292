// Stand-in for blankj utilcode's disk cache (com.blankj:utilcodex; its AAR needs androidx.appcompat, which Maven
// Central does not serve). A value is a file under the app's cache dir; put with a save time in seconds makes it
// expire after that long.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheDiskUtils {

    public static final int SEC = 1;

    static CacheDiskUtils instance;
    final File dir;

    CacheDiskUtils(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheDiskUtils getInstance() {
        if (instance == null) {
            instance = new CacheDiskUtils(new File(app().getCacheDir(), "cacheUtils"));
        }
        return instance;
    }

    static Context app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** saveTime in seconds; -1 keeps the value. */
    public void put(String key, String value, int saveTime) {
        dir.mkdirs();
        long expires = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expires);
            out.writeUTF(value);
        } catch (IOException ignored) {
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        File f = file(key);
        if (!f.exists()) {
            return defaultValue;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            long expires = in.readLong();
            if (expires != -1 && System.currentTimeMillis() > expires) {
                f.delete();
                return defaultValue;
            }
            return in.readUTF();
        } catch (IOException e) {
            return defaultValue;
        }
    }
}
