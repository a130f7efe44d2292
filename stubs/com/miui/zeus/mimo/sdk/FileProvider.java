// Stand-in for the Xiaomi MiMo ad SDK's FileProvider (outside code): gives the content:// uri under
// which a file is shared with another app, as <authority>/<file path>.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
