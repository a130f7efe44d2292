/*
 * Writes to the Android log, gated by the static logLevel: errors and exceptions at level 0 and
 * above, debug text at 3 and above. formatMessage builds each entry's tag from logTag, the
 * caller-given component name and the current thread, using a fixed label for the main thread.
 * Message bodies go through logChunked, which splits them into 3000-character pieces. logException
 * instead makes one Log.e call with the stack trace, after masking IP addresses in it.
 */
package app.launch;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class Logger {
    /**
     * The default of 1 lets errors and exceptions through but suppresses debug. Set it to 3 or
     * higher to see debug output.
     */
    public static int logLevel = 1;
    public static String logTag = HexDecryptUtils.decrypt(new byte[]{}, 57);
    /**
     * Captured once when the class loads, so formatMessage can recognise the main thread by id.
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();

    /**
     * 格式化日志消息
     */
    public static String formatMessage(String osName) {
        // The main thread gets a fixed label. Other threads use their name, or their numeric id
        // when the name is empty.
        String threadName = mainThreadId == Thread.currentThread().getId() ? HexDecryptUtils.decrypt(new byte[]{}, 252) : (TextUtils.isEmpty(Thread.currentThread().getName()) ? String.valueOf(Thread.currentThread().getId()) : Thread.currentThread().getName());
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append(logTag).append(HexDecryptUtils.decrypt(new byte[]{}, 173));

        // 组件名称
        msgBuilder.append(osName).append(HexDecryptUtils.decrypt(new byte[]{}, 95));
        if (!TextUtils.isEmpty(null)) {
            msgBuilder.append((String) null).append(HexDecryptUtils.decrypt(new byte[]{}, 165));
        }
        if (!TextUtils.isEmpty(null)) {
            msgBuilder.append(HexDecryptUtils.decrypt(new byte[]{}, 82)).append((String) null).append(Base64DecryptUtils.decrypt(new byte[]{}, 251)).append(Base64DecryptUtils.decrypt(new byte[]{}, 247));
        }
        return msgBuilder.append(HexDecryptUtils.decrypt(new byte[]{}, 183)).append(threadName).append(HexDecryptUtils.decrypt(new byte[]{}, 75)).toString();
    }

    /**
     * 错误日志
     */
    public static void logError(String osName, String inputMessage) {
        if (logLevel >= 0) {
            logChunked(formatMessage(osName), inputMessage, 0);
        }
    }

    /**
     * 异常日志记录
     * 特殊处理：过滤IP地址
     */
    public static void logException(String osName, String inputMessage, Throwable t) {
        if (logLevel >= 0) {
            String msg = formatMessage(osName);
            String stackTrace = android.util.Log.getStackTraceString(t);
            stackTrace = Patterns.IP_ADDRESS.matcher(stackTrace).replaceAll(Base64DecryptUtils.decrypt(new byte[]{}, 29));
            Log.e(msg, inputMessage + HexDecryptUtils.decrypt(new byte[]{}, 119) + stackTrace);
        }
    }

    /**
     * 调试日志
     * 仅当日志级别>=DEBUG(3)时输出
     */
    public static void debug(String osName, String inputMessage) {
        if (logLevel >= 3) {
            logChunked(formatMessage(osName), inputMessage, 3);
        }
    }

    /**
     * 调试对象数组
     */
    public static void debugObjects(String osName, Object... objects) {
        if (logLevel >= 3) {
            StringBuilder sb = new StringBuilder();
            // Null arguments are skipped rather than printed as "null".
            for (Object obj : objects) {
                if (null != obj) {
                    sb.append(obj.toString());
                }
            }
            // debug checks the level again and builds the tag, so this method only does the
            // concatenation.
            debug(osName, sb.toString());
        }
    }

    /**
     * 分块输出长文本
     */
    public static void logChunked(String osName, String inputMessage, int level) {
        // A null or empty message produces no output at all.
        if (TextUtils.isEmpty(inputMessage)) {
            return;
        }

        final int CHUNK_SIZE = 3000;
        int start = 0;
        int end = CHUNK_SIZE;
        // Example: a length of 7000 gives 2, so the loop covers 0-3000, 3000-6000 and 6000-7000. A
        // length of 6000 also gives 2, but the third piece would start at 6000, which equals end,
        // so start < end skips it.
        int actualSize = inputMessage.length() / CHUNK_SIZE;

        for (int i = 0; i <= actualSize; i++) {
            start = i * CHUNK_SIZE;
            end = Math.min(inputMessage.length(), (i + 1) * CHUNK_SIZE);
            if (start < end) {
                String m = inputMessage.substring(start, end);
                // Levels 0 to 4 map to Log.e, w, i, d and v. Any other value drops the message
                // without output.
                switch (level) {
                    case 0:
                        Log.e(osName, m);
                        break;
                    case 1:
                        Log.w(osName, m);
                        break;
                    case 2:
                        Log.i(osName, m);
                        break;
                    case 3:
                        Log.d(osName, m);
                        break;
                    case 4:
                        Log.v(osName, m);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
