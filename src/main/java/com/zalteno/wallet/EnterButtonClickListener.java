package com.zalteno.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Enter of the login screen: when the password opens the data, keeps it as mp in volatile_pref
 * and opens the field editor. On a wrong password unlock has already told the user.
 */
public class EnterButtonClickListener implements View.OnClickListener
{
	private final MindWalletActivity activity;
	
	public EnterButtonClickListener(MindWalletActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (activity.unlock())
		{
			SharedPreferences.Editor volatile_pref_editor = activity.getSharedPreferences("volatile_pref", Context.MODE_PRIVATE).edit();
			volatile_pref_editor.putString("mp", activity.password);
			volatile_pref_editor.commit();
			
			activity.startActivity(new Intent(activity, FieldEditorActivity.class));
		}
	}
}
