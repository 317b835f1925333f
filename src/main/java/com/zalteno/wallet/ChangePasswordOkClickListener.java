package com.zalteno.wallet;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * OK of the change-password dialog: refuses an empty or unmatched new password, as creation does,
 * and otherwise re-encrypts the data under the new one.
 */
public class ChangePasswordOkClickListener implements DialogInterface.OnClickListener
{
	private final MindWalletActivity activity;
	private final EditText currentField;
	private final EditText newField;
	private final EditText confirmField;
	
	public ChangePasswordOkClickListener(MindWalletActivity activity, EditText currentField, EditText newField, EditText confirmField)
	{
		this.activity = activity;
		this.currentField = currentField;
		this.newField = newField;
		this.confirmField = confirmField;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String newPassword = newField.getText().toString();
		
		if (newPassword.length() == 0 || !newPassword.equals(confirmField.getText().toString()))
		{
			Toast.makeText(activity, activity.getString(R.string.msg_pass_not_matching), Toast.LENGTH_SHORT).show();
			return;
		}
		
		activity.changePassword(currentField.getText().toString(), newPassword);
	}
}
