/*
 * Encrypts and decrypts text under a key string; encrypt's Base64 output begins with its 16-byte
 * IV, which decrypt reads back before the cipher text. Both derive the same AES key from the key
 * string, so decrypt only works with the key used to encrypt.
 */
package com.tf.common.net.login.nos;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with a key string: AES-128/CBC with the first 16 bytes of the key's SHA-256,
 * a random IV before the cipher text, all in Base64.
 */
public class StringCipher {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private StringCipher() {
	}

	public static String encrypt(String text, String key) throws Exception {
		byte[] iv = new byte[16];
		// A fresh random IV each call, so the same text and key give different output every time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String text, String key) throws Exception {
		byte[] in = Base64.getDecoder().decode(text);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Bytes 0 to 15 are the IV; the cipher text starts at offset 16.
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		// Only the first 16 of the 32 hash bytes are used, giving a 128-bit AES key.
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
