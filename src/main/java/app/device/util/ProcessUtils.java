/*
 * Finds the running process's name and tells whether it is the app's main process. getProcessName
 * tries three sources in turn: a static method called by reflection, a file read byte by byte, and
 * the ActivityManager list of running processes matched on this pid. It keeps the first non-empty
 * result. isMainProcess compares that name with the package name.
 */
package app.device.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

public final class ProcessUtils {
    public static String getCurrentProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 45));
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        // A null list returns an empty string, and so does a list with no entry for this pid.
        if (processList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    public static String readProcessNameFromFile() {
        String path = Base64DecryptUtils.decrypt(new byte[]{}, 27);
        byte[] buff = new byte[256];
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(path);
            int i = 0;
            int b = fin.read();
            // Reading stops at a zero byte, at end of stream (-1) or after 256 bytes. A
            // NUL-terminated name is therefore cut at its terminator.
            while (b > 0 && i < buff.length) {
                buff[i++] = (byte) b;
                b = fin.read();
            }
            if (i > 0) {
                return new String(buff, 0, i, Base64DecryptUtils.decrypt(new byte[]{}, 98));
            }
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // If the stream never opened, fin is null and close throws NullPointerException,
                // which the catch absorbs.
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // 依次通过反射、读取文件和 ActivityManager 获取当前进程名
    public static String getProcessName(Context ctx) {
        // Each source reports failure as an empty string rather than null, so the chain only needs
        // isEmpty checks.
        String name = getReflectedAppName(ctx);
        if (name.isEmpty())
            name = readProcessNameFromFile();
        if (name.isEmpty())
            name = getCurrentProcessName(ctx);
        return name;
    }

    public static String getReflectedAppName(Context with) {
        final String className = HexDecryptUtils.decrypt(new byte[]{}, 177);
        final String methodName = HexDecryptUtils.decrypt(new byte[]{}, 7);

        final Class<?> appClass;

        try {
            // Passing initialize=false loads the class without running its static initializers;
            // any load failure returns an empty string.
            appClass = Class.forName(className, false, Application.class.getClassLoader());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }

        try {
            final Method msgName = appClass.getDeclaredMethod(methodName);
            msgName.setAccessible(true);

            // invoke(null) calls the method as a static with no arguments. A null or non-String
            // result falls through to an empty string.
            final Object appName = msgName.invoke(null);
            if (appName instanceof String) {
                return (String) appName;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return "";
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = ProcessUtils.getProcessName(context);
        // Requires an exact match, so a secondary process whose name adds a suffix to the package
        // name is not main. The length check keeps an empty name from ever counting.
        return packageName.equals(processName) && processName.length() > 0;
    }
}
