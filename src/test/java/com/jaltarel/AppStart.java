/*
 * Starts the local data host, asks the package manager for the app's launch intent and builds the
 * activity it names through setup, so the test follows the manifest rather than a fixed class. It
 * then renders the decor view into a bitmap saved as a PNG and walks the view tree to print what
 * the screen shows.
 */
package com.jaltarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import datahost.DataHost;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn -B test -Dtest=AppStart launches the manifest's launcher activity with the data
 * host stand-in running, draws its screen to target/start.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		DataHost.start();
		// This is null if the manifest declares no launcher activity, and the next line would then
		// fail.
		Intent launcher = Jaltarel.getInstance().getPackageManager().getLaunchIntentForPackage("com.jaltarel");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

		View screen = activity.getWindow().getDecorView();
		// The decor view has a size only because setup laid it out; NATIVE graphics mode makes the
		// drawing real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getTitle() + " (" + launcher.getComponent().getShortClassName() + "), drawn to target/start.png:");
		print(screen);
	}

	private void print(View view) {
		// Spinner is a ViewGroup, not a TextView, so it must be tested before the ViewGroup
		// branch, which would otherwise descend into it instead of printing the selection.
		if (view instanceof Spinner) {
			System.out.println("  [" + ((Spinner) view).getSelectedItem() + " v]");
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Buttons are TextViews too and print their labels; an empty field prints its hint in
			// square brackets so that input fields still appear.
			System.out.println("  " + text.getText() + (text.getText().length() == 0 ? "[" + text.getHint() + "]" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
