package com.zalteno.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * No hint of the password hint dialog: closes it without storing a hint.
 */
public class NoHintClickListener implements DialogInterface.OnClickListener
{
	private final MindWalletActivity activity;
	private final AlertDialog hintAlertDialog;
	
	public NoHintClickListener(MindWalletActivity activity, AlertDialog hintAlertDialog)
	{
		this.activity = activity;
		this.hintAlertDialog = hintAlertDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		hintAlertDialog.dismiss();
	}
}
