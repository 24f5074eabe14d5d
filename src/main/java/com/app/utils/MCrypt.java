/*
 * Encrypts strings to raw bytes and decrypts hex strings back to bytes with AES in CBC mode, using
 * a key and IV built from fixed strings in the constructor. The cipher uses no padding mode, so
 * encrypt first appends spaces to reach a 16-byte boundary, and decrypt returns those spaces as
 * part of its result. bytesToHex and hexToBytes convert between bytes and hex text; decrypt
 * expects hex input, while encrypt returns raw bytes that callers convert themselves.
 */
package com.app.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {
	private String iv = "fedcba9876543210";
	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;
	private Cipher cipher;
	private static final String SecretKey = "YOUR_SECRET_KEY_";

	public MCrypt() {
		ivspec = new IvParameterSpec(iv.getBytes());

		keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");

		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public byte[] encrypt(String text) throws Exception {
		if (text == null || text.length() == 0)
			throw new Exception("Empty string");

		byte[] encrypted = null;

		try {
			// init runs before every operation, so one instance can alternate between encrypting
			// and decrypting.
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			encrypted = cipher.doFinal(padString(text).getBytes());
		} catch (Exception e) {
			throw new Exception("[encrypt] " + e.getMessage());
		}

		return encrypted;
	}

	public byte[] decrypt(String code) throws Exception {
		if (code == null || code.length() == 0)
			throw new Exception("Empty string");

		byte[] decrypted = null;

		try {
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			decrypted = cipher.doFinal(hexToBytes(code));
		} catch (Exception e) {
			throw new Exception("[decrypt] " + e.getMessage());
		}
		return decrypted;
	}

	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}

		int len = data.length;
		String str = "";
		for (int i = 0; i < len; i++) {
			// Values below 16 get a leading zero so every byte takes exactly two hex digits, e.g.
			// 10 becomes "0a".
			if ((data[i] & 0xFF) < 16)
				str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
			else
				str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
		}
		return str;
	}

	public static byte[] hexToBytes(String str) {
		if (str == null) {
			return null;
		} else if (str.length() < 2) {
			return null;
		} else {
			// An odd trailing character is ignored, e.g. "0aff1" yields the two bytes 0x0a and
			// 0xff.
			int len = str.length() / 2;
			byte[] buffer = new byte[len];
			for (int i = 0; i < len; i++) {
				buffer[i] = (byte) Integer.parseInt(
						str.substring(i * 2, i * 2 + 2), 16);
			}
			return buffer;
		}
	}

	// pads with spaces until the encoded bytes reach the next multiple of the block size (a full
	// block if already aligned)
	private static String padString(String source) {
		char paddingChar = ' ';
		int size = 16;
		int x = source.getBytes().length % size;
		// For example, 5 bytes give padLength 11 and a 16-byte result, while 16 bytes get 16
		// spaces for a total of 32.
		int padLength = size - x;

		for (int i = 0; i < padLength; i++) {
			source += paddingChar;
		}

		return source;
	}
}
