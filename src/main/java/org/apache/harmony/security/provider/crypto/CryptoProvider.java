package org.apache.harmony.security.provider.crypto;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * A small replacement for Apache Harmony's "Crypto" provider, which no registry serves. It offers
 * SecureRandom "SHA1PRNG" only, a SHA-1 based generator that seeds itself from the platform's
 * SecureRandom when it was not seeded.
 */
public class CryptoProvider extends Provider
{
	public CryptoProvider()
	{
		super("Crypto", 1.0, "SHA1PRNG SecureRandom");
		put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
	}
	
	public static class Sha1Prng extends SecureRandomSpi
	{
		private byte[] state;
		private long counter;
		
		private static byte[] sha1(byte[] first, byte[] second)
		{
			try
			{
				MessageDigest digest = MessageDigest.getInstance("SHA-1");
				digest.update(first);
				return digest.digest(second);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		
		@Override
		protected void engineSetSeed(byte[] seed)
		{
			state = sha1(state == null ? new byte[0] : state, seed);
		}
		
		@Override
		protected void engineNextBytes(byte[] bytes)
		{
			if (state == null)
			{
				engineSetSeed(new SecureRandom().generateSeed(20));
			}
			for (int i = 0; i < bytes.length; i += 20)
			{
				byte[] block = sha1(state, Long.toString(counter++).getBytes());
				System.arraycopy(block, 0, bytes, i, Math.min(20, bytes.length - i));
			}
		}
		
		@Override
		protected byte[] engineGenerateSeed(int numBytes)
		{
			return new SecureRandom().generateSeed(numBytes);
		}
	}
}
