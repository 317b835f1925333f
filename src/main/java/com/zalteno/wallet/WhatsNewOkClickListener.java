/*
 * On OK, dismisses the dialog passed to onClick, so it closes whichever dialog this listener is
 * set on.
 */
package com.zalteno.wallet;

import android.content.DialogInterface;

/**
 * OK of the What's-new dialog: closes it.
 */
public class WhatsNewOkClickListener implements DialogInterface.OnClickListener
{
	private final MindWalletActivity activity;
	
	public WhatsNewOkClickListener(MindWalletActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
