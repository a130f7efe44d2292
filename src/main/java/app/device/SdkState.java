/*
 * Process-wide static SDK state: the application context, a session id, the enabled, debug and
 * verbose flags, and the main and background Handlers. init must run first, because getContext,
 * getApplication and getWorkHandler call checkInitialized, which throws IllegalStateException
 * while appContext is null. Changing debug or verbose also pushes the flag to BroadcastHelper.
 * Debug is pushed to AppLogger and LandingPageSDK as well.
 */
package app.device;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.landingpage.sdk.LandingPageSDK;

import app.channel.DeviceInfo;
import app.init.modules.ModuleInitializer;
import app.tracking.BroadcastHelper;

import java.util.UUID;

/**
 * SDK状态管理类
 * 管理SDK的全局状态和线程调度
 * 该类为final，工具方法为static
 */
public final class SdkState {
    public static String sessionId;
    public static Handler workHandler;
    /**
     * Created at class load and bound to the main Looper, so tasks posted from any thread run on
     * the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean enabled = true;
    public static boolean debugEnabled;
    public static boolean verboseEnabled;
    public static Context appContext;

    /**
     * 设置调试模式
     * @param debug 是否开启调试模式
     */
    public static void setDebug(boolean debug) {
        debugEnabled = debug;
        // true makes AppLogger output every level; false returns it to error and warn only.
        AppLogger.setDebugMode(debugEnabled);
        BroadcastHelper.sendAlternateBroadcast(debug);

        LandingPageSDK.setDebugOn(debug);
    }

    /**
     * 设置详细日志模式
     * @param verbose 是否开启详细日志
     */
    public static void setVerbose(boolean verbose) {
        verboseEnabled = verbose;
        BroadcastHelper.sendIntentBroadcast(verbose);
    }

    /**
     * 检查是否启用SDK
     * @return 如果启用SDK返回true，否则返回false
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置是否启用SDK
     * @param e 是否启用SDK
     */
    public static void setEnabled(boolean e) {
        enabled = e;
    }

    /**
     * 获取会话ID
     * @return 会话ID字符串
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 获取工作线程Handler
     * 使用双重检查锁定创建HandlerThread
     * @return 工作线程的Handler
     */
    public static Handler getWorkHandler() {
        checkInitialized();
        if (workHandler == null) {
            synchronized (SdkState.class) {
                if (workHandler == null) {
                    // The thread name is a decoded prefix plus the package name, which is one
                    // reason appContext must already be set.
                    HandlerThread thread = new HandlerThread(HexDecryptUtils.decrypt(new byte[]{}, 191) +
                                    appContext.getPackageName());
                    if (!thread.isAlive())
                    {
                        thread.start();
                    }
                    // HandlerThread.getLooper waits until the started thread has prepared its
                    // Looper, so the Handler is not built on a null Looper.
                    workHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workHandler;
    }

    /**
     * 获取主线程Handler
     * @return 主线程的Handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 检查SDK状态是否已初始化
     * 如果未初始化，抛出IllegalStateException异常
     */
    public static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException(HexDecryptUtils.decrypt(new byte[]{}, 105));
        }
    }

    /**
     * 初始化SDK
     * @param context 应用上下文
     */
    public static void init(Context context) {
        // Only the first call stores a context; later calls keep it even when given a different
        // one.
        if (appContext == null) {
            if (!(context instanceof Application)) {
                // A non-Application context is replaced by what DeviceInfo.getAppContext returns;
                // if that is still not an Application, module initialization below is skipped.
                context = DeviceInfo.getAppContext(context);
            }
            appContext = context;
        }
        if (TextUtils.isEmpty(sessionId)) {
            // One random UUID per process, kept by later init calls.
            sessionId = UUID.randomUUID().toString();
        }
        if (appContext instanceof Application) {
            // Runs on every init call made with an Application context, not only the first.
            ModuleInitializer.initAll((Application) appContext);
        }
    }

    /**
     * 获取应用Context
     * @return 应用的Context
     */
    public static Context getContext() {
        checkInitialized();
        return appContext;
    }

    /**
     * 获取应用实例
     * @return 应用的Application实例
     */
    public static Application getApplication() {
        checkInitialized();
        // When the stored context is not an Application, its application context is returned cast
        // to Application.
        return (Application) (appContext instanceof Application ? appContext : appContext.getApplicationContext());
    }

    /**
     * 判断是否处于调试模式
     * @return 是否为调试模式
     */
    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * 判断是否开启详细日志
     * @return 是否开启详细日志
     */
    public static boolean isVerbose() {
        return verboseEnabled;
    }
}
