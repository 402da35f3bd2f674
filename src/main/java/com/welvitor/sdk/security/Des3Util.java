package com.welvitor.sdk.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES (ECB, PKCS5 padding, Base64 text) for the local account store. ECB keeps it deterministic:
 * the store finds rows by the encrypted name. A key shorter than 24 bytes is repeated to 24 (K1K2K1 for
 * 16 bytes). Errors give null.
 */
public class Des3Util {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public static String encrypt(String plainText, String key) {
		try {
			// Errors, including null text or key, give null.
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decrypt(String cipherText, String key) {
		try {
			// NO_WRAP must match encrypt. Text from elsewhere or from another key gives null.
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// The key bytes repeat to fill 24 bytes. A 16-byte key fills bytes 16 to 23 with its bytes
		// 0 to 7.
		byte[] raw = key.getBytes("UTF-8");
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			keyBytes[i] = raw[i % raw.length];
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(keyBytes)));
		return cipher;
	}
}
