/*
 * Each test reaches Settings the way a player does: it stores a player, clicks the menu's settings
 * button and builds SettingsActivity from the intent the menu started. It then checks the
 * preferences files the screen writes. The sound state lives in the "Sound" file as 1 or 0, the
 * signed-in id in "ActivePlayer", and each player's coins and high score in a file named after
 * that player. Controllers are collected so the teardown can pause every screen a test opened.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;

import com.facebook.LocalGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Settings: the sound toggle and close icon, and Facebook login there (carry-over, logout). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Holds every Settings controller a test builds, in order; the logout test relies on index 0
	 * being the first one opened.
	 */
	private final List<ActivityController<SettingsActivity>> opened = new ArrayList<ActivityController<SettingsActivity>>();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** Unregisters the screens' session callbacks, which the stand-in keeps statically. */
	@After
	public void tearDown() {
		for (ActivityController<SettingsActivity> settings : opened)
			settings.pause();
	}

	/** Opens Settings from the menu's settings button, as the given stored player. */
	private SettingsActivity openSettings(String player, int coins, int highScore) {
		TestSupport.storePlayer(player, coins, highScore);
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu.get().findViewById(R.id.menuSettings).performClick();
		Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		// The menu is paused once its intent is taken, so Settings is the only screen left
		// resumed.
		menu.pause();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		opened.add(settings);
		return settings.get();
	}

	private static SharedPreferences prefs(String name) {
		return TestSupport.context().getSharedPreferences(name, 0);
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Reads the SoundPool behind settings.snd by reflection and then clears its played record, so
	 * each call reports only the clicks made since the previous call.
	 */
	private static boolean clickPlayed(SettingsActivity settings) {
		SoundPool pool = ReflectionHelpers.getField(settings.snd, "soundPool");
		ShadowSoundPool shadow = shadowOf(pool);
		boolean played = shadow.wasResourcePlayed(R.raw.click);
		shadow.clearPlayed();
		return played;
	}

	@Test
	public void soundToggleIsStoredAndObeyedAndCloseReturns() {
		SettingsActivity settings = openSettings("Guest", 50, 0);
		// On until the player turns it off, for the answer dialog's Next too.
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
		play.findViewById(R.id.ans1).performClick();
		TestSupport.idle();
		play.dialog.findViewById(R.id.next_btn).performClick();
		// The answer dialog has its own sound helper, so its pool is reached through the dialog's
		// snd field rather than the one in Settings.
		SoundPool dialogPool = ReflectionHelpers.getField(ReflectionHelpers.getField(play.dialog, "snd"), "soundPool");
		assertTrue(shadowOf(dialogPool).wasResourcePlayed(R.raw.click));
		View sound = settings.findViewById(R.id.sound_btn);
		assertEquals(R.drawable.sound_on_btn, background(sound));

		sound.performClick();
		// Turning sound off writes 0 under "on"; the -1 default makes a missing key fail the check
		// instead of passing it.
		assertEquals(0, prefs("Sound").getInt("on", -1));
		assertEquals(R.drawable.sound_off_btn, background(sound));
		assertFalse(clickPlayed(settings));
		settings.findViewById(R.id.settings_language).performClick();
		assertEquals(LanguageChangeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(clickPlayed(settings));

		sound.performClick();
		assertEquals(1, prefs("Sound").getInt("on", -1));
		assertEquals(R.drawable.sound_on_btn, background(sound));
		// The click that turns sound back on is already heard, and the close icon plays it too
		// before finishing the screen.
		assertTrue(clickPlayed(settings));
		settings.findViewById(R.id.closeI).performClick();
		assertTrue(clickPlayed(settings));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsFromTheHeaderHasNoLanguageButton() {
		TestSupport.storePlayer("Guest", 50, 0);
		// An extra SETTINGS of 0 is the header's route; the menu's route keeps the language
		// button, which the sound test clicks.
		Intent intent = new Intent(TestSupport.context(), SettingsActivity.class).putExtra("SETTINGS", 0);
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		opened.add(settings);
		assertEquals(View.GONE, settings.get().findViewById(R.id.settings_language).getVisibility());
	}

	@Test
	public void firstLoginCarriesTheGuestsCoinsAndHighScoreOver() {
		SettingsActivity settings = openSettings("Guest", 150, 40);
		StartScreenTest.signIn(settings, R.id.login_button1, "Kitty");

		String id = LocalGraph.idForName("Kitty");
		assertEquals(id, prefs("ActivePlayer").getString("userID", null));
		// The expected 200 is the guest's 150 plus the 100 a new login starts with, less the 50 a
		// guest starts with; the high score of 40 carries over unchanged.
		assertEquals(150 + 100 - 50, prefs(id).getInt("coins", -1));
		assertEquals(40, prefs(id).getInt("highScoree", -1));
		assertFalse(prefs(id).getBoolean("posteed", true));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void laterLoginKeepsThePlayersOwnValues() {
		String id = LocalGraph.idForName("Kitty");
		// Kitty's own file already exists, so signing in must keep 345 and 77 rather than take the
		// guest's 150 and 40.
		TestSupport.storePlayer(id, 345, 77);
		SettingsActivity settings = openSettings("Guest", 150, 40);
		StartScreenTest.signIn(settings, R.id.login_button1, "Kitty");

		assertEquals(id, prefs("ActivePlayer").getString("userID", null));
		assertEquals(345, prefs(id).getInt("coins", -1));
		assertEquals(77, prefs(id).getInt("highScoree", -1));
	}

	@Test
	public void logoutClearsThePlayerAndRestartsTheStartScreen() {
		// The first sign-in opens Kitty's session, and pausing that first screen unregisters its
		// callback. A second Settings opened as Kitty then finds its login button acting as
		// logout.
		StartScreenTest.signIn(openSettings("Guest", 50, 0), R.id.login_button1, "Kitty");
		opened.get(0).pause();
		SettingsActivity settings = openSettings(LocalGraph.idForName("Kitty"), 100, 0);
		settings.findViewById(R.id.login_button1).performClick();
		TestSupport.idle();

		assertNull(prefs("ActivePlayer").getString("userID", null));
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// With FLAG_ACTIVITY_CLEAR_TASK, the restarted start screen replaces the whole back stack.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(settings.isFinishing());
	}
}
