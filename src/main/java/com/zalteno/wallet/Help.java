/*
 * Shows the static help layout; MindWalletActivity starts it from its options menu.
 */
package com.zalteno.wallet;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.help);
    }
}
