/*
 * Checks that CountDownTimer's pause freezes the time left and that resume carries on from it,
 * using Robolectric's main looper clock. Each test drives the timer only through idle, and the
 * listener records the last tick and counts finishes.
 */
package com.quiz.me.animals.customComponents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The countdown's pause and resume: paused time does not count, and resume goes on from it. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

	/**
	 * -1 means no tick has arrived yet.
	 */
	private long left = -1;
	private int finished;

	private final CountDownTimer timer = new CountDownTimer(10000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			left = millisUntilFinished;
		}

		@Override
		public void onFinish() {
			finished++;
		}
	};

	@Test
	public void pauseKeepsTheTimeLeftAndResumeGoesOnFromIt() {
		timer.start();
		idle(3000);
		// 10000 ms at the start, minus 3000 ms idled, leaves 7000 at the last tick.
		assertEquals(7000, left);
		timer.pause();
		idle(20000);
		assertEquals(7000, left);
		assertEquals(0, finished);

		timer.resume();
		idle(6000);
		// Resume restarts from 7000, so 6000 ms later 1000 is left and onFinish has not yet run.
		assertEquals(1000, left);
		assertEquals(0, finished);
		idle(1000);
		assertEquals(1, finished);
	}

	@Test
	public void resumeAfterCancelDoesNothing() {
		timer.start();
		idle(2000);
		timer.cancel();
		timer.pause();
		timer.resume();
		idle(20000);
		// The tick at 2000 ms left 8000, and pause and resume after cancel do not start the timer
		// again.
		assertEquals(8000, left);
		assertEquals(0, finished);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
