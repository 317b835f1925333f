package com.zalteno.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Back on the first-use dialog: the master password must still be created, so the dialog shows
 * again.
 */
public class FirstUseCancelListener implements DialogInterface.OnCancelListener
{
	private final MindWalletActivity activity;
	private final AlertDialog inputAlertDialog;
	
	public FirstUseCancelListener(MindWalletActivity activity, AlertDialog inputAlertDialog)
	{
		this.activity = activity;
		this.inputAlertDialog = inputAlertDialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		MindWalletActivity.setFirstUse(activity);
		inputAlertDialog.show();
	}
}
