/*
 * Launches an activity to open the given file and does nothing when the file is null. On Android N
 * and later the file is exposed through FileProvider with a read grant. Earlier versions pass a
 * plain file URI.
 */
package app.device.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;

public class ApkInstaller {
    public static void installApk(Context context, File file) {
        Uri parse;
        String mimetype;
        Intent intent;
        if (file != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 149));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus a suffix. It must match a provider
                // declared for this app, or getUriForFile throws.
                parse = FileProvider.getUriForFile(context, context.getPackageName() + HexDecryptUtils.decrypt(new byte[]{}, 39), file);
                mimetype = Base64DecryptUtils.decrypt(new byte[]{}, 205);
            }else {
                intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 191));
                parse = Uri.fromFile(file);
                mimetype = HexDecryptUtils.decrypt(new byte[]{}, 3);
            }
            intent.setDataAndType(parse, mimetype);
            // This flag is added rather than set so the read-URI grant from the N branch survives.
            // It is needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
