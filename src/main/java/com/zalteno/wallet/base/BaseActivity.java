package com.zalteno.wallet.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Keeps the app's open screens in one list: each registers itself when created and unregisters
 * when it goes away.
 */
public class BaseActivity extends Activity
{
	static final List<Activity> activities = new ArrayList<Activity>();
	
	protected void registerActivity()
	{
		activities.add(this);
	}
	
	protected void unregisterActivity()
	{
		activities.remove(this);
	}
}
