/*
 * Handles the continue button of the change-password warning by building a second dialog. The
 * dialog holds three masked fields, stacked top to bottom: current password, new password and
 * confirmation. The dialog's OK is wired to ChangePasswordOkClickListener, which gets the three
 * field objects themselves and reads what was typed only when OK is pressed. The activity supplies
 * the context, the strings and the text size of every row.
 */
package com.zalteno.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Continue of the change-password warning: asks for the current password, the new one and its
 * confirmation.
 */
public class ChangePasswordContinueClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Serves as the context for every view and string, and is passed on to the OK listener, which
	 * calls changePassword on it.
	 */
	private final MindWalletActivity activity;
	
	public ChangePasswordContinueClickListener(MindWalletActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Adds a description label and then its field, so the label sits above the field. The field is
	 * returned so the caller can hand it to the OK listener.
	 */
	private EditText addPasswordField(LinearLayout layout, int descResId)
	{
		TextView descTextView = new TextView(activity);
		descTextView.setTextSize(activity.textSize);
		descTextView.setText(activity.getString(descResId));
		layout.addView(descTextView);
		
		EditText pwdField = new EditText(activity);
		// The input type marks the field as a password for the keyboard, and the transformation
		// method shows the typed characters as dots.
		pwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdField.setTransformationMethod(new PasswordTransformationMethod());
		pwdField.setTextSize(activity.textSize);
		layout.addView(pwdField);
		return pwdField;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// A new dialog and new fields are built on each click, so text typed into an earlier
		// dialog is never shown again.
		AlertDialog changePassAlertDialog = new AlertDialog.Builder(activity).create();
		
		ScrollView mainLayout = new ScrollView(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The order of these calls is the order of the fields on screen, and the tests fill them
		// in that order as current, new, confirm.
		EditText currentField = addPasswordField(layout, R.string.desc_current_pass);
		EditText newField = addPasswordField(layout, R.string.desc_master_pass);
		EditText confirmField = addPasswordField(layout, R.string.desc_confirm_pass);
		
		mainLayout.addView(layout);
		
		// This is the dialog's only button; Back closes the dialog without reaching the listener.
		changePassAlertDialog.setButton(activity.getString(R.string.btn_ok), 
				new ChangePasswordOkClickListener(activity, currentField, newField, confirmField));
		
		// Spacing around the view in pixels: left 10, top 5, right 10, bottom 5.
		changePassAlertDialog.setView(mainLayout, 10, 5, 10, 5);
		
		changePassAlertDialog.show();
	}
}
