/*
 * Robolectric tests of the field editor. One test checks that opening the editor resets stale
 * hand-over values, and that saving writes the label and InputType of each spinner position to
 * volatile_pref. The other checks that pausing the editor blanks the secrets MindWalletActivity
 * keeps in memory.
 */
package com.zalteno.wallet;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

@RunWith(RobolectricTestRunner.class)
public class FieldEditorActivityTest
{
	private static SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	@Test
	public void saveHandsOnLabelAndInputTypeOfEachType()
	{
		// InputType values in the order of type_array
		int[] inputTypes = { 1, 128, 2, 8192, 4096, 16, 32, 3 };
		// A fresh activity is built for each position, so every pass checks the reset on creation
		// again.
		for (int position = 0; position < inputTypes.length; position++)
		{
			// Stale values are planted first, so the two assertions below prove that creation
			// removes new_label and sets new_type to 0.
			prefs("volatile_pref").edit().putString("new_label", "old").putInt("new_type", 5).commit();
			FieldEditorActivity activity = Robolectric.buildActivity(FieldEditorActivity.class).setup().get();
			assertFalse(prefs("volatile_pref").contains("new_label"));
			assertEquals(0, prefs("volatile_pref").getInt("new_type", -1));
			
			((EditText) activity.findViewById(R.id.FieldLabelEditTxt)).setText("PIN");
			((Spinner) activity.findViewById(R.id.FieldTypeSpinner)).setSelection(position);
			// The click must write the typed label and the type of the chosen position, then
			// finish the activity. For example, position 0 must store 1 and position 7 must store
			// 3.
			activity.findViewById(R.id.Button01).performClick();
			
			assertEquals("PIN", prefs("volatile_pref").getString("new_label", null));
			assertEquals(inputTypes[position], prefs("volatile_pref").getInt("new_type", 0));
			assertTrue(activity.isFinishing());
		}
	}
	
	@Test
	public void pauseBlanksCachedSecrets()
	{
		ActivityController<FieldEditorActivity> controller = Robolectric.buildActivity(FieldEditorActivity.class).setup();
		// The statics are set after setup, so only the pause below can be the step that blanks
		// them.
		MindWalletActivity.userJson = "{}";
		MindWalletActivity.masterPassword = "secret";
		controller.pause();
		assertEquals("", MindWalletActivity.userJson);
		assertEquals("", MindWalletActivity.masterPassword);
	}
}
