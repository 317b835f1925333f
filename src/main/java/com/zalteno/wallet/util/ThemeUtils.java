package com.zalteno.wallet.util;

import android.content.Context;

public class ThemeUtils
{
	/**
	 * The app's theme, the same one the manifest gives: it has an action bar for the options menu.
	 */
	public static int getThemeResId(Context context)
	{
		return android.R.style.Theme_DeviceDefault_Light_DarkActionBar;
	}
}
