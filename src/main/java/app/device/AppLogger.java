/*
 * Static logging helpers over android.util.Log that filter by the shared logLevel, build a
 * composite tag and split long messages. Each level method checks logLevel and builds the tag with
 * buildMessage. Plain messages then go to logChunked. The WithThrowable variants instead append a
 * masked stack trace via formatThrowable and log it in one call. The tag carries the caller's tag,
 * the optional extraTag and info, and the calling thread, so all public static fields here are
 * shared process-wide and read on every call.
 */
package app.device;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * 应用日志记录工具类
 * 提供不同级别的日志记录功能
 * 级别：0=Error，1=Warn，2=Info，3=Debug，4=Verbose
 */
public class AppLogger {
    /**
     * Decoded constant placed first in every tag built by buildMessage.
     */
    public static String PREFIX = Base64DecryptUtils.decrypt(new byte[]{}, 138);

    /**
     * Chunk size in characters used by logChunked: a 7000-character message is written as pieces
     * of 3000, 3000 and 1000.
     */
    public final static int MAX_LOG_LIMIT = 3000;

    /**
     * A call logs only when logLevel is at least its level number, so the default 1 lets error (0)
     * and warn (1) through, and a negative value silences even error.
     */
    public static int logLevel = 1;

    public static String extraTag;
    /**
     * Read by buildMessage on any logging thread; volatile makes a new value written on one thread
     * visible to later log calls on others.
     */
    public static volatile String info;

    /**
     * 主线程ID
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();

    /**
     * 设置调试模式，开启时输出所有级别日志，关闭时只输出Error与Warn日志
     *
     * @param debug 是否开启调试模式
     */
    public static void setDebugMode(boolean debug) {
        if (debug) {
            // 1000 exceeds every level number used, so debug, info and the verbose case in
            // logChunked all pass.
            logLevel = 1000;
        } else {
            logLevel = 1;
        }
    }

    /**
     * 发送Debug日志
     *
     * @param tag     标记
     * @param message 内容
     */
    public static void debug(String tag, String message) {
        if (logLevel >= 3) {
            logChunked(buildMessage(tag), message, 3);
        }
    }

    /**
     * Concatenates the toString of each non-null argument with no separator, so ("id=", null, 5)
     * logs "id=5"; a null array logs nothing, and no string is built below debug level.
     */
    public static void debugArgs(String tag, Object... args) {
        if (logLevel >= 3) {
            if (args != null) {
                StringBuilder sb = new StringBuilder();
                for (Object arg : args) {
                    if (arg != null) {
                        String argString = arg.toString();
                        sb.append(argString);
                    }
                }
                debug(tag, sb.toString());
            }
        }
    }

    /**
     * 发送Debug异常
     *
     * @param tag    标记
     * @param string 内容
     * @param error  异常
     */
    public static void debugWithThrowable(String tag, String string, Throwable error) {
        if (logLevel >= 3) {
            // The throwable variants call Log directly, so a long stack trace is not split at
            // MAX_LOG_LIMIT.
            Log.d(buildMessage(tag), formatThrowable(string, error));
        }
    }

    /**
     * Replacement for each IP address found in stack traces; it is used as a Matcher replacement,
     * so any '$' or '\' in it has group meaning.
     */
    private final static String MASK = Base64DecryptUtils.decrypt(new byte[]{}, 177);

    /**
     * 拼接内容与异常堆栈，堆栈中的IP地址被替换
     */
    public static String formatThrowable(String string, Throwable error) {
        String stackTrace = Log.getStackTraceString(error);
        // Every match of Android's IP_ADDRESS pattern is replaced, so addresses inside exception
        // messages are not written to the log.
        stackTrace = Patterns.IP_ADDRESS.matcher(stackTrace)
                .replaceAll(MASK);
        return string + Base64DecryptUtils.decrypt(new byte[]{}, 41) + stackTrace;
    }

    /**
     * 发送Info日志
     *
     * @param tag     标记
     * @param message 内容
     */
    public static void info(String tag, String message) {
        if (logLevel >= 2) {
            logChunked(buildMessage(tag), message, 2);
        }
    }

    /**
     * 发送Info异常
     *
     * @param tag    标记
     * @param string 内容
     * @param error  异常
     */
    public static void infoWithThrowable(String tag, String string, Throwable error) {
        if (logLevel >= 2) {
            Log.i(buildMessage(tag), formatThrowable(string, error));
        }
    }

