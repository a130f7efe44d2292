/*
 * Loads UTF-8 text from the app's assets. readTextFile reads a single file, and loadEntries lists
 * a directory and reads each file through readTextFile.
 */
package app.device.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <Pre>
 *     desc  : 读取 assets 中的文本：单个文件，或一个目录下的全部文件
 * </Pre>
 */
public final class AssetLoader {

    /**
     * assets 中一个文本文件的内容，不存在时为空串
     */
    public static String readTextFile(Context context, String path) {
        // Any IOException, a missing file included, gives the empty string, so callers cannot tell
        // a missing file from an empty one.
        try {
            InputStream in = context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                // Closes the stream both after a full read and after a read error.
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * assets 中一个目录下每个文件的内容（按文件名排序）
     */
    public static List<String> loadEntries(Context context, String dir) throws IOException {
        List<String> entries = new ArrayList<>();
        String[] names = context.getAssets().list(dir);
        if (names == null) {
            return entries;
        }
        // Sorting is by string order, so a file named 10 comes before one named 2.
        Arrays.sort(names);
        for (String name : names) {
            String text = readTextFile(context, dir + "/" + name);
            // Empty and unreadable files are skipped, so the list can be shorter than the listing.
            // An IOException from list itself reaches the caller.
            if (!text.isEmpty()) {
                entries.add(text);
            }
        }
        return entries;
    }
}
