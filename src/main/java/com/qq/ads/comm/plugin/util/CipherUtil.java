/*
 * Exposes cipher getters and encrypt/decrypt entry points as static methods. Each passes a fixed
 * pair of numeric ids and its argument to gdtadv.getobjresult and casts the result to the declared
 * type. The static initializer builds formattedTag and decodedBytes when the class loads. The two
 * nested exception types wrap a message and a cause for the methods that declare them.
 */
package com.qq.ads.comm.plugin.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import javax.crypto.Cipher;

import yaq.gdtadv;

// Method bodies are resolved at runtime through the native bridge.
public class CipherUtil{

	/**
	 * Built once in the static initializer by String.format, using a decoded pattern and a decoded
	 * argument.
	 */
	public static final String formattedTag;
	public static Cipher encryptCipher;
	public static Cipher decryptCipher;

	public static final byte[] iv = {(byte) 91, (byte) 194};
	public static final byte[] decodedBytes;

	static{
		byte[] formatTag = {};
		String formatTag1 = HexDecryptUtils.decrypt(formatTag, 146);
		Object[] formatArgs = {formatTag1};
		byte[] byteTag = {};
		String decrypt = Base64DecryptUtils.decrypt(byteTag, 42);
		formattedTag = String.format(decrypt, formatArgs);
		byte[] decodeBytes = {};
		// Android Base64 with DEFAULT flags throws IllegalArgumentException on malformed input,
		// which here would fail class initialization.
		decodedBytes = Base64.decode(Base64DecryptUtils.decrypt(decodeBytes, 160), Base64.DEFAULT);

	}

	public static Cipher getEncryptCipher() throws CipherException{
		// A result of any other type fails at this cast with ClassCastException.
		return (Cipher)gdtadv.getobjresult(0xe1, 0x01);

	}

	public static byte[] encryptBytes(final byte[] toEncrypt) throws CipherException{
		return (byte[])gdtadv.getobjresult(0xe2, 0x01, new Object[]{toEncrypt});

	}

	/**
	 * The annotation only silences a lint check and has no runtime effect.
	 */
	@SuppressLint("TrulyRandom")
	public static Cipher getDecryptCipher() throws CipherException{

		return (Cipher)gdtadv.getobjresult(0xe3, 0x01);

	}

	public static byte[] decryptBytes(final byte[] toDecrypt) throws CipherException{

		return (byte[])gdtadv.getobjresult(0xe4, 0x01, new Object[]{toDecrypt});

	}

	public static byte[] getKey(){

		return (byte[])gdtadv.getobjresult(0xe5, 0x01);
	}

	public static byte[] decryptData(byte[] input) throws CryptoException{

		return (byte[])gdtadv.getobjresult(0xe6, 0x01, new Object[]{input});

	}

	/**
	 * The annotation only affects lint API-level checks, not runtime behavior.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static byte[] decryptDataLegacy(byte[] input) throws CryptoException{
		return (byte[])gdtadv.getobjresult(0xe7, 0x01, new Object[]{input});
	}

	public static byte[] encryptData(byte[] input){
		return (byte[])gdtadv.getobjresult(0xe8, 0x01, new Object[]{input});
	}

	public static byte[] encryptDataLegacy(byte[] input){

		return (byte[])gdtadv.getobjresult(0xe9, 0x01, new Object[]{input});

	}

	/**
	 * Declared by decryptData and decryptDataLegacy.
	 */
	public static class CryptoException extends Exception{
		public CryptoException(final String message, final Throwable cause){
			super(message, cause);
		}

	}

	/**
	 * Declared by the cipher getters, encryptBytes and decryptBytes.
	 */
	public static class CipherException extends Exception{
		public CipherException(final String message, final Throwable cause){
			super(message, cause);
		}
	}

}
