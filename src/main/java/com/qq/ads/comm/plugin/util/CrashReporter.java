/*
 * Saves uncaught exceptions to a file under the app cache directory, and uploads and deletes that
 * file the next time the handler is installed. When a config integer is nonzero,
 * scheduleCrashCheck records scheduleTime and installs the handler about two seconds later: a 1000
 * ms schedule delay plus a 1000 ms sleep. The handler wraps the previous default handler, so the
 * crash still reaches it. A crash is written to the file only if its trace contains a marker
 * string. It is counted in shared preferences only if it happens within 3000 ms of scheduleTime.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import app.device.ThreadPools;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

public class CrashReporter {
  /**
   * Wall-clock millis set by scheduleCrashCheck. It stays 0 until then, so the 3000 ms window in
   * writeCrashLog cannot match before a check is scheduled.
   */
  public static long scheduleTime;

  public CrashReporter() {
  }

  public static void initCrashHandler() {
    installCrashHandler();
  }

  public static void recordCrash(Throwable throwable) {
    writeCrashLog(throwable);
  }

  public static File getCrashLogFile() {
    // Returns null when the subdirectory is missing and mkdirs fails. Callers then skip both
    // writing and reporting.
    File ret = new File(SdkContext.getInstance().getContext().getCacheDir(), HexDecryptUtils.decrypt(new byte[]{}, 66));
    if (!ret.exists()) {
      boolean mkdirOk = ret.mkdirs();
      if (!mkdirOk) {
        return null;
      }
    }

    return new File(ret, Base64DecryptUtils.decrypt(new byte[]{}, 229));
  }

  public static void writeCrashLog(Throwable throwable) {
    File logFile = getCrashLogFile();
    if (logFile == null) {
      return;
    }

    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    String crashTrace = writer.toString();
    // Only a non-empty trace that contains the marker string is written to the file.
    if (!TextUtils.isEmpty(crashTrace) && crashTrace.contains(HexDecryptUtils.decrypt(new byte[]{}, 34))) {
      FileUtil.writeStringToFile(logFile, crashTrace);
    }

    // A crash shortly after the check was scheduled is counted
    long currentTime = System.currentTimeMillis();
    // For example, with scheduleTime 10000, a crash at 12500 gives 2500 ≤ 3000 and is counted; a
    // crash at 13001 is not.
    if (currentTime - scheduleTime <= 3000L) {
      incrementCrashCounter();
    }
  }

  public static void scheduleCrashCheck() {
    if (SdkContext.getInstance().getSdkConfig().getInteger(Base64DecryptUtils.decrypt(new byte[]{}, 146), 0) != 0) {
      scheduleTime = System.currentTimeMillis();
      ThreadPools.scheduledPool.schedule(new Runnable() {
        @Override
        public void run() {
          // Together with the 1000 ms delay, the handler goes in about 2000 ms after scheduling.
          // So only crashes in roughly the last second of the window can be counted.
          SystemClock.sleep(1000L);
          CrashReporter.initCrashHandler();
        }
      }, 1000L, TimeUnit.MILLISECONDS);
    }
  }

  public static void installCrashHandler() {
    // The previous handler is captured before it is replaced, so the crash is passed on after
    // logging. With no previous handler, the process is killed and exits with status 1.
    final Thread.UncaughtExceptionHandler crashDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.UncaughtExceptionHandler crashHandler =
        new Thread.UncaughtExceptionHandler() {
          @Override
          public void uncaughtException(Thread t, Throwable e) {
            recordCrash(e);

            if (crashDefaultHandler != null) {
              crashDefaultHandler.uncaughtException(t, e);
            } else {
              android.os.Process.killProcess(android.os.Process.myPid());
              System.exit(1);
            }
          }
        };
    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    // Runs after the new handler is set and uploads the log left by an earlier crash.
    reportSavedCrash();
  }

  public static void reportSavedCrash() {
    File crashFile = getCrashLogFile();
    if (crashFile != null && crashFile.exists()) {
      String crashContent = FileUtil.readFileToString(crashFile);
      // The file is deleted as soon as it is read, before the report call, so the next install
      // does not read the same content again.
      crashFile.delete();
      if (!TextUtils.isEmpty(crashContent)) {
        Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 202) + crashContent);
        ReportParams params = new ReportParams();
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 193), crashContent);
        ReportManager.reportDirectly(9120017, new ReportCallback(), new Object[]{Integer.valueOf(0), params});
      }
    }
  }

  public static void incrementCrashCounter() {
    // Reads a stored int from private preferences, defaulting to 0, and commits count + 1
    // synchronously. The crash handler kills the process or hands it on right after this returns.
    Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 14));
    SharedPreferences preferences =
        SdkContext.getInstance()
            .getContext()
            .getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 235), Context.MODE_PRIVATE);
    int count =
        preferences.getInt(HexDecryptUtils.decrypt(new byte[]{}, 139), 0);
    preferences
        .edit()
        .putInt(HexDecryptUtils.decrypt(new byte[]{}, 68), count + 1)
        .commit();
  }
}
