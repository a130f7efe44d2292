package app.device.util;

/**
 * 字符串编解码
 * <p>
 */

public final class StringCodec {
    /**
     * 编码
     *
     * @param arg 需要编码的字符串
     * @return 编码后的字符串
     */
    public static String encode(String arg) {
        return Base64Utils.encode(arg.getBytes());
    }

    /**
     * 解码
     *
     * @param arg 需要解码的字符串
     * @return 解码后的字符串
     */
    public static String decode(String arg) {
        byte[] decodedBytes = Base64Utils.decode(arg);
        String result = "";
        if (decodedBytes != null) {
            result = new String(decodedBytes);
        }
        return result;
    }
}
