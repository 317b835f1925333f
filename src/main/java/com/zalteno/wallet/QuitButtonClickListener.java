package com.zalteno.wallet;

import android.view.View;

/**
 * Quit of the login screen: closes it.
 */
public class QuitButtonClickListener implements View.OnClickListener
{
	private final MindWalletActivity activity;
	
	public QuitButtonClickListener(MindWalletActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
