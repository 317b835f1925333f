package com.zalteno.wallet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the static about layout; it keeps no state and needs no cleanup.
 */
public class About extends Activity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about);
    }
}
