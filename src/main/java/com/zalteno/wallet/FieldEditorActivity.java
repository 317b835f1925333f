/*
 * Collects a label and an input type for a new field and passes them on through the volatile_pref
 * preferences. onCreate clears new_label and new_type, builds the views and gives the save button
 * a SaveFieldClickListener that holds this activity. saveNewField reads labelEditText and
 * typeSpinner and commits new_label and new_type. onPause and onDestroy both blank
 * MindWalletActivity's static userJson and masterPassword and their preference copies.
 * Registration with BaseActivity is made in onCreate and undone in onDestroy, or in onPause once
 * the activity is finishing.
 */
package com.zalteno.wallet;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalteno.wallet.base.BaseActivity;
import com.zalteno.wallet.util.ThemeUtils;

public class FieldEditorActivity extends BaseActivity {
    /**
     * Read once in onCreate from SettingsActivity, then applied to both labels, the edit text and
     * the button.
     */
    private int textSize;
    /**
     * Package-private so the static saveNewField can reach it through the activity; stays null
     * until onCreate runs findViewById.
     */
    EditText labelEditText;
    Spinner typeSpinner;
    
    /**
     * Blanks the cached JSON and master password, and user_json in secret_data and mp in
     * volatile_pref. commit() writes synchronously, so all are empty before the caller continues.
     */
    private void clearPreferences() {
    	// clear sensitive cached values
    	MindWalletActivity.userJson = "";
    	MindWalletActivity.masterPassword = "";
    	SharedPreferences secret_data = getSharedPreferences("secret_data", MODE_PRIVATE);
    	SharedPreferences.Editor secret_data_editor = secret_data.edit();
    	secret_data_editor.putString("user_json", "");
    	secret_data_editor.commit();
    	
    	SharedPreferences volatile_pref = getSharedPreferences("volatile_pref", MODE_PRIVATE);
    	SharedPreferences.Editor volatile_pref_editor = volatile_pref.edit();
    	volatile_pref_editor.putString("mp", "");
    	volatile_pref_editor.commit();
    }
    
    // stores the entered label and the input type of the selected field type
    static void saveNewField(FieldEditorActivity activity) {
    	// Needs onCreate to have run, since labelEditText and typeSpinner are used directly.
    	// type_array must have at least one entry, because toString is called on the selection.
    	SharedPreferences volatile_pref = activity.getSharedPreferences("volatile_pref", MODE_PRIVATE);
    	SharedPreferences.Editor volatile_pref_editor = volatile_pref.edit();
    	volatile_pref_editor.putString("new_label", activity.labelEditText.getText().toString());
    	
    	String selectedType = activity.typeSpinner.getSelectedItem().toString();
    	int inputType;
    	// The selected entry is compared with localized strings. R.array.type_array entries must
    	// match these resources exactly, and anything unmatched falls through to TYPE_CLASS_TEXT.
    	if (selectedType.equals(activity.getString(R.string.type_str_password))) {
    		inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;
    	} else if (selectedType.equals(activity.getString(R.string.type_str_number))) {
    		inputType = InputType.TYPE_CLASS_NUMBER;
    	} else if (selectedType.equals(activity.getString(R.string.type_str_first_is_upercase))) {
    		inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
    	} else if (selectedType.equals(activity.getString(R.string.type_str_all_uppercase))) {
    		inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
    	} else if (selectedType.equals(activity.getString(R.string.type_str_website))) {
    		inputType = InputType.TYPE_TEXT_VARIATION_URI;
    	} else if (selectedType.equals(activity.getString(R.string.type_str_email))) {
    		inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    	} else if (selectedType.equals(activity.getString(R.string.type_str_phone))) {
    		inputType = InputType.TYPE_CLASS_PHONE;
    	} else {
    		inputType = InputType.TYPE_CLASS_TEXT;
    	}
    	// The stored value is a single InputType constant, so a reader can pass it straight to
    	// setInputType. The 0 that onCreate writes equals InputType.TYPE_NULL and stays until this
    	// runs.
    	volatile_pref_editor.putInt("new_type", inputType);
    	// commit writes synchronously, so any later read of new_label or new_type sees these
    	// values.
    	volatile_pref_editor.commit();
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the views inflated afterwards use it.
		setTheme(ThemeUtils.getThemeResId(this));
        super.onCreate(savedInstanceState);
        
        // reset pending field values
    	SharedPreferences volatile_pref = getSharedPreferences("volatile_pref", MODE_PRIVATE);
    	SharedPreferences.Editor volatile_pref_editor = volatile_pref.edit();
        // Putting null for a string key removes it from SharedPreferences, so a reader gets its
        // own default back.
        volatile_pref_editor.putString("new_label", null);
        volatile_pref_editor.putInt("new_type", 0);
        volatile_pref_editor.commit();
        
        // Undone by unregisterActivity in onDestroy, or in onPause when the activity is finishing.
        registerActivity();
        
        textSize = SettingsActivity.getTextSize(this);        
        
        setContentView(R.layout.fieldeditor);
        
        TextView label = ((TextView)findViewById(R.id.FieldLabelTextView));
        label.setTextSize(textSize);
        
        TextView type = ((TextView)findViewById(R.id.FieldTypeLabelTextView));
        type.setTextSize(textSize);
        
        labelEditText = ((EditText)findViewById(R.id.FieldLabelEditTxt));
        labelEditText.setTextSize(textSize);
        
        typeSpinner = ((Spinner) findViewById(R.id.FieldTypeSpinner));
        // These entries are the strings that saveNewField compares with the type_str resources.
        ArrayAdapter<CharSequence> typeArrayAdapter = ArrayAdapter.createFromResource(this, R.array.type_array, android.R.layout.simple_spinner_item);
        typeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeArrayAdapter);
        
        Button button = ((Button) findViewById(R.id.Button01));
        button.setTextSize(textSize);
        button.setOnClickListener(new SaveFieldClickListener(this));
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// clearPreferences runs here and in onPause; each call writes empty strings again, so
    	// running it twice changes nothing further.
    	clearPreferences();
    	unregisterActivity();
    }
	
	@Override
	protected void onPause() {
	    super.onPause();
	    clearPreferences();
	  
	    // A paused activity that is not finishing stays registered.
	    if(isFinishing()) {
	    	unregisterActivity();
	    }
	}
}
