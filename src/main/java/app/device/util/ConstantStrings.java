package app.device.util;

/**
 * 公用的字符串常量。fourthText 是清单 meta-data 键的前缀（ChannelUtils 在未加前缀的键取不到值时再试）；
 * 前缀为空：两次查的是同一个键。
 */
public class ConstantStrings {
    public static final String fourthText = "";
}