    /**
     * 发送Warn日志
     *
     * @param tag     标记
     * @param message 内容
     */
    public static void warn(String tag, String message) {
        if (logLevel >= 1) {
            logChunked(buildMessage(tag), message, 1);
        }
    }

    /**
     * 发送Warn异常
     *
     * @param tag    标记
     * @param string 内容
     * @param error  异常
     */
    public static void warnWithThrowable(String tag, String string, Throwable error) {
        if (logLevel >= 1) {
            Log.w(buildMessage(tag), formatThrowable(string, error));
        }
    }

    /**
     * 发送Error日志
     *
     * @param tag     标记
     * @param message 内容
     */
    public static void error(String tag, String message) {
        if (logLevel >= 0) {
            logChunked(buildMessage(tag), message, 0);
        }
    }

    /**
     * 发送Error异常
     *
     * @param tag    标记
     * @param string 内容
     * @param error  异常
     */
    public static void errorWithThrowable(String tag, String string, Throwable error) {
        if (logLevel >= 0) {
            Log.e(buildMessage(tag), formatThrowable(string, error));
        }
    }


    /**
     * 拼接日志标记
     *
     * <pre>
     * 开头统一使用PREFIX + tag拼接
     * 假如有额外标签extraTag，拼接在后面
     * 假如有信息info，拼接在后面
     * 最后拼接线程信息
     *     主线程拼接固定字符串
     *     否则拼接线程name，name为空时拼接线程id
     * </pre>
     *
     * @param tag 标记
     * @return 拼接后的日志标记
     */
    public static String buildMessage(String tag) {

        // The thread is identified by comparing ids against the main thread id captured once at
        // class load.
        boolean mainThread = mainThreadId == Thread.currentThread().getId();
        String currentThread;
        if (mainThread) {
            currentThread = HexDecryptUtils.decrypt(new byte[]{}, 103);
        } else {
            // An unnamed thread falls back to its numeric id, so the tag always identifies the
            // thread.
            currentThread = TextUtils.isEmpty(Thread.currentThread().getName()) ?
                    String.valueOf(Thread.currentThread().getId()) : Thread.currentThread().getName();
        }

        StringBuilder sb = new StringBuilder();
        // Order is PREFIX, separator, tag, separator, then the optional extraTag and info parts,
        // then the bracketed thread part; all separators are decoded constants.
        sb.append(PREFIX).append(Base64DecryptUtils.decrypt(new byte[]{}, 92)).append(tag).append(HexDecryptUtils.decrypt(new byte[]{}, 196));
        if (!TextUtils.isEmpty(extraTag)) {
            sb.append(extraTag).append(Base64DecryptUtils.decrypt(new byte[]{}, 90));
        }
        if (!TextUtils.isEmpty(info)) {
            sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 121)).append(info).append(Base64DecryptUtils.decrypt(new byte[]{}, 237)).append(Base64DecryptUtils.decrypt(new byte[]{}, 138));
        }
        sb.append(HexDecryptUtils.decrypt(new byte[]{}, 111)).append(currentThread).append(HexDecryptUtils.decrypt(new byte[]{}, 146));

        return sb.toString();
    }

    /**
     * 按MAX_LOG_LIMIT分段输出日志
     *
     * @param tag      标记
     * @param content  内容
     * @param priority 级别：0=Error，1=Warn，2=Info，3=Debug，4=Verbose
     */
    public static void logChunked(String tag, String content, int priority) {
        // Null or empty content logs nothing, even at error level.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        int length = MAX_LOG_LIMIT;
        // Ceiling division: 3000 characters gives 1 chunk, 3001 gives 2.
        int countOfSub = (content.length() + length - 1) / length;

        if (countOfSub > 0) {
            // The loop runs countOfSub + 1 times, and the start < end check drops the last pass:
            // for 6000 characters countOfSub is 2, and at i = 2 start and end are both 6000, so
            // nothing is logged.
            for (int i = 0; i <= countOfSub; i++) {
                int start = i * length;
                int end = Math.min(content.length(), length * (i + 1));
                if (start < end) {
                    String sub = content.substring(start, end);
                    // A priority outside 0 to 4 matches no case and produces no output.
                    switch (priority) {
                        case 0:
                            Log.e(tag, sub);
                            break;
                        case 1:
                            Log.w(tag, sub);
                            break;
                        case 2:
                            Log.i(tag, sub);
                            break;
                        case 3:
                            Log.d(tag, sub);
                            break;
                        case 4:
                            Log.v(tag, sub);
                            break;
                    }
                }
            }
        }
    }


}
