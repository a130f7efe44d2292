/*
 * Encrypts data with an RSA public key given as a Base64 X.509 string, splitting the input into
 * chunks of 245 bytes and concatenating each chunk's cipher output. rsaEncryptToBase64 wraps this
 * with a built-in key and returns Base64 text without line breaks.
 */
package com.qq.ads.comm.plugin.util;

import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @comment rsa工具类
 */
public class RsaUtil {

    /**
     * @comment rsa实现
     */
    public static String rsaEncryptToBase64(String toEncrypt) {
        // getBytes uses the platform default charset, so whoever decrypts must decode with the
        // same one.
        byte[] plainBytes = toEncrypt.getBytes();
        byte[] encryptedBytes = new byte[0];
        try {
            encryptedBytes =
                    rsaEncryptBytes(
                            plainBytes, Base64DecryptUtils.decrypt(new byte[]{}, 11)
                    );
        } catch (Exception e) {
            // On any failure encryptedBytes stays the empty array, so the method returns an empty
            // string rather than throwing.
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 218) + e.getMessage(), new Object[0]);
        }
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * @comment rsa
     */
    public static byte[] rsaEncryptBytes(byte[] plaintext, String base64PublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException {
        byte[] publicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
        X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 35));
        PublicKey publicKey = keyFactory.generatePublic(publicSpec);
        Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 128));
        // 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, publicKey);
        int multiple = 245;
        byte[] enBytes = null;
        int times = 0;
        int inputLen = plaintext.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each doFinal encrypts one chunk independently and the receiver must split at the same
        // block size. Example: 600 bytes give offsets 0, 245, 490 with lengths 245, 245, 110,
        // producing three cipher blocks; empty input skips the loop and returns an empty array.
        for (int offset = 0; inputLen - offset > 0; offset = times * multiple) {
            if (inputLen - offset > multiple) {
                enBytes = cipher.doFinal(plaintext, offset, multiple);
            } else {
                enBytes = cipher.doFinal(plaintext, offset, inputLen - offset);
            }
            out.write(enBytes, 0, enBytes.length);
            times++;
        }
        byte[] ministrationbytes = out.toByteArray();
        out.close();
        return ministrationbytes;
    }
}
