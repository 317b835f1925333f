package com.zalteno.wallet;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app as Android launches it, prints the login screen and its open dialogs, and saves
 * the screen to target/screen.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/** The view and all views below it, in layout order. */
	static List<View> views(View view)
	{
		List<View> views = new ArrayList<View>();
		views.add(view);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				views.addAll(views(((ViewGroup) view).getChildAt(i)));
			}
		}
		return views;
	}
	
	/** The texts and hints that the view and the views below it show. */
	static String texts(View root)
	{
		StringBuilder texts = new StringBuilder();
		for (View view : views(root))
		{
			if (view instanceof TextView && view.isShown())
			{
				TextView textView = (TextView) view;
				texts.append(textView.getText().length() > 0 ? textView.getText() : "[" + (textView.getHint() == null ? "" : textView.getHint()) + "]").append('\n');
			}
		}
		return texts.toString();
	}
	
	@Test
	public void start() throws Exception
	{
		Activity activity = Robolectric.buildActivity(MindWalletActivity.class).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle() + " ==\n" + texts(screen));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			System.out.println("== dialog ==\n" + texts(dialog.getWindow().getDecorView()));
		}
		
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/screen.png");
	}
}
