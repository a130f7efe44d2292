/*
 * Helpers for an installer package file on disk: one deletes a path if it exists, the other checks
 * that a path names a regular file starting with the ZIP local file header.
 */
package ad.sdk.core.common.base.utils.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 安装包文件工具
 */
public final class UpdateInfo {

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 文件存在且是安装包（zip 格式，以本地文件头 PK\3\4 开始）
     */
    public static boolean isApkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than four bytes, an empty path or any read error all give false.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (Exception e) {
            return false;
        }
    }
}
