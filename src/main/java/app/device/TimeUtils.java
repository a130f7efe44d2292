package app.device;

/**
 * 时间工具类
 * 提供时间计算和过期检查等功能
 * 类为final，工具方法为static
 */
public final class TimeUtils {
    /**
     * 毫秒常量定义
     */
    public static int SECOND_MS = 1000;
    public static int MINUTE_MS = 60 * SECOND_MS;
    public static int HOUR_MS = 60 * MINUTE_MS;
    public static int DAY_MS = 24 * HOUR_MS;

    /**
     * 检查时间是否已过期
     * @param targetTime 目标时间戳（毫秒）
     * @param wait 等待时间（毫秒）
     * @return 如果当前时间与目标时间的差值超过等待时间返回true，否则返回false
     */
    public static boolean isExpired(long targetTime, long wait) {
        return Math.abs(System.currentTimeMillis() - targetTime) > wait;
    }
}
