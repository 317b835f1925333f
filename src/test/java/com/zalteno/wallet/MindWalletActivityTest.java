/*
 * Robolectric tests of the login activity and the dialogs it shows. They cover first use, the
 * password hint, login, wrong passwords, What's new, changing the password, the menu, text size,
 * blanking of cached secrets over the lifecycle, and decryption with a wrong password. The helpers
 * drive a dialog by typing into its EditTexts in layout order, pressing a button and then idling
 * the main looper, so work posted by a listener also runs. The tests check state the app shares
 * between screens: the static masterPassword and userJson, and the app, secret_data and
 * volatile_pref preferences.
 */
package com.zalteno.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.security.Security;

import org.apache.harmony.security.provider.crypto.CryptoProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.zalteno.wallet.util.CryptoUtils;

@RunWith(RobolectricTestRunner.class)
public class MindWalletActivityTest
{
	private static ActivityController<MindWalletActivity> launch()
	{
		// setup runs the activity through create, start and resume, so the dialogs shown on launch
		// are already open.
		return Robolectric.buildActivity(MindWalletActivity.class).setup();
	}
	
	private static AlertDialog dialog()
	{
		// The most recent AlertDialog, which the helpers treat as the one on top.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
	
	/** Types the values into the password fields of the latest dialog and presses its button. */
	private static AlertDialog fillAndPress(int button, String... values)
	{
		AlertDialog dialog = dialog();
		int i = 0;
		// Values go to the EditTexts in the order Start.views walks the layout. Extra fields keep
		// their text; for example, pressing with no values changes no field.
		for (View view : Start.views(dialog.getWindow().getDecorView()))
		{
			if (view instanceof EditText && i < values.length)
			{
				((EditText) view).setText(values[i++]);
			}
		}
		dialog.getButton(button).performClick();
		// Idling lets posted runnables run, such as the re-show that CreatePasswordClickListener
		// posts after a refused entry.
		ShadowLooper.idleMainLooper();
		return dialog;
	}
	
	private static MindWalletActivity createPassword(String password)
	{
		MindWalletActivity activity = launch().get();
		// The first launch opens the first-use dialog, and the same password typed twice, then the
		// positive button, creates it.
		fillAndPress(AlertDialog.BUTTON_POSITIVE, password, password);
		return activity;
	}
	
	private static SharedPreferences prefs(Activity activity, String name)
	{
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	private static void pressEnter(MindWalletActivity activity, String password)
	{
		((EditText) activity.findViewById(R.id.pinEditTxt)).setText(password);
		activity.findViewById(R.id.enterBtn).performClick();
	}
	
	@Test
	public void createPasswordSetHintAndLogIn()
	{
		MindWalletActivity activity = createPassword("secret");
		assertFalse(activity.isFirstUse);
		assertFalse(prefs(activity, "app").getBoolean("is_first_use", true));
		
		// Creating the password opens the hint dialog, whose positive button stores the hint.
		fillAndPress(AlertDialog.BUTTON_POSITIVE, "my cat");
		shadowOf(activity).clickMenuItem(R.id.passhint);
		assertEquals("Password hint: my cat", ShadowToast.getTextOfLatestToast());
		
		pressEnter(activity, "secret");
		// A correct password must open the field editor and leave the password and the decrypted
		// data in the statics.
		assertEquals(FieldEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("secret", MindWalletActivity.masterPassword);
		assertEquals("{}", MindWalletActivity.userJson);
		// nothing plain is left on disk should the process be killed now
		assertEquals("", prefs(activity, "volatile_pref").getString("mp", ""));
		assertEquals("", prefs(activity, "secret_data").getString("user_json", ""));
	}
	
	@Test
	public void wrongPasswordTellsClearsAndShakes()
	{
		MindWalletActivity activity = createPassword("secret");
		// The negative button of the hint dialog closes it without storing passhint, so the menu
		// then reports no hint.
		assertFalse(fillAndPress(AlertDialog.BUTTON_NEGATIVE).isShowing());
		shadowOf(activity).clickMenuItem(R.id.passhint);
		assertEquals(activity.getString(R.string.msg_no_password_hint), ShadowToast.getTextOfLatestToast());
		
		// A wrong password must show the wrong-password toast, empty the field, start an animation
		// on it, count one failed attempt and open nothing.
		pressEnter(activity, "wrong");
		assertEquals(activity.getString(R.string.msg_pass_wrong), ShadowToast.getTextOfLatestToast());
		EditText pwdField = activity.findViewById(R.id.pinEditTxt);
		assertEquals("", pwdField.getText().toString());
		assertNotNull(pwdField.getAnimation());
		assertEquals(1, activity.failedAttempts);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void firstUseInsistsOnAMatchingPassword()
	{
		MindWalletActivity activity = launch().get();
		// Both a mismatch and an empty pair must be refused with the same toast, and the dialog
		// must come back.
		for (String[] entry : new String[][] { { "a", "b" }, { "", "" } })
		{
			AlertDialog dialog = fillAndPress(AlertDialog.BUTTON_POSITIVE, entry);
			assertEquals(activity.getString(R.string.msg_pass_not_matching), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
		// Back cancels the dialog, and the cancel listener shows it again, still in first use and
		// with nothing stored.
		dialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(dialog().isShowing());
		assertTrue(activity.isFirstUse);
		assertFalse(prefs(activity, "secret_data").contains("enc_user_json"));
		
		// The negative button of the first-use dialog is Quit, which finishes the activity.
		fillAndPress(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void whatsNewShowsOnce()
	{
		launch();
		// On a fresh install the first dialog shown is What's new, and its OK must close it.
		AlertDialog whatsNew = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(Start.texts(whatsNew.getWindow().getDecorView()).contains("What's new"));
		whatsNew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(whatsNew.isShowing());
		
		// The first launch showed two dialogs, What's new and first use, so one more from this
		// launch makes 3.
		launch();
		// only the first-use dialog is added on the second launch
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}
	
	private static String changePassword(MindWalletActivity activity, String current, String newPassword, String confirm)
	{
		// The menu item opens a warning. The first press continues to the three-field dialog, and
		// the second press submits current, new and confirm.
		shadowOf(activity).clickMenuItem(R.id.changepass);
		fillAndPress(AlertDialog.BUTTON_POSITIVE);
		fillAndPress(AlertDialog.BUTTON_POSITIVE, current, newPassword, confirm);
		return ShadowToast.getTextOfLatestToast();
	}
	
	@Test
	public void changePasswordReEncryptsDataAndBackup() throws Exception
	{
		MindWalletActivity activity = createPassword("old");
		// A backup encrypted with the old password checks that changing the password re-encrypts
		// the backup file too.
		FileOutputStream backup = activity.openFileOutput("backup.dat", Context.MODE_PRIVATE);
		backup.write(CryptoUtils.encrypt("old", "{\"a\":1}").getBytes());
		backup.close();
		
		assertEquals(activity.getString(R.string.msg_pass_change_successfull), changePassword(activity, "old", "new", "new"));
		String stored = prefs(activity, "secret_data").getString("enc_user_json", "");
		assertEquals("{}", CryptoUtils.decrypt("new", stored));
		// The 1000-byte buffer is larger than this short encrypted backup.
		byte[] backupData = new byte[1000];
		int length = activity.openFileInput("backup.dat").read(backupData);
		assertEquals("{\"a\":1}", CryptoUtils.decrypt("new", new String(backupData, 0, length)));
		
		// After the change, the old password must no longer open the data.
		pressEnter(activity, "old");
		assertEquals(activity.getString(R.string.msg_pass_wrong), ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void changePasswordRefusesWrongCurrentOrUnmatchedNew()
	{
		MindWalletActivity activity = createPassword("old");
		// The stored data is kept so that both refused changes can be shown to leave it as it was.
		String stored = prefs(activity, "secret_data").getString("enc_user_json", "");
		
		assertEquals(activity.getString(R.string.msg_wrong_current_pass), changePassword(activity, "bad", "new", "new"));
		assertEquals(activity.getString(R.string.msg_pass_not_matching), changePassword(activity, "old", "new", "other"));
		assertEquals(stored, prefs(activity, "secret_data").getString("enc_user_json", ""));
	}
	
	@Test
	public void quitClosesTheLoginScreen()
	{
		MindWalletActivity activity = launch().get();
		activity.findViewById(R.id.quitBtn).performClick();
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void menuOpensAboutHelpAndDonation()
	{
		MindWalletActivity activity = launch().get();
		// Each menu item must start its screen. About and Help are built from the started intent
		// and checked for their text; donate must be a view intent for the donation address.
		shadowOf(activity).clickMenuItem(R.id.about);
		Activity about = Robolectric.buildActivity(About.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertTrue(Start.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_text)));
		
		shadowOf(activity).clickMenuItem(R.id.help);
		Activity help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertTrue(Start.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_text)));
		
		shadowOf(activity).clickMenuItem(R.id.donate);
		Intent donate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, donate.getAction());
		assertEquals("http://www.wallet-app.example/donation/", donate.getDataString());
	}
	
	@Test
	public void loginScreenTakesTheSettingsTextSize()
	{
		// With text_size set to 30, each of the four login views must report 30, compared with a
		// small tolerance.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("text_size", 30).commit();
		MindWalletActivity activity = launch().get();
		for (int id : new int[] { R.id.pinEditTxt, R.id.MainDescText, R.id.enterBtn, R.id.quitBtn })
		{
			assertEquals(30f, ((android.widget.TextView) activity.findViewById(id)).getTextSize(), 0.01f);
		}
	}
	
	@Test
	public void cachedSecretsAreBlankedAndReturningCloses()
	{
		ActivityController<MindWalletActivity> controller = launch();
		MindWalletActivity activity = controller.get();
		
		MindWalletActivity.userJson = "{}";
		MindWalletActivity.masterPassword = "secret";
		// Pausing must blank both statics.
		controller.pause();
		assertEquals("", MindWalletActivity.userJson);
		assertEquals("", MindWalletActivity.masterPassword);
		
		controller.resume();
		// With another screen of the app started, pausing and stopping must keep the cached data.
		activity.startActivity(new Intent(activity, Help.class));
		MindWalletActivity.userJson = "{}";
		controller.pause().stop();
		assertEquals("{}", MindWalletActivity.userJson);
		
		// Coming back to the login screen finishes it, and destroying it blanks userJson.
		controller.restart();
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertEquals("", MindWalletActivity.userJson);
	}
	
	@Test
	public void decryptRefusesEveryWrongPassword() throws Exception
	{
		// encrypt asks for SHA1PRNG from the Crypto provider, so it is registered before any
		// encryption.
		Security.addProvider(new CryptoProvider());
		String data = CryptoUtils.encrypt("right", "{}");
		// Each of the 300 wrong passwords must fail the GCM tag check with AEADBadTagException
		// instead of returning text.
		for (int i = 0; i < 300; i++)
		{
			try
			{
				CryptoUtils.decrypt("wrong" + i, data);
				fail("decrypted with a wrong password");
			}
			catch (javax.crypto.AEADBadTagException e)
			{
			}
		}
		try
		{
			// An empty string decodes to zero bytes, fewer than the 16 salt and 12 IV bytes, so
			// decrypt throws IllegalArgumentException.
			CryptoUtils.decrypt("right", "");
			fail("decrypted nothing");
		}
		catch (IllegalArgumentException e)
		{
		}
	}
}
