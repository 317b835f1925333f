package com.zalteno.wallet;

import android.content.Intent;
import android.view.View;

/**
 * Enter of the login screen: when the password opens the data, keeps it in memory as the
 * activity's masterPassword and opens the field editor. On a wrong password unlock has already
 * told the user.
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
			MindWalletActivity.masterPassword = activity.password;
			
			activity.startActivity(new Intent(activity, FieldEditorActivity.class));
		}
	}
}
