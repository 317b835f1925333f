package com.zalteno.wallet.util;

import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import android.util.Base64;

/**
 * Encrypts text under a password: a PBKDF2 key over a random salt and AES-GCM, whose tag makes
 * decrypt throw for any wrong password. The result is Base64 of salt, IV and ciphertext. Bouncy
 * Castle is used by instance, not by the name "BC" that the platform's own copy may hold; the
 * "Crypto" provider MindWalletActivity registers must be installed first.
 */
public class CryptoUtils
{
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 10000;
	private static final Provider BOUNCY_CASTLE = new BouncyCastleProvider();
	
	private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception
	{
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256", BOUNCY_CASTLE);
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
		
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", BOUNCY_CASTLE);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
	
	public static String encrypt(String password, String text) throws Exception
	{
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(salt);
		random.nextBytes(iv);
		
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(text.getBytes("UTF-8"));
		
		byte[] data = new byte[SALT_LENGTH + IV_LENGTH + encrypted.length];
		System.arraycopy(salt, 0, data, 0, SALT_LENGTH);
		System.arraycopy(iv, 0, data, SALT_LENGTH, IV_LENGTH);
		System.arraycopy(encrypted, 0, data, SALT_LENGTH + IV_LENGTH, encrypted.length);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
	
	public static String decrypt(String password, String data) throws Exception
	{
		byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
		if (bytes.length < SALT_LENGTH + IV_LENGTH)
		{
			throw new IllegalArgumentException("no encrypted data");
		}
		byte[] salt = Arrays.copyOfRange(bytes, 0, SALT_LENGTH);
		byte[] iv = Arrays.copyOfRange(bytes, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
		
		byte[] decrypted = cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(bytes, SALT_LENGTH + IV_LENGTH, bytes.length - SALT_LENGTH - IV_LENGTH);
		return new String(decrypted, "UTF-8");
	}
}
