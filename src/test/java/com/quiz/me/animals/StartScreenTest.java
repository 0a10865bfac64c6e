/*
 * Each test launches MainActivity from the package's launcher intent, waits past the splash with
 * TestSupport.idle, then drives the start screen's buttons. It checks what they write to
 * preferences and which activity they start next. The controller is kept in a field so the
 * teardown and the language test's relaunch can pause it. signIn is shared with SettingsTest: it
 * clicks a login button, types a name into the alert dialog's edit field, confirms and idles so
 * the login completes.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LocalGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start screen: guest play, Facebook login, language, privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/**
	 * Holds the most recently launched controller; it stays null until launch() runs, which is why
	 * the teardown checks it.
	 */
	private ActivityController<MainActivity> start;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** Unregisters the start screen's session callback, which the stand-in keeps statically. */
	@After
	public void tearDown() {
		if (start != null)
			start.pause();
	}

	private MainActivity launch() {
		Context context = TestSupport.context();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		start = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		return start.get();
	}

	private static SharedPreferences prefs(String name) {
		return TestSupport.context().getSharedPreferences(name, 0);
	}

	private static String nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks the start screen's login button and signs the given name in through its dialog. */
	static void signIn(Activity activity, int buttonId, String name) {
		activity.findViewById(buttonId).performClick();
		// Takes the most recent alert dialog, so the click above must be what opened it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void guestPlayStoresTheGuestAndOpensTheMenu() {
		MainActivity activity = launch();
		// At 7000 ms the 6 s splash is over, so the guest click is handled at once.
		TestSupport.idle(7000);
		((View) activity.findViewById(R.id.guestText).getParent()).performClick();

		assertEquals("Guest", prefs("ActivePlayer").getString("userID", null));
		// A new guest starts with 50 coins and a high score of 0.
		assertEquals(50, prefs("Guest").getInt("coins", -1));
		assertEquals(0, prefs("Guest").getInt("highScoree", -1));
		assertEquals(MainMenuActivity.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guestPlayDuringTheSplashWaitsForItsEnd() {
		MainActivity activity = launch();
		// At 1000 ms the splash is still showing, so the click is held back and nothing starts
		// until the remaining 6000 ms have run.
		TestSupport.idle(1000);
		((View) activity.findViewById(R.id.guestText).getParent()).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		TestSupport.idle(6000);
		assertEquals(MainMenuActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void facebookLoginSeedsThePlayerAndOpensTheMenu() {
		MainActivity activity = launch();
		TestSupport.idle(7000);
		signIn(activity, R.id.login_button, "Tom Cat");

		String id = LocalGraph.idForName("Tom Cat");
		assertEquals(id, prefs("ActivePlayer").getString("userID", null));
		// A first Facebook login seeds 100 coins, twice what a guest gets.
		assertEquals(100, prefs(id).getInt("coins", -1));
		assertEquals(0, prefs(id).getInt("highScoree", -1));
		assertEquals(MainMenuActivity.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signingInAgainKeepsEarlierCoinsAndHighScore() {
		String id = LocalGraph.idForName("Tom Cat");
		TestSupport.storePlayer(id, 345, 77);
		// Removing only userID leaves Tom Cat's file in place, so the login finds existing values
		// instead of creating a new player.
		prefs("ActivePlayer").edit().remove("userID").commit();
		MainActivity activity = launch();
		TestSupport.idle(7000);
		signIn(activity, R.id.login_button, "Tom Cat");

		assertEquals(id, prefs("ActivePlayer").getString("userID", null));
		assertEquals(345, prefs(id).getInt("coins", -1));
		assertEquals(77, prefs(id).getInt("highScoree", -1));
	}

	@Test
	public void languageChoiceIsSavedAndShownAtOnceAndAtTheNextStart() {
		MainActivity activity = launch();
		TextView guest = (TextView) activity.findViewById(R.id.guestText);
		assertEquals("Als Gast spielen", guest.getText().toString());
		TestSupport.idle(7000);
		activity.findViewById(R.id.settings_language).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LanguageChangeActivity.class.getName(), intent.getComponent().getClassName());

		LanguageChangeActivity language = Robolectric.buildActivity(LanguageChangeActivity.class, intent)
				.setup().get();
		ListView list = (ListView) language.findViewById(R.id.language_list);
		assertEquals(2, list.getAdapter().getCount());
		// Item 0 of the two-entry list is English: the choice is stored as "en" under Language in
		// CommonPrefs, and the language screen relabels itself right away.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("en", prefs("CommonPrefs").getString("Language", null));
		assertEquals("Choose a language",
				((TextView) language.findViewById(R.id.language_txt)).getText().toString());
		language.findViewById(R.id.language_closeI).performClick();
		assertTrue(language.isFinishing());

		// The old controller is paused before relaunching; the new start screen shows English text
		// taken from the stored choice.
		start.pause();
		activity = launch();
		guest = (TextView) activity.findViewById(R.id.guestText);
		assertEquals("Play as guest", guest.getText().toString());
	}

	@Test
	public void privacyLinkShowsThePolicy() {
		MainActivity activity = launch();
		TestSupport.idle(7000);
		activity.findViewById(R.id.privacy_policy_text).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

		PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
		String text = ((TextView) policy.findViewById(R.id.privacy_policy_content)).getText().toString();
		assertEquals(policy.getString(R.string.privacy_policy), text);
		assertFalse(text.isEmpty());
	}
}
