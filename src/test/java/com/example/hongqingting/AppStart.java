package com.example.hongqingting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: runs the app as a phone starts it, under Robolectric as its host, with the server
 * stand-in up, and prints what the screen shows. Not one of the tests; run it with
 * mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

	@Test
	public void run() throws Exception {
		Pedometer pedometer = start();
		System.out.println("Screen: " + pedometer.getClass().getSimpleName());
		print(pedometer.getWindow().getDecorView());
		waitFor(() -> shadowOf(pedometer).peekNextStartedActivity() != null);
		Intent next = shadowOf(pedometer).getNextStartedActivity();
		System.out.println("Then opens: " + next.getComponent().getShortClassName() + " (no school bound yet)");
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + ((TextView) view).getText() + "]" + (view.isSelected() ? " selected" : ""));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
