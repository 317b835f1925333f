package com.zalteno.wallet;

import android.content.DialogInterface;

/**
 * Quit of the first-use dialog: closes the app without creating a password.
 */
public class FirstUseQuitClickListener implements DialogInterface.OnClickListener
{
	private final MindWalletActivity activity;
	
	public FirstUseQuitClickListener(MindWalletActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
