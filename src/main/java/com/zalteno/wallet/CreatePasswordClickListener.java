package com.zalteno.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.zalteno.wallet.util.CryptoUtils;

/**
 * Create of the first-use dialog: stores the empty wallet encrypted under the new master password
 * and ends first use. An empty password or an unmatched confirmation shows the dialog again.
 */
public class CreatePasswordClickListener implements DialogInterface.OnClickListener
{
	private final MindWalletActivity activity;
	private final EditText pwdField;
	private final EditText confirmField;
	private final AlertDialog inputAlertDialog;
	
	public CreatePasswordClickListener(MindWalletActivity activity, EditText pwdField, EditText confirmField, AlertDialog inputAlertDialog)
	{
		this.activity = activity;
		this.pwdField = pwdField;
		this.confirmField = confirmField;
		this.inputAlertDialog = inputAlertDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String password = pwdField.getText().toString();
		
		String user_json_in_enc = null;
		if (password.length() > 0 && password.equals(confirmField.getText().toString()))
		{
			try
			{
				user_json_in_enc = CryptoUtils.encrypt(password, "{}");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if (user_json_in_enc == null)
		{
			Toast.makeText(activity, activity.getString(R.string.msg_pass_not_matching), Toast.LENGTH_SHORT).show();
			// the button dismisses the dialog after this listener, so it is shown again after that
			activity.getWindow().getDecorView().post(inputAlertDialog::show);
			return;
		}
		
		SharedPreferences.Editor secret_data_editor = activity.getSharedPreferences("secret_data", Context.MODE_PRIVATE).edit();
		secret_data_editor.putString("enc_user_json", user_json_in_enc);
		secret_data_editor.commit();
		
		SharedPreferences.Editor app_editor = activity.getSharedPreferences("app", Context.MODE_PRIVATE).edit();
		app_editor.putBoolean("is_first_use", false);
		app_editor.commit();
		activity.isFirstUse = false;
		
		MindWalletActivity.showPasswordHintDialog(activity);
	}
}
