package com.zalteno.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

/**
 * Set hint of the password hint dialog: stores the hint as passhint in secret_data, where the
 * menu's Password hint reads it.
 */
public class SetHintClickListener implements DialogInterface.OnClickListener
{
	private final MindWalletActivity activity;
	private final EditText hintField;
	
	public SetHintClickListener(MindWalletActivity activity, EditText hintField)
	{
		this.activity = activity;
		this.hintField = hintField;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences.Editor secret_data_editor = activity.getSharedPreferences("secret_data", Context.MODE_PRIVATE).edit();
		secret_data_editor.putString("passhint", hintField.getText().toString());
		secret_data_editor.commit();
	}
}
