package app.device;

/**
 * 字符串工具类
 * 提供常用的字符串操作方法
 * 类为final，工具方法为static
 */
public final class StringUtils2 {

    /**
     * 判断字符串是否为空
     * @param str 待检查的字符串
     * @return 如果字符串为null或长度为0返回true，否则返回false
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 将null字符串转换为空字符串
     * @param str 待转换的字符串
     * @return 如果str为null返回空字符串，否则返回原字符串
     */
    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * 判断字符串是否不为空
     * @param str 待检查的字符串
     * @return 如果字符串不为null且长度不为0返回true，否则返回false
     */
    public static boolean isNotEmpty(String str) {
        return !StringUtils2.isEmpty(str);
    }
}
