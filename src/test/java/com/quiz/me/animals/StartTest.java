/*
 * Each test launches MainActivity from the launcher intent and advances the main looper with
 * TestSupport.idle to step through the timed splash. With no stored player, the splash gives way
 * to the start screen's buttons and an alarm is scheduled. With a stored player, the activity
 * starts the main menu and finishes.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher intent shows the splash for 6 s, then the start screen or the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private MainActivity launch() {
		Context context = TestSupport.context();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void newPlayerSeesTheStartScreenAfterTheSplash() {
		MainActivity activity = launch();
		View splash = activity.findViewById(R.id.loading_holder);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());
		// At 5000 ms, still inside the 6 s splash, the loading holder is visible; 2000 ms more
		// brings the total to 7000, past its end.
		TestSupport.idle(5000);
		assertEquals(View.VISIBLE, splash.getVisibility());

		TestSupport.idle(2000);
		assertEquals(View.GONE, splash.getVisibility());
		// A new player stays on the start screen, so no activity has been started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.findViewById(R.id.login_button).isShown());
		assertTrue(activity.findViewById(R.id.guestText).isShown());
		assertTrue(activity.findViewById(R.id.settings_language).isShown());
		assertTrue(activity.findViewById(R.id.privacy_policy_text).isShown());
		// The first run schedules the daily reminder.
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void storedPlayerGoesOnToTheMenu() {
		// Any stored active player, a guest included, skips the start screen.
		TestSupport.storePlayer("Guest", 50, 0);
		MainActivity activity = launch();
		TestSupport.idle(7000);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
