package com.zalteno.wallet;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, read from the default SharedPreferences. No screen of the app opens this
 * activity, so it only reads them.
 */
public class SettingsActivity extends Activity
{
	static int getTextSize(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("text_size", 18);
	}
	
	static boolean isAnimationEnabled(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("animation", true);
	}
}
