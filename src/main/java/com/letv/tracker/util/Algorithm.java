/*
 * Static helpers for DES encryption, hex encoding and locale-independent upper-casing.
 */
package com.letv.tracker.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密与编码小工具
 */
public final class Algorithm {

	private Algorithm() {
	}

	/**
	 * DES加密（ECB，PKCS5填充）
	 */
	public static byte[] desEncrypt(byte[] data, byte[] key) throws Exception {
		// DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException if fewer are
		// given.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// PKCS5 padding rounds up to a multiple of 8 bytes, so 8 bytes of input give 16 bytes of
		// output.
		return cipher.doFinal(data);
	}

	/**
	 * 字节数组转十六进制字符串，如 {0x0f, 0x10} 为 "0f10"
	 */
	public static String byteArr2HexStr(byte[] arr) {
		StringBuilder sb = new StringBuilder(arr.length * 2);
		for (byte b : arr) {
			// Masking maps a signed byte to 0..255, so -1 becomes 255 and prints "ff".
			int v = b & 0xFF;
			if (v < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	/**
	 * 转为大写
	 */
	public static String stringChangeCapital(String s) {
		return s == null ? null : s.toUpperCase(Locale.US);
	}
}
