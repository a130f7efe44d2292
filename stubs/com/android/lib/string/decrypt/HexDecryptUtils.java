// Stand-in for the string obfuscator's runtime (outside code). It decodes nothing:
// every call returns a token that stands for the hidden string and keeps keys apart.
package com.android.lib.string.decrypt;

public class HexDecryptUtils {
    public static String decrypt(byte[] bytes, int key) {
        return "~" + key;
    }
}
