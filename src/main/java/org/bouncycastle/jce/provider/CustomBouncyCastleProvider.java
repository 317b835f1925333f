package org.bouncycastle.jce.provider;

import java.security.Provider;

/**
 * Offers the algorithms of Bouncy Castle under a name of its own, so that Security.addProvider
 * installs it beside the "BC" provider that the platform may already have.
 */
public class CustomBouncyCastleProvider extends Provider
{
	public static final String PROVIDER_NAME = "CustomBC";
	
	public CustomBouncyCastleProvider()
	{
		super(PROVIDER_NAME, 1.0, "Bouncy Castle algorithms");
		putAll(new BouncyCastleProvider());
	}
}
