/*
 * Answers questions about files in the app's asset folder through the Context's AssetManager.
 * existsInAssets splits a path into its folder and final name, lists that folder and looks for an
 * exact match. readAssetText calls it first, so a missing file gives an empty string instead of an
 * open failure. Both methods are static and catch IOException, returning false or empty text.
 */
package app.device.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.util.singleton.Singleton;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AssetUtils extends Singleton {

    /**
     * 判断asset目录下是否存在某个文件
     *
     * @param path    asset目录下的路径
     * @param context 用于获取assetManager
     * @return 存在返回true，不存在返回false
     */
    public static boolean existsInAssets(String path, Context context) {
        boolean existed = false;
        // A null or empty path returns false without touching the AssetManager.
        if (TextUtils.isEmpty(path)) {
            return existed;
        }
        AssetManager am = context.getAssets();
        try {
            String document = "";
            // Only a separator found after at least one character splits the path; otherwise
            // document stays empty and the whole path is matched against the names at the asset
            // root.
            int separator = path.lastIndexOf(HexDecryptUtils.decrypt(new byte[]{-104}, 183));
            if (separator > 0) {
                document = path.substring(0, path.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 19)));
                path = path.substring(path.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 171)) + 1, path.length());
            }
            // list returns only the direct entries of the folder, so the loop compares against the
            // bare final name, not the full path.
            String[] names = am.list(document);
            if (names != null) {
                for (String name : names) {
                    if (name.equals(path)) {
                        existed = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return existed;
    }

    /**
     * 读取asset目录下的文本文件
     *
     * @param path    asset目录下的路径
     * @param context 用于获取assetManager
     * @return file asset目录下文本文件的字符串
     */
    public static String readAssetText(String path, Context context) {
        String text = "";
        if (existsInAssets(path, context)) {
            try {
                InputStream stream = context.getAssets().open(path);
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                stream.close();
                // StandardCharsets exists only from KitKat (API 19), so older devices look the
                // charset up by name instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    text = new String(bytes, StandardCharsets.UTF_8);
                } else {
                    text = new String(bytes, Charset.forName(Base64DecryptUtils.decrypt(new byte[]{}, 15)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text;
    }
}
