/*
 * Runs LandingActivity through setup() and prints what a user would see: the activity's class,
 * whether it is already finishing, its title, and every visible non-empty text in its window, plus
 * the texts of the latest dialog when it is showing.
 */
package com.dalrivel.sawaari;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrivel.sawaari.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches LandingActivity in Robolectric against the backend
 * stand-in and prints what the screen shows. Not part of the test suite (its name matches no
 * test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		System.out.println("Backend stand-in: " + AppTestSupport.backend().baseUrl());
		Activity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		System.out.println("Activity: " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("Title: " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Depth-first walk in child order; a view that is not VISIBLE ends the walk for its whole
	 * subtree, and any TextView subclass, such as Button or EditText, prints under its own class
	 * name.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
