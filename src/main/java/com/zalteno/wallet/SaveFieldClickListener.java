package com.zalteno.wallet;

import android.view.View;

/**
 * Save of the field editor: hands the new field on through volatile_pref and closes the editor.
 */
public class SaveFieldClickListener implements View.OnClickListener
{
	private final FieldEditorActivity activity;
	
	public SaveFieldClickListener(FieldEditorActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		FieldEditorActivity.saveNewField(activity);
		activity.finish();
	}
}
