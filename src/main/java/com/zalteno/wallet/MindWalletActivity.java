/*
 * Login screen of the wallet. On first use it asks the user to create a master password; otherwise
 * unlock() decrypts enc_user_json from secret_data with the typed password and keeps the plaintext
 * in the static userJson. changePassword re-encrypts the stored data, and backup.dat if present,
 * under a new password. Buttons and dialogs are driven by listener classes that each receive this
 * activity. clearPreferences blanks the sensitive values on destroy, and on pause until
 * startActivity sets clearOnPause false; onRestart and the force_login_screen_close flag close the
 * screen when it is returned to or recreated.
 */
package com.zalteno.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.Security;

import org.apache.harmony.security.provider.crypto.CryptoProvider;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalteno.wallet.util.CryptoUtils;

public class MindWalletActivity extends Activity 
{	
	/**
	 * Holds the text that unlock last read from pinEditTxt.
	 */
	String password;
	
	/**
	 * The decrypted JSON of the last unlock and the master password, kept in memory only so that
	 * a killed process leaves no plaintext on disk. clearPreferences blanks both.
	 */
	static String userJson = "";
	static String masterPassword = "";
	
	/**
	 * Read in onCreate and applied to the layout views and to every dialog this class builds.
	 */
	int textSize;
	/**
	 * Incremented once per wrong password in unlock; starts at 0 for each new instance.
	 */
	int failedAttempts;
	
	/**
	 * Starts true; startActivity sets it false, after which onPause skips clearPreferences for
	 * this instance.
	 */
	private boolean clearOnPause = true;
	
	/**
	 * Set in onCreate from the is_first_use preference, and set true by setFirstUse.
	 */
	boolean isFirstUse = false;
	
	/**
	 * Returns true and caches the decrypted JSON in userJson when the password opens
	 * enc_user_json. A wrong or empty password, or a missing enc_user_json, returns false.
	 */
	final boolean unlock()
	{
        final EditText pwdField;
        
        pwdField = (EditText) findViewById(R.id.pinEditTxt);
        
        password = pwdField.getText().toString();
                
        SharedPreferences secret_data = getSharedPreferences("secret_data", MODE_PRIVATE);
        	
        String user_json_in_enc = secret_data.getString("enc_user_json", "");
        String user_json_in;
        
        try
		{
        	// Any exception here becomes an empty string, which new JSONObject rejects. So a
        	// failed decrypt and an output that is not JSON both end in the wrong-password branch.
        	user_json_in = CryptoUtils.decrypt(password, user_json_in_enc);
        }
        catch (Exception e) 
		{  
			e.printStackTrace(); user_json_in = "";
		}
             
        //try to parse the decrypted data - if password is wrong an exception is thrown
        try 
		{
			// The parsed object is discarded; only whether parsing throws decides the result.
			new JSONObject(user_json_in);
		} 
		catch (JSONException e1) 
		{
			Toast.makeText(MindWalletActivity.this, getString(R.string.msg_pass_wrong), Toast.LENGTH_SHORT).show();
							
			// Empties the field so the next attempt starts from blank input.
			pwdField.setText("");
			
			if(SettingsActivity.isAnimationEnabled(this))
			{
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
				
				pwdField.startAnimation(shake);
			}
			
			failedAttempts++;
			
			return false;
		}
        
        // From here the plaintext JSON sits in memory until clearPreferences blanks it.
        userJson = user_json_in;
                
        return true;
	}
	
