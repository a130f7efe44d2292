/*
 * Checks that a Base64 value, once decrypted with a built-in public key, matches an expected
 * string. One shared instance is created through the KeyHolder class, and its constructor parses
 * the key and records in keyValid whether parsing worked. verify rejects an empty expected string
 * or an unusable key, then decrypts, compares and logs the outcome. verifyHashed compares against
 * the MD5 string of its input instead.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.util.GDTLogger;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PublicKeyVerifier {
    public static final byte[] emptyBytes = {};
    public PublicKey publicKey;
    /**
     * Final and set once in the constructor. When it is false, every verify call returns false
     * without trying to decrypt.
     */
    public final boolean keyValid;

    public static PublicKeyVerifier getInstance() {
        // The holder idiom: INSTANCE is built on the first call, and JVM class initialisation
        // makes sure the constructor runs only once, even across threads.
        return PublicKeyVerifier.KeyHolder.INSTANCE;
    }

    public PublicKeyVerifier() {
        boolean valid = false;

        try {
            this.publicKey = this.parsePublicKey(HexDecryptUtils.decrypt(new byte[]{}, 141));
            valid = true;
        } catch (Throwable e) {
            // key stays unset; verify() then rejects every value
        }

        this.keyValid = valid;
    }

    private String decryptWithKey(String encrypted) {
        if (this.publicKey != null) {
            // This decode runs outside the try below, so input that is not valid Base64 throws
            // IllegalArgumentException out to the caller of verify.
            byte[] bytes = Base64.decode(encrypted, Base64.DEFAULT);

            try {
                Cipher c = Cipher.getInstance(new String(emptyBytes, Base64DecryptUtils.decrypt(new byte[]{}, 158)));
                // Mode 2 is Cipher.DECRYPT_MODE, used with the public key.
                c.init(2, this.publicKey);
                byte[] decrypted = c.doFinal(bytes);
                // Trimming removes surrounding whitespace before the comparison in verify.
                return (new String(decrypted, Base64DecryptUtils.decrypt(new byte[]{}, 148))).trim();
            } catch (Throwable e) {
                // On any cipher failure the method falls through and returns null, and verify then
                // returns false.
                GDTLogger.d(HexDecryptUtils.decrypt(new byte[]{}, 7));
            }
        }

        return null;
    }

    /**
     * Each listed failure is rethrown as a plain Exception. The constructor catches it and leaves
     * keyValid false.
     */
    private PublicKey parsePublicKey(String key) throws Exception {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 233));
            return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception(Base64DecryptUtils.decrypt(new byte[]{}, 151));
        } catch (InvalidKeySpecException e) {
            throw new Exception(HexDecryptUtils.decrypt(new byte[]{}, 173));
        } catch (NullPointerException e) {
            throw new Exception(HexDecryptUtils.decrypt(new byte[]{}, 138));
        }
    }

    public boolean verify(String encrypted, String test) {
        if (TextUtils.isEmpty(test)) {
            return false;
        } else if (!this.keyValid) {
            return false;
        } else {
            String decrypted = this.decryptWithKey(encrypted);
            // A null result from decryptWithKey simply compares unequal.
            boolean result = test.equals(decrypted);
            GDTLogger.d(HexDecryptUtils.decrypt(new byte[]{}, 144) + result + HexDecryptUtils.decrypt(new byte[]{}, 131) + test + Base64DecryptUtils.decrypt(new byte[]{}, 137) + decrypted);
            return result;
        }
    }

    public boolean verifyHashed(String encrypted, String toBeHashedAndTest) {
        // The encrypted value must decrypt to the digest string produced by Md5Utils.stringMd5,
        // not to the raw input.
        String digest = Md5Utils.stringMd5(toBeHashedAndTest);
        return this.verify(encrypted, digest);
    }

    public static final class KeyHolder {
        public static final PublicKeyVerifier INSTANCE = new PublicKeyVerifier();
    }
}
