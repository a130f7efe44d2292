/*
 * Encrypts and decrypts short strings with a public/private key pair held in a
 * java.security.KeyStore, and supplies the empty string that CipherUtils appends in
 * sortCharsAndHash. encrypt and decrypt each load the key store and call ensureKeyPair so a pair
 * is created when missing. encrypt then uses the certificate's public key and decrypt the stored
 * private key, with ciphertext carried as default Base64. ensureKeyPair picks the generation path
 * by API level: none before JELLY_BEAN_MR2, KeyPairGeneratorSpec before M, and a reflective
 * builder from M on. Both public methods are synchronized on the class, so one call's
 * check-then-generate cannot interleave with another's.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
    private static final String presetLabel = HexDecryptUtils.decrypt(new byte[]{}, 202);
    private static final String presetValue = HexDecryptUtils.decrypt(new byte[]{}, 228);
    private static final String presetName = Base64DecryptUtils.decrypt(new byte[]{}, 187);
    private static final String presetTag = Base64DecryptUtils.decrypt(new byte[]{}, 235);

    /**
     * Built once at class load; CipherUtils.sortCharsAndHash concatenates it onto its input.
     */
    public static final String emptyString = createEmptyString();
    //加密
    public static synchronized String encrypt(Context context, String plainText) throws Exception {
        // Returns null when no certificate is found, which can happen when ensureKeyPair created
        // nothing (old API level, or a generation failure that was only logged). Other failures
        // propagate as exceptions.
        Cipher inputCipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 11));
        KeyStore keyStore = KeyStore.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 224));
        // A KeyStore must be loaded before it can be queried; load(null) does this without an
        // input stream.
        keyStore.load(null);
        //生成秘钥
        ensureKeyPair(context, keyStore);
        Certificate cert = keyStore.getCertificate(Base64DecryptUtils.decrypt(new byte[]{}, 150));
        if (cert != null) {
            inputCipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            // The plaintext is encoded with a named charset. Base64.DEFAULT output may contain
            // line breaks, which the Base64.DEFAULT decoding in decrypt accepts.
            return Base64.encodeToString(inputCipher.doFinal(plainText.getBytes(Base64DecryptUtils
                    .decrypt(new byte[]{}, 41))), Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Takes Base64 text in the form encrypt produces. The private key is read with a null
     * password, and the plaintext bytes are decoded with a named charset.
     */
    public static synchronized String decrypt(Context context, String cipherText) throws Exception {
        Cipher output = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 170));
        KeyStore keyStore = KeyStore.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 81));
        keyStore.load(null);
        ensureKeyPair(context, keyStore);
        //获取私钥
        PrivateKey key = (PrivateKey) keyStore.getKey(Base64DecryptUtils.decrypt(new byte[]{}, 68), null);
        output.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = output.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(bytes, Base64DecryptUtils.decrypt(new byte[]{}, 114));
    }

    //返回EmptyString方法
    private static String createEmptyString() {
        // Decoding a zero-length array gives an empty string under any supported charset. An
        // unsupported name is logged and the literal "" is used instead, so the result is empty
        // either way.
        byte[] b = new byte[0];
        String emptyString;
        try {
            emptyString = new String(b, Base64DecryptUtils.decrypt(new byte[]{}, 173));
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 93), e.getMessage());
            emptyString = "";
        }
        return emptyString;
    }

    //秘钥存储库，用于存储，生成，访问加密密钥和认证。
    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        // Acts only when the alias is absent, so an existing pair is reused across calls. Every
        // Throwable, including the reflection and LinkageError failures the generators declare, is
        // logged and swallowed, and the caller goes on without a new key.
        try {
            if (!keyStore.containsAlias(Base64DecryptUtils.decrypt(new byte[]{}, 126))) {
                // No key pair is created on these API levels.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    generateKeyPairLegacy(context);
                } else {
                    generateKeyPairReflective();
                }
            }
        } catch (Throwable e1) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 100), HexDecryptUtils
                    .decrypt(new byte[]{}, 155), e1);
        }
    }

    //生成秘钥方法
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void generateKeyPairLegacy(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The certificate's validity window runs from now to exactly one calendar year later, via
        // cal1.
        Calendar cal = new GregorianCalendar();
        Calendar cal1 = new GregorianCalendar();
        cal1.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(HexDecryptUtils.decrypt(new byte[]{}, 159))
                .setSubject(new X500Principal(Base64DecryptUtils.decrypt(new byte[]{}, 138)))
                .setSerialNumber(BigInteger.valueOf(1337)).setStartDate(cal
                        .getTime()).setEndDate(cal1.getTime())
                .build();
        KeyPairGenerator kpGenerator = KeyPairGenerator
                .getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 105),
                        Base64DecryptUtils.decrypt(new byte[]{}, 16));
        kpGenerator.initialize(spec);
        // The returned pair is discarded; encrypt and decrypt read the keys back through the
        // KeyStore.
        kpGenerator.generateKeyPair();
    }


    /**
     * Builds the key-generation spec entirely through reflection. A builder class is looked up by
     * name and constructed with a String and an int flag set. Two String[] setters receive values
     * read from static fields of a constants class, and a no-argument method yields the spec. A
     * KeyPairGenerator from a static two-String factory is then given that spec and generates the
     * pair. Every lookup or invocation failure is thrown to ensureKeyPair.
     */
    private static void generateKeyPairReflective() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException,
            NoSuchAlgorithmException, LinkageError {
        Class<?> specBuilderClass;
        Class<?> constantsClass;

        specBuilderClass = Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 107));
        if (specBuilderClass != null) {
            Constructor<?> builderConstructor;
            builderConstructor = specBuilderClass.getConstructor(
                    String.class, int.class);

            constantsClass = Class
                    .forName(HexDecryptUtils.decrypt(new byte[]{}, 209));

            Field baseFlag = constantsClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 162));
            int baseFlagInt = baseFlag.getInt(null);

            Field extraFlag = constantsClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 81));
            int extraFlagInt = extraFlag.getInt(null);

            // Bitwise OR combines both constants, so the builder receives both flags in one int.
            int flags = extraFlagInt | baseFlagInt;

            Object builder = builderConstructor.newInstance(HexDecryptUtils
                            .decrypt(new byte[]{}, 37),
                    flags);

            // One call receives both values in a single array
            Method pairSetter = specBuilderClass.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 59), String[].class);

            Field pairFirstField = constantsClass.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 11));
            Field pairSecondField = constantsClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 32));
            // The String[] is wrapped in an Object[] because Method.invoke takes Object...
            // varargs. Passed bare, the String[] would be spread into two separate arguments and
            // fail the one-parameter signature.
            pairSetter.invoke(builder, new Object[]{new String[]{(String) pairFirstField.get(null),
                    (String) pairSecondField.get(null)}});

            Method singleSetter = specBuilderClass.getMethod(HexDecryptUtils
                    .decrypt(new byte[]{}, 218), String[].class);

            Field singleField = constantsClass.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 53));
            Object singleValue = singleField.get(null);
            // Same wrapping, here around a one-element array.
            singleSetter.invoke(builder, new Object[]{new String[]{(String) singleValue}});

            Method build = specBuilderClass.getMethod(HexDecryptUtils
                    .decrypt(new byte[]{}, 21));
            // The spec stays typed as Object until the setter below takes it as an
            // AlgorithmParameterSpec.
            Object spec = build.invoke(builder);

            Class<?> generatorClass = Class.forName(Base64DecryptUtils
                            .decrypt(new byte[]{}, 99));

            if (generatorClass != null) {
                Method factoryMethod = generatorClass.getMethod(HexDecryptUtils
                                .decrypt(new byte[]{}, 2),
                        String.class, String.class);
                // A static factory, so invoke gets null as its target; the result is cast to
                // KeyPairGenerator.
                KeyPairGenerator generator = (KeyPairGenerator) factoryMethod.invoke(null,
                        HexDecryptUtils.decrypt(new byte[]{}, 229),
                        Base64DecryptUtils.decrypt(new byte[]{}, 132));
                Method paramsSetter = generatorClass.getMethod(Base64DecryptUtils
                        .decrypt(new byte[]{}, 238), AlgorithmParameterSpec.class);
                paramsSetter.invoke(generator, spec);

                // The returned pair is not kept here; the keys are reached afterwards through the
                // KeyStore.
                generator.generateKeyPair();
            }
        }
    }
}
