/*
 * Builds SplashActivity directly, with no host or service, to check what it does on creation and
 * after its delay.
 */
package com.bravovan.pile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void splashClearsDrawingsAndOpensLoginAfterThreeSeconds()
	{
		Context app = RuntimeEnvironment.getApplication();
		// A value left in the drawings preferences must be gone once the splash is set up.
		app.getSharedPreferences("drawings", Context.MODE_PRIVATE).edit().putString("left", "over").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(app.getSharedPreferences("drawings", Context.MODE_PRIVATE).getAll().isEmpty());

		// After 2.9 s nothing has started, and 0.2 s later Login has, so the delay lies between
		// 2.9 and 3.1 s; the splash also finishes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// A second splash still leaves folder_id holding only "1", so creation resets the list
		// rather than appending to it.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(Arrays.asList("1"), Store.folder_id);
	}
}
