package app.device.util;

/**
 * 公用的字符串常量。fourthText 是清单 meta-data 键的前缀（ChannelUtils 在未加前缀的键取不到值时再试）；
 * 原值不在代码里，这里为空前缀。
 */
public class ConstantStrings {
    public static final String fourthText = "";
}