	/**
	 * Decrypts with pwd and re-encrypts with pwd2 before anything is written, so a failure in
	 * either step leaves enc_user_json as it was. pwd2 is used as given, with no checks here. The
	 * method returns false only when that first step throws; otherwise it returns true, even when
	 * backup.dat keeps the old password.
	 */
	final boolean changePassword(String pwd, String pwd2)
	{
		// read the encrypted user data 
        SharedPreferences secret_data = getSharedPreferences("secret_data", MODE_PRIVATE);
        
        String user_json_in_enc = secret_data.getString("enc_user_json", "");
        
        String user_json_in;
        String user_json_in_enc_new; 
        
        try
        {
	        user_json_in = CryptoUtils.decrypt(pwd, user_json_in_enc);
	        
	        user_json_in_enc_new = CryptoUtils.encrypt(pwd2, user_json_in);
        }
        catch (Exception e) 
        {
        	Toast.makeText(MindWalletActivity.this, getString(R.string.msg_wrong_current_pass), Toast.LENGTH_SHORT).show();
        	return false;
        }
        

	    // Reached only after both the decrypt and the encrypt succeeded.
	    SharedPreferences.Editor sd_editor = secret_data.edit();
		sd_editor.putString("enc_user_json", user_json_in_enc_new);
		sd_editor.commit();
		
		// change also the backup password if exist
		try
		{
			//open backup file
			FileInputStream fis_in = openFileInput("backup.dat");
			byte[] buffer_in = new byte[fis_in.available()];
			fis_in.read(buffer_in);
			fis_in.close();
			
			// Decoded with the platform default charset, the same one getBytes uses when the file
			// is written back.
			String data_in_enc_backup = new String(buffer_in);
			
			//decrypt using old password
			data_in_enc_backup = CryptoUtils.decrypt(pwd, data_in_enc_backup);
			
			//encrypt using new password
			data_in_enc_backup = CryptoUtils.encrypt(pwd2, data_in_enc_backup);
			
			//write backup file
			byte[] file_contents = data_in_enc_backup.getBytes();
	        // The file is opened for writing only after both the decrypt and the encrypt
	        // succeeded, so a failure in either leaves the old backup.dat in place. In the catches
	        // below, FileNotFoundException must stay ahead of Exception, because Java rejects a
	        // subclass caught after its superclass.
	        FileOutputStream	fos = openFileOutput("backup.dat", MODE_PRIVATE);
			fos.write(file_contents);
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			// no backup to change
		}
		catch (Exception e) 
        {
			// The main data already uses pwd2 but the backup keeps pwd, so the user is told so
			// in place of success.
			e.printStackTrace();
			// True is still returned because the new enc_user_json is already committed; the
			// longer toast reports the mismatch.
			Toast.makeText(MindWalletActivity.this, getString(R.string.msg_backup_pass_not_changed), Toast.LENGTH_LONG).show();
			return true;
        }
		
		// Reached when backup.dat was re-encrypted or did not exist.
		Toast.makeText(MindWalletActivity.this, getString(R.string.msg_pass_change_successfull), Toast.LENGTH_SHORT).show();
		
		return true;
	}
	
	/**
	 * Writes empty strings rather than removing the keys. It runs from onDestroy, and from onPause
	 * while clearOnPause is true.
	 */
	private void clearPreferences() 
	{
    	// clear sensitive cached values, and any copy an earlier version left in preferences
    	userJson = "";
    	masterPassword = "";
    	SharedPreferences secret_data = getSharedPreferences("secret_data", MODE_PRIVATE);
    	SharedPreferences.Editor secret_data_editor = secret_data.edit();
    	secret_data_editor.putString("user_json", "");
    	secret_data_editor.commit();
    	
    	SharedPreferences volatile_pref = getSharedPreferences("volatile_pref", MODE_PRIVATE);
    	SharedPreferences.Editor volatile_pref_editor = volatile_pref.edit();
    	volatile_pref_editor.putString("mp", "");
    	volatile_pref_editor.commit();
    }
	
	/**
	 * Sets the flag on the given instance and returns true in every case.
	 */
	static boolean setFirstUse(MindWalletActivity activity)
	{
		activity.isFirstUse = true;
		return true;
	}
	
