package com.baidu.appx.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding. An encrypted block is the 16-byte IV followed by the
 * cipher text.
 */
public final class AesCipher {
	/**
	 * CBC needs a fresh IV for every message; encrypt lets the provider pick one and stores it in
	 * front of the output.
	 */
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * This is null after the no-argument constructor, which is enough only for generateKey;
	 * encrypt and decrypt need a 16, 24 or 32-byte key.
	 */
	private final byte[] key;

	public AesCipher() {
		this(null);
	}

	public AesCipher(byte[] key) {
		this.key = key;
	}

	/** A new random 128-bit key. */
	public byte[] generateKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			return generator.generateKey().getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] encrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		byte[] iv = cipher.getIV();
		byte[] body = cipher.doFinal(data);
		// For example, 20 bytes of data pad to 32 bytes of cipher text, so the output is 48 bytes.
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return out;
	}

	public byte[] decrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Expects the layout encrypt writes: the IV in bytes 0 to 15 and the cipher text after
		// them.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}
}
