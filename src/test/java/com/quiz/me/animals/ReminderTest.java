/*
 * Launching the start screen once should leave one alarm scheduled. The test takes that alarm's
 * pending intent from the shadow alarm manager, checks that it targets AlarmService, and fires it.
 * It then inspects the single posted notification's title and the activity its tap opens. All of
 * this runs on Robolectric shadows.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quiz.me.animals.helpers.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm scheduled on the first run posts a notification that opens the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void alarmPostsANotificationThatOpensTheStartScreen() throws Exception {
		Context context = TestSupport.context();
		Robolectric.buildActivity(MainActivity.class).setup();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm returns the pending alarm that the setup() call above scheduled,
		// so this line must come after the activity is built.
		PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertEquals(AlarmService.class.getName(), shadowOf(alarm).getSavedIntent().getComponent().getClassName());

		alarm.send();
		// send() only queues the service start; idling the main looper lets AlarmService run and
		// post its notification before the count is checked.
		TestSupport.idle();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(context.getString(R.string.reminder_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}
}
