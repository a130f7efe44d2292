/*
 * Deletes app storage trees. deleteRecursively walks a directory depth-first, deleting each file
 * and then the emptied directory. The clear methods feed it the internal cache, the external
 * cache, the files directory, two paths built around the package name, and paths given by the
 * caller. clearAll runs all of them in a fixed order. An exception on one child is logged and the
 * walk moves on to the next child.
 */
package app.device.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;

public class CacheCleaner {

    public static void deleteRecursively(File fileOrDirectory) {
        // Only an existing directory is processed. A null, missing or plain-file argument does
        // nothing, so clearPath on a single file deletes nothing.
        if (fileOrDirectory != null && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                Log.i(HexDecryptUtils.decrypt(new byte[]{}, 45), HexDecryptUtils.decrypt(new byte[]{}, 45) + child.getPath());
                try {
                    if (child.isDirectory()) {
                        // Recursion empties the subdirectory and then deletes it at the end of
                        // that nested call.
                        deleteRecursively(child);
                    } else {
                        boolean deleteResult = child.delete();
                        Log.i(Base64DecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 16) + deleteResult);
                    }
                } catch (Exception ex) {
                    Log.i(Base64DecryptUtils.decrypt(new byte[]{}, 25), HexDecryptUtils.decrypt(new byte[]{}, 135) + ex.toString());
                }
            }
            // This runs after the loop because File.delete removes only an empty directory. If any
            // child survived, it returns false and the directory stays.
            fileOrDirectory.delete();
        }
    }

    public static void clearExternalCache(Context ctx) {
        String sdState = Environment.getExternalStorageState();
        // The external cache is touched only when the storage state equals this decoded value; in
        // any other state nothing happens.
        if (sdState.equals(Base64DecryptUtils.decrypt(new byte[]{}, 159))) {
            deleteRecursively(ctx.getExternalCacheDir());
        }
    }

    public static void clearInternalCache(Context ctx) {
        deleteRecursively(ctx.getCacheDir());
    }

    public static void clearPackageDir(Context ctx) {
        // The path is a decoded prefix, then the package name, then a decoded suffix.
        File dir = new File(Base64DecryptUtils.decrypt(new byte[]{}, 53) + ctx.getPackageName() + HexDecryptUtils.decrypt(new byte[]{}, 161));
        deleteRecursively(dir);
    }


    public static void clearOtherPackageDir(Context ctx) {
        File dir = new File(HexDecryptUtils.decrypt(new byte[]{}, 172) + ctx.getPackageName() + Base64DecryptUtils.decrypt(new byte[]{}, 161));
        deleteRecursively(dir);
    }

    public static void clearFilesDir(Context ctx) {
        deleteRecursively(ctx.getFilesDir());
    }

    public static void clearPath(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Order: internal cache, external cache, the two package-name paths, the files directory, then
     * each extra path in the order given. Empty varargs skips the loop.
     */
    public static void clearAll(Context context, String... paths) {
        clearInternalCache(context);
        clearExternalCache(context);
        clearPackageDir(context);
        clearOtherPackageDir(context);
        clearFilesDir(context);
        for (String path : paths) {
            CacheCleaner.clearPath(path);
        }
    }
}
