/*
 * Checks paths on disk. Null or empty paths count as missing without touching the file system, and
 * isValidPath also rejects directories.
 */
package app.device;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件是否存在的检查
 */
public class FileUtils {
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static class PathChecker {
        public static boolean isValidPath(String path) {
            return exists(path) && new File(path).isFile();
        }
    }
}