	/**
	 * Builds and shows a two-button dialog around a single-line EditText. The set-hint listener
	 * receives the field and the no-hint listener receives the dialog itself.
	 */
	static void showPasswordHintDialog(MindWalletActivity activity)
	{
		final EditText hintField = new EditText(activity);
		hintField.setSingleLine();
		
		final AlertDialog hintAlertDialog = new AlertDialog.Builder(activity).create();
		
		hintAlertDialog.setButton(activity.getString(R.string.btn_set_hint), 
								  new SetHintClickListener(activity, hintField));
		
		hintAlertDialog.setButton2(activity.getString(R.string.btn_no_hint), 
								   new NoHintClickListener(activity, hintAlertDialog));
		
		hintAlertDialog.setMessage(activity.getString(R.string.desc_set_password_hint));
		// The four numbers are the view spacing in pixels: left, top, right and bottom.
		hintAlertDialog.setView(hintField, 10, 5, 10, 10);
		
		hintAlertDialog.show();
	}

    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The providers are added before unlock or changePassword can call CryptoUtils.
        // addProvider returns -1 and adds nothing when a provider of that name is already
        // installed, so later onCreate calls add no duplicates.
        Security.addProvider(new BouncyCastleProvider());
        Security.addProvider(new CryptoProvider());
        
        final SharedPreferences volatile_pref = getSharedPreferences("volatile_pref", MODE_PRIVATE);
		
		final SharedPreferences.Editor volatile_editor = volatile_pref.edit();
        
        // A null bundle means a fresh launch, so the flag is reset. A non-null bundle means the
        // activity is being recreated, and a true flag then closes it.
        if(savedInstanceState == null)
        {
        	// init the variable 
        	volatile_editor.putBoolean("force_login_screen_close", false);
        	volatile_editor.commit();
        }
        else//savedInstanceState != null
        {
        	if(volatile_pref.getBoolean("force_login_screen_close", false))
        	{
        		// finish does not return early, so the rest of onCreate still runs and may show
        		// its dialogs on a closing activity.
        		finish();
        	}
        	else 
        	{
        		volatile_editor.putBoolean("force_login_screen_close", false);
            	volatile_editor.commit();
        	}
        }
        
        setContentView(R.layout.main);
        
        textSize = SettingsActivity.getTextSize(this);
        
        EditText passText = ((EditText) findViewById(R.id.pinEditTxt));
        passText.setTextSize(textSize);
        passText.setHint(R.string.hint_master_password);
        
        ((TextView) findViewById(R.id.MainDescText)).setTextSize(textSize);
        
        // Set up click listeners for the buttons
        Button enterButton = (Button) findViewById(R.id.enterBtn);
        enterButton.setTextSize(textSize);
        enterButton.setOnClickListener(new EnterButtonClickListener(this));
        
        Button quitButton = (Button) findViewById(R.id.quitBtn);
        quitButton.setTextSize(textSize);
        quitButton.setOnClickListener(new QuitButtonClickListener(this));
        
