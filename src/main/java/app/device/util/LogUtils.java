package app.device.util;

import app.util.logging.LogManager;

/**
 * 日志工具类
 * <p>
 */

public final class LogUtils {
    /**
     * 打印调试日志
     *
     * @param format  日志格式
     * @param message 日志内容
     * @param exp     异常
     */
    public static void logDebugWithThrowable(String format, String message, Throwable exp) {
        LogManager.getInstance().println(3, format, message, exp);
    }

    /**
     * 打印调试日志
     *
     * @param format  日志格式
     * @param message 日志内容
     */
    public static void logDebug(String format, String message) {
        LogManager.getInstance().println(3, format, message, null);
    }

    /**
     * 打印信息日志
     *
     * @param format  日志格式
     * @param message 日志内容
     */
    public static void logInfo(String format, String message) {
        LogManager.getInstance().println(4, format, message, null);
    }

    /**
     * 打印日志
     *
     * @param format 日志格式
     * @param other  日志其他
     */
    public static void logDebugPair(String format, String other) {
        LogManager.getInstance().println(3, format, other, null);
    }

    /**
     * 打印日志
     *
     * @param format 日志格式
     * @param other  日志其他
     */
    public static void logDebugFlow(String format, String other) {
        LogManager.getInstance().println(3, format, other, null);
    }

    /**
     * 打印调试日志
     */
    public static void d(String tag, String message) {
        LogManager.getInstance().println(3, tag, message, null);
    }

    /**
     * 打印错误日志
     */
    public static void logError(String tag, String message) {
        LogManager.getInstance().println(6, tag, message, null);
    }
}
