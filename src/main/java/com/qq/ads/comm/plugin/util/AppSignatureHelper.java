/*
 * Builds a hex string from digests of the app's signing certificates and caches it.
 * getAppSignature asks PackageManager for the package's signatures, digests each one with
 * MessageDigest, converts it through bytesToHex and joins the results with a separator. The result
 * is stored in signatureCache, so later calls return it without querying PackageManager again.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignatureHelper {
	public static final char[] HEX_DIGITS = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

	public volatile static String signatureCache;

	/**
	 * 获取应用签名信息
	 */
	public static String getAppSignature(Context context) {
		// An empty cached string counts as not cached, so an empty result leads to a fresh lookup
		// on the next call.
		if(!TextUtils.isEmpty(signatureCache)){
            return signatureCache;
        }
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			int len = packageInfo.signatures.length;
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < len; i++) {
				Signature signature = packageInfo.signatures[i];
				MessageDigest messageDigest;
				try {
					messageDigest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 4));
					messageDigest.update(signature.toByteArray());
					builder.append(bytesToHex(messageDigest.digest()));
					// The separator goes between digests and never after the last one.
					if(i != len - 1){
						builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 110));
					}
				} catch (NoSuchAlgorithmException e) {
					Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 156) + e.getMessage());
				}
			}
			signatureCache = builder.toString();
			return signatureCache;

		} catch (Exception e) {
			Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 57) + e.getMessage());
		}
		// Null is returned on any failure in the lookup, and the cache is left unchanged.
		return null;
	}

	public static String bytesToHex(byte[] bytes) {
		char[] buf = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			byte v = bytes[j];
			// The byte is promoted to int with sign extension, and & 0xf keeps only the wanted
			// nibble. Example: 0xAB, held as -85, yields 'A' then 'B'.
			buf[j * 2] = HEX_DIGITS[(v >>> 4) & 0xf];
			buf[j * 2 + 1] = HEX_DIGITS[v & 0xf];
		}
		return new String(buf);
	}
}