        // check if this is the first use of this release
        SharedPreferences app = getSharedPreferences("app", MODE_PRIVATE);
        // A missing key counts as true, so the what's-new dialog appears once after install until
        // the false below is committed.
        if(app.getBoolean("is_first_use_of_this_release", true))
        {
        	AlertDialog whatsNewAlertDialog = new AlertDialog.Builder(MindWalletActivity.this).create();
        	
        	//Define the OnClickListener
        	whatsNewAlertDialog.setButton(getString(R.string.btn_ok), 
        								  new WhatsNewOkClickListener(this));
        	
        	ScrollView mainLayout = new ScrollView(MindWalletActivity.this);
        	LinearLayout layout = new LinearLayout(MindWalletActivity.this);
        	layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));           
			
			TextView whatsNewTitleTextView = new TextView(MindWalletActivity.this);   
			whatsNewTitleTextView.setTextSize(textSize);
			whatsNewTitleTextView.setText(getString(R.string.title_whats_new));
			
			TextView whatsNewDescTextView = new TextView(MindWalletActivity.this);   
			whatsNewDescTextView.setTextSize(textSize);
			whatsNewDescTextView.setText(getString(R.string.desc_whats_new));
			
			//add to layout
			layout.addView(whatsNewTitleTextView);
			layout.addView(whatsNewDescTextView);
			
			mainLayout.addView(layout);
			
			whatsNewAlertDialog.setView(mainLayout, 10, 5, 10, 5);
        	
        	//Show the message box
        	whatsNewAlertDialog.show();
        	
        	// set to false
            SharedPreferences.Editor appEditor = app.edit();
			// show() does not block, so the flag is committed right away and the dialog is not
			// shown again even if the user never presses OK.
			appEditor.putBoolean("is_first_use_of_this_release", false);
            appEditor.commit();            
        }
        
        // check if this is the first use
        
        if(app.getBoolean("is_first_use", true))
        {
        	isFirstUse = true;
        	
        	//MessageBox password creation        
	        //Setup the EditText
        	final EditText masterPassField = new EditText(MindWalletActivity.this);
        	// The text class with the password variation asks the keyboard for password entry; the
        	// transformation method masks the characters on screen.
        	masterPassField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	masterPassField.setTransformationMethod(new PasswordTransformationMethod());
        	masterPassField.setTextSize(textSize);
        	final EditText confirmPassField = new EditText(MindWalletActivity.this);
        	// Views created in code have no id, so one is assigned here for setNextFocusDownId to
        	// target.
        	confirmPassField.setId(R.id.confirmPassEditTxt);
        	confirmPassField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        	confirmPassField.setTransformationMethod(new PasswordTransformationMethod());
        	confirmPassField.setTextSize(textSize);
            
            masterPassField.setNextFocusDownId(R.id.confirmPassEditTxt);
        	
        	final AlertDialog inputAlertDialog = new AlertDialog.Builder(MindWalletActivity.this).create();
        	
        	// Handles the dialog being cancelled, for example with the back key, rather than
        	// through one of its buttons.
        	inputAlertDialog.setOnCancelListener(new FirstUseCancelListener(this, inputAlertDialog));
        	
        	//Define the OnClickListener
        	inputAlertDialog.setButton(getString(R.string.btn_create), 
        			                   new CreatePasswordClickListener(this, masterPassField, confirmPassField, inputAlertDialog));
    		    		
        	//quit button
        	inputAlertDialog.setButton2(getString(R.string.btn_quit), 
        			                    new FirstUseQuitClickListener(this));
        	
        	ScrollView mainLayout = new ScrollView(MindWalletActivity.this);
        	LinearLayout layout = new LinearLayout(MindWalletActivity.this);
        	layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));           
			
			TextView passCreateTitleTextView = new TextView(MindWalletActivity.this);   
			passCreateTitleTextView.setTextSize(textSize);
			passCreateTitleTextView.setText(getString(R.string.title_pass_creation));
			
			TextView firstUseTextView = new TextView(MindWalletActivity.this);   
			firstUseTextView.setTextSize(textSize);
			firstUseTextView.setText(getString(R.string.desc_first_use));
			
			TextView masterPassTextView = new TextView(MindWalletActivity.this);   
			masterPassTextView.setTextSize(textSize);
			masterPassTextView.setText(getString(R.string.desc_master_pass));
			
			TextView confirmPassTextView = new TextView(MindWalletActivity.this);   
			confirmPassTextView.setTextSize(textSize);
			confirmPassTextView.setText(getString(R.string.desc_confirm_pass));
			
			//add to layout
			layout.addView(passCreateTitleTextView);
			layout.addView(firstUseTextView);
			layout.addView(masterPassTextView);
			layout.addView(masterPassField);
			layout.addView(confirmPassTextView);
			layout.addView(confirmPassField);
			
			mainLayout.addView(layout);
			
			inputAlertDialog.setView(mainLayout, 10, 5, 10, 5);
        	
        	//Show the message box
        	inputAlertDialog.show();
        }
        else
        {
        	// Set explicitly so that setFirstUse is the only other way the flag becomes true.
        	isFirstUse = false;
        }
		
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
	    
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mindwallet_menu, menu);
	    
	    return true;
	}
    
    @Override
	protected void onDestroy() 
    {
		super.onDestroy();

		// Blanks the sensitive values whatever clearOnPause says, because onDestroy does not check
		// it.
		clearPreferences();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
	        case R.id.about:
	        	// About and Help go through the startActivity override below, so clearOnPause
	        	// turns false before this screen pauses.
	        	startActivity(new Intent(this, About.class));
	        	break;
	        	
	        case R.id.help:
	        	startActivity(new Intent(this, Help.class));
	        	break;
	        	
	        case R.id.donate:
	        	// Opens the donation page with whatever app handles ACTION_VIEW; this also goes
	        	// through the override and turns clearOnPause false.
	        	Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setData(Uri.parse("http://www.wallet-app.example/donation/"));
	            startActivity(i);
	        	return true;
	        
	        case R.id.changepass:            	
	        	// The continue listener receives this activity; the dialog only shows the warning
	        	// text.
	        	final AlertDialog changePassWarnAlertDialog = new AlertDialog.Builder(MindWalletActivity.this).create();
	        	
	        	//Define the OK Button OnClickListener 
	        	changePassWarnAlertDialog.setButton(getString(R.string.btn_continue), new ChangePasswordContinueClickListener(this));
	    		
	        	ScrollView mainLayout = new ScrollView(MindWalletActivity.this);
	        	LinearLayout layout = new LinearLayout(MindWalletActivity.this);
	        	layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));           
				
				//Head
				TextView changePassTitleTextView = new TextView(MindWalletActivity.this);   
				changePassTitleTextView.setTextSize(textSize);
				changePassTitleTextView.setText(getString(R.string.desc_change_pass_warn));
				
				//add to layout
				layout.addView(changePassTitleTextView);
				
				mainLayout.addView(layout);
				
				changePassWarnAlertDialog.setView(mainLayout, 10, 5, 10, 5);
	    		
	    		//Show the messagebox
	    		changePassWarnAlertDialog.show();
	    		
	    		return true;	        	
	        	
	        case R.id.passhint:      
	        	//check if has password hint set
	        	
	    		//read stored hint
	            SharedPreferences secret_data = getSharedPreferences("secret_data", MODE_PRIVATE);
	    		
	    		String passHint = secret_data.getString("passhint", "");
	    		
	    		// trim makes a hint made only of spaces count as no hint.
	    		if (passHint.trim().equals("")) 
	    		{
	    			Toast.makeText(MindWalletActivity.this, getString(R.string.msg_no_password_hint), Toast.LENGTH_LONG).show();
	    		}
	    		else
	    		{
	    			Toast.makeText(MindWalletActivity.this, getString(R.string.msg_password_hint) + " " + passHint, Toast.LENGTH_LONG).show();
	    		}	        	
	        	return true;
        }
			
		return false;
	}
    
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    
	    // Skipped once startActivity has run, so the values stay while another activity started
	    // from here is in front.
	    if(clearOnPause)
	    {
	    	clearPreferences();
	    }
	}
	
	@Override
	public boolean onSearchRequested() {
		// disable search
		return false;
	}

	@Override
	protected void onRestart() {
		// onRestart runs only after onStop, so coming back from any activity started here, About
		// and Help included, closes this screen.
		super.onRestart();

		// close the login screen when returning to it
		finish();
	}

	@Override
	public void startActivity(Intent intent) {
		// keep the data when another activity is started
		clearOnPause = false;
		super.startActivity(intent);
	}
}
