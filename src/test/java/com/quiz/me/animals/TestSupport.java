/*
 * Resets the static state that lives on between Robolectric tests in one process, writes a
 * signed-in player to shared preferences, and drives the main looper's clock. The statics it
 * resets are the active Session, its resumed callbacks, LocalGraph's accounts and scores, the WAMS
 * instance field and MainActivity.adsOn. Call reset before each test so no session, score or
 * listening screen carries over from an earlier one. The idle methods let queued Session and
 * Request callbacks run.
 */
package com.quiz.me.animals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.LocalGraph;
import com.facebook.Session;
import com.wamslib.WAMS;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;

/** Shared test set-up: statics the app and the stand-ins keep between tests, and the clock. */
final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Call this first in each test: every value cleared here is static, so without it a test could
	 * start signed in or with another test's scores.
	 */
	static void reset() {
		Session.setActiveSession(null);
		// Screens of earlier tests left resumed would still hear session changes.
		((Set<?>) ReflectionHelpers.getStaticField(Session.class, "resumedCallbacks")).clear();
		LocalGraph.clear();
		ReflectionHelpers.setStaticField(WAMS.class, "instance", null);
		MainActivity.adsOn = true;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a player as MainActivity and SettingsActivity do. */
	static void storePlayer(String id, int coins, int highScore) {
		// Two files are written: ActivePlayer names the current id and marks the first run done,
		// and a file named by the id holds coins and highScoree. commit, unlike apply, writes
		// before returning, so a screen started next reads these values.
		context().getSharedPreferences("ActivePlayer", 0).edit().putString("userID", id)
				.putBoolean("firsttimerun", false).commit();
		context().getSharedPreferences(id, 0).edit().putString("userID", id).putInt("coins", coins)
				.putInt("highScoree", highScore).commit();
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs every message that falls due
	 * in that time.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Runs only messages already due and leaves the clock where it is; this is enough for the
	 * Session and Request callbacks, which are posted with no delay.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
