/*
 * Keeps process-wide static state that other classes read directly: the application Context, a
 * weak reference to an Activity and a Handler bound to the main looper.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.ref.WeakReference;

/**
 * 应用上下文
 * 存储全局变量
 */
public final class AppContext {
    // 应用上下文
    public static Context context;

    // 当前活跃Activity
    public static WeakReference<Activity> activityRef;

    // 静态初始化
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler handler;
    public static String tag;
    public static boolean initialized = false;

    // 获取上下文的安全访问方法
    public static Context getContext() {
        // The context field must be assigned before this is called. Until then this throws
        // IllegalStateException instead of handing back null.
        if (context == null) {
            throw new IllegalStateException(HexDecryptUtils.decrypt(new byte[]{}, 81));
        }
        return context;
    }
}
