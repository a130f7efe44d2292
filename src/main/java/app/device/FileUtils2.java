/*
 * Returns absolute paths of subdirectories under the app's internal files directory and under its
 * external files directory, creating them first if they are absent.
 */
package app.device;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.io.File;

public final class FileUtils2 {
    public static String getFilesSubDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents; its result is not checked, so the path is
            // returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getExternalSubDir(Context context) {
        // Passing null asks for the root of the app-specific external files directory; this can be
        // null when external storage is unavailable.
        File externalFilesDir = context.getExternalFilesDir(null);
        String externalDir = externalFilesDir.getAbsolutePath();
        File dir = new File(externalDir, Base64DecryptUtils.decrypt(new byte[]{}, 69));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

}
