/*
 * Resolves and creates the SDK's directories under the external-or-internal cache, the app cache
 * and app-private getDir roots, and names cached entries by the MD5 of a key. Four subdirectory
 * getters build on getRootDir, which builds on getExternalOrCacheDir; getFilesSubDir, getSomeDir
 * and getFileUnderPrivateDir build on getPrivateDirRoot. Getters that call mkdirs create their
 * directory on first use, while getAppCacheRoot, getSomeDir and the path builders only compose
 * paths. The lookup methods refresh modification times on a hit. Stream copy, move, read/write,
 * size and recursive-delete helpers round it out.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.plugin.common.CommonConstants;
import com.qq.e.comm.plugin.core.SdkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

  /**
   * Log tag used by the error and debug messages in getFileIfExists and getCachedFile.
   */
  public static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 52);

  public FileUtil() {
  }

  /**
   * Child of getExternalOrCacheDir, created if absent; the mkdirs result is not checked, so the
   * path is returned even if creation failed.
   */
  public static File getRootDir() {
    String cacheDirName = Base64DecryptUtils.decrypt(new byte[]{}, 39);
    File file = new File(getExternalOrCacheDir(), cacheDirName);
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }

  /**
   * getExternalCacheDir returns null when shared storage is unavailable, and then the internal
   * cache dir is used instead. Both come from the application context.
   */
  public static File getExternalOrCacheDir() {
    File externalCacheDir = SdkContext.getInstance().getContext().getApplicationContext().getExternalCacheDir();
    File internalCacheDir = SdkContext.getInstance().getContext().getApplicationContext().getCacheDir();
    return externalCacheDir == null ? internalCacheDir : externalCacheDir;
  }

  /**
   * getSubDirM, getSubDirN, getSubDir and getSecondarySubDir differ only in the child name under
   * getRootDir. getCachedFile stores its entries here.
   */
  public static File getSubDirM() {
    File subDir = null;
    File rootDir = getRootDir();
    if (rootDir != null) {
      subDir = new File(rootDir, HexDecryptUtils.decrypt(new byte[]{}, 156));
      if (!subDir.exists()) {
        subDir.mkdirs();
      }
    }
    return subDir;
  }

  public static File getSubDirN() {
    File subDir = null;
    File rootdir = getRootDir();
    if (rootdir != null) {
      subDir = new File(rootdir, Base64DecryptUtils.decrypt(new byte[]{}, 254));
      if (!subDir.exists()) {
        subDir.mkdirs();
      }
    }
    return subDir;
  }

  /**
   * The directory that getFileIfExists looks in.
   */
  public static File getSubDir() {
    File subDirJ = null;
    File rootDir = getRootDir();
    if (rootDir != null) {
      subDirJ = new File(rootDir, HexDecryptUtils.decrypt(new byte[]{}, 173));
      if (!subDirJ.exists()) {
        subDirJ.mkdirs();
      }
    }
    return subDirJ;
  }


  /**
   * Uses the passed Context's application cache dir instead of SdkContext, so it works with
   * whatever context the caller supplies.
   */
  public static File getSubCacheDir(Context context) {
    File cache = new File(context.getApplicationContext().getCacheDir(), Base64DecryptUtils.decrypt(new byte[]{}, 177));
    if (!cache.exists()) {
      cache.mkdirs();
    }
    return cache;
  }

  /**
   * Unlike its neighbours, this only builds the path and does not create the directory.
   */
  public static File getAppCacheRoot() {
    return new File(SdkContext.getInstance().getContext().getCacheDir(), HexDecryptUtils.decrypt(new byte[]{}, 108));
  }

  /**
   * A null or empty path, or an empty app ID, returns path unchanged. Otherwise the MD5 of the app
   * ID is appended, preceded by one fixed string only when the app ID does not end with another
   * fixed string.
   */
  public static String buildPathWithSuffix(String path) {
    if (!TextUtils.isEmpty(path)) {
      String appId = SdkContext.getInstance().getSdkInfo().getAppId();
      if (!TextUtils.isEmpty(appId)) {
        boolean endsWidthAppKey = appId.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 78));
        path = path + (endsWidthAppKey ? "" : HexDecryptUtils.decrypt(new byte[]{}, 110)) + Md5Utils.stringMd5(appId);
      }
    }
    return path;
  }

  public static File getSecondarySubDir() {
    File subDir = null;
    File rootDir = getRootDir();
    if (rootDir != null) {
      subDir = new File(rootDir, HexDecryptUtils.decrypt(new byte[]{}, 79));
      if (!subDir.exists()) {
        subDir.mkdirs();
      }
    }
    return subDir;
  }

  public static File getOtherCacheDir() {
    File cache = new File(SdkContext.getInstance().getContext().getCacheDir(), HexDecryptUtils.decrypt(new byte[]{}, 166));
    if (!cache.exists()) {
      cache.mkdirs();
    }
    return cache;
  }

  public static File getCacheSubDirK() {
    File cache = new File(SdkContext.getInstance().getContext().getCacheDir(), HexDecryptUtils.decrypt(new byte[]{}, 192));
    if (!cache.exists()) {
      cache.mkdirs();
    }
    return cache;
  }

  public static File getAppCacheDir(Context context) {
    File cache = new File(context.getApplicationContext().getCacheDir(), Base64DecryptUtils.decrypt(new byte[]{}, 52));
    if (!cache.exists()) {
      cache.mkdirs();
    }
    return cache;
  }

  public static File getTempDir() {
    File cache = new File(SdkContext.getInstance().getContext().getCacheDir(), Base64DecryptUtils.decrypt(new byte[]{}, 203));
    if (!cache.exists()) {
      cache.mkdirs();
    }
    return cache;
  }


  /**
   * A null argument or a plain file gives 0, not the file's length. Example: a dir holding a
   * 100-byte file and a subdir with a 50-byte file totals 150.
   */
  public static long getDirSize(File dirFile) {
    if (dirFile == null) {
      return 0;
    }
    if (!dirFile.isDirectory()) {
      return 0;
    }
    long totalSize = 0l;
    for (File childFile : dirFile.listFiles()) {
      if (childFile.isDirectory()) {
        totalSize += getDirSize(childFile);
      } else {
        totalSize += childFile.length();
      }
    }
    return totalSize;
  }

  /**
   * Children are removed depth-first before the directory itself, because File.delete fails on a
   * non-empty directory. Null or non-directory arguments do nothing.
   */
  public static void deleteRecursively(File dirFile) {
    if (dirFile != null && dirFile.isDirectory()) {
      for (File childFile : dirFile.listFiles()) {
        if (childFile.isDirectory()) {
          deleteRecursively(childFile);
        } else {
          childFile.delete();
        }
      }
      dirFile.delete();
    }
  }

  /**
   * Any exception from close is swallowed, so calling this in a finally block cannot replace the
   * outcome already decided.
   */
  public static void closeQuietly(OutputStream out) {
    if (out != null) {
      try {
        out.close();
      } catch (Exception e) {
      }
    }
  }

  public static void closeQuietly(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * A null file or empty content returns false without touching the disk. An existing file is
   * overwritten, not appended to, and the text is encoded with CommonConstants.CHARSET.
   */
  public static boolean writeStringToFile(File destFile, String content) {
    if (destFile != null && !TextUtils.isEmpty(content)) {
      try {
        FileOutputStream out = new FileOutputStream(destFile);
        out.write(content.getBytes(CommonConstants.CHARSET));
        out.flush();
        out.close();
        return true;
      } catch (IOException e) {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Missing parent directories are created first, and a failed mkdirs returns false. Data is
   * copied in 16 KB chunks until read returns no bytes. Both streams are closed in finally,
   * including the caller's input, so the caller must not reuse it. Any Throwable is logged and
   * gives false.
   */
  public static boolean copyStreamToFile(InputStream in, File destFile) {
    boolean ret = false;
    if (in != null && destFile != null) {
      FileOutputStream out = null;
      try {
        File parentFile = destFile.getParentFile();
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
          ret = false;
        } else {
          out = new FileOutputStream(destFile);
          byte[] tempBuf = new byte[16384];

          int readLen;
          while ((readLen = in.read(tempBuf)) > 0) {
            out.write(tempBuf, 0, readLen);
          }
          ret = true;
        }
      } catch (Throwable e) {
        GDTLogger.d(String.format(Base64DecryptUtils.decrypt(new byte[]{}, 80), destFile.getAbsolutePath()));
      } finally {
        closeQuietly(in);
        closeQuietly((OutputStream) out);
      }
    }
    return ret;
  }

  /**
   * renameTo is tried first; it can fail, for example across filesystems. On failure the content
   * is copied and the source is deleted only after a successful copy. copyStreamToFile closes the
   * FileInputStream opened here.
   */
  public static boolean moveFile(File srcFile, File destFile) {
    if (srcFile != null && destFile != null && srcFile.exists()) {
      boolean ret = srcFile.renameTo(destFile);
      if (!ret) {
        // 重命名失败时复制文件内容，复制成功后删除源文件
        try {
          ret = copyStreamToFile(new FileInputStream(srcFile), destFile);
        } catch (IOException e) {
          ret = false;
        }
        if (ret) {
          srcFile.delete();
        }
      }
      return ret;
    } else {
      return false;
    }
  }


  /**
   * Gives null for a null or missing file or on IOException. The buffer is sized from available()
   * and decoded with CommonConstants.CHARSET.
   */
  public static String readFileToString(File srcFile) {
    String result = null;
    if (srcFile != null && srcFile.exists()) {
      FileInputStream fis = null;

      try {
        fis = new FileInputStream(srcFile);
        byte[] bytes = new byte[fis.available()];
        fis.read(bytes);
        result = new String(bytes, CommonConstants.CHARSET);
      } catch (IOException e) {
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
          }
        }
      }
    }
    return result;
  }

  /**
   * Builds privateRoot/srcFileName/fixed-name without creating any directory.
   */
  public static File getNamedFilePath(String srcFileName) {
    File namedFile = getFileUnderPrivateDir(srcFileName);
    return new File(namedFile.getAbsolutePath() + File.separator + HexDecryptUtils.decrypt(new byte[]{}, 23));
  }

  /**
   * 将字符串对文件名处理的方法
   *
   * @param srcName
   * @return srcName的md5
   */
  public static String getHashedName(String srcName) {
    // getHashedName2 has identical behaviour.
    return Md5Utils.stringMd5(srcName);
  }

  /**
   * 根据传入的srcFileName获取一个文件
   *
   * @param srcFileName String，文件名
   * @return File，目录可用时返回该目录下的对应文件（文件存在时更新其修改时间），否则返回null
   */
  public static File getFileIfExists(String srcFileName) {
    File subDir;
    File resFile = null;
    try {
      subDir = getSubDir();
      // A non-null File is returned even when no such file exists, so callers must check exists().
      // Only an existing file has its timestamp refreshed. Exceptions are logged and give null.
      if (!TextUtils.isEmpty(srcFileName) && subDir != null && subDir.exists()) {
        File
            finalFile =
            new File(subDir, srcFileName);
        if (finalFile.exists()) {
          finalFile.setLastModified(System.currentTimeMillis());
        }
        resFile = finalFile;
      }
    } catch (Exception e) {
      Logger.error(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 192), e);
    }
    return resFile;
  }

  /**
   * 根据传入的srcUrl查找已缓存至本地的文件，如果存在，返回该文件，否则返回null
   *
   * @param srcUrl String
   * @return File，如果资源缓存存在且文件可用，则返回该缓存文件，否则返回null
   */
  public static File getCachedFile(String srcUrl) {
    File resFile = null;
    try {
      File subDirM = getSubDirM();
      if (subDirM == null) {
        return null;
      }
      String hashedName = getHashedName(srcUrl);
      if (TextUtils.isEmpty(hashedName)) {
        return null;
      }
      // An entry is a pair: hashedName plus a fixed suffix acts as the marker, and hashedName
      // holds the data. Example: a URL hashing to abc checks abc+suffix, then abc. A data file
      // without its marker is left in place but reported as not cached.
      File tempFile = new File(subDirM, hashedName + Base64DecryptUtils.decrypt(new byte[]{}, 52));
      File finalFile = new File(subDirM, hashedName);
      //如果没有用于校验的临时文件，则认为未缓存
      if (!tempFile.exists()) {
        return null;
      }
      //如果没有目标文件，删除校验文件，认为未缓存
      if (!finalFile.exists()) {
        tempFile.delete();
        return null;
      }
      //更新缓存修改时间
      finalFile.setLastModified(System.currentTimeMillis());
      tempFile.setLastModified(System.currentTimeMillis());
      Logger.debugWithTag(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 19), finalFile.getName());
      resFile = finalFile;
    } catch (Exception e) {
      Logger.error(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 50), e);
    }
    return resFile;
  }

  /**
   * Subdirectory of getPrivateDirRoot, created if absent. getFileInSubDir places hashed names
   * inside it.
   */
  public static File getFilesSubDir() {
    File subDirL = new File(getPrivateDirRoot(), Base64DecryptUtils.decrypt(new byte[]{}, 162));
    if (!subDirL.exists()) {
      subDirL.mkdirs();
    }
    return subDirL;
  }

  /**
   * Returns null only when the hash is empty. The returned file itself may not exist.
   */
  public static File getFileInSubDir(String fileName) {
    File subDirL = getFilesSubDir();
    if (subDirL == null) {
      return null;
    }
    String hashedName = getHashedName(fileName);
    if (TextUtils.isEmpty(hashedName)) {
      return null;
    }
    return new File(subDirL, hashedName);
  }

  /**
   * getDir with mode 0 (Context.MODE_PRIVATE) already creates the directory, so the extra mkdirs
   * is a no-op when it exists.
   */
  public static File getPrivateDir() {
    File dir = new File(SdkContext.getInstance().getContext()
        .getDir(HexDecryptUtils.decrypt(new byte[]{}, 133), 0).getAbsolutePath());
    dir.mkdirs();
    return dir;
  }

  /**
   * The path is built by string concatenation under getSomeDir, and neither directory is created
   * here.
   */
  public static File getRelativeFile(String name) {
    return new File(getSomeDir() + File.separator + name);
  }

  public static String getHashedName2(String srcName) {
    return Md5Utils.stringMd5(srcName);
  }

  public static File getSomeDir() {
    return new File(getPrivateDirRoot().getAbsolutePath() + File.separator + Base64DecryptUtils.decrypt(new byte[]{}, 227));
  }

  public static File getFileUnderPrivateDir(String fileName) {
    return new File(getPrivateDirRoot().getAbsolutePath() + File.separator + fileName);
  }

  /**
   * Context.getDir creates the directory if needed, so paths built on this root have an existing
   * parent. Mode 0 is MODE_PRIVATE.
   */
  public static File getPrivateDirRoot() {
    return SdkContext.getInstance().getContext().getDir(Base64DecryptUtils.decrypt(new byte[]{}, 65), 0);
  }


}
