/*
 * Robolectric tests of MainMenuActivity, opened the way the launcher opens it. openMenu stores a
 * player and starts MainActivity with the launcher intent. It lets seven seconds pass and builds
 * the menu from the intent that MainActivity started. click taps a view and returns the activity
 * it started, or null when only a dialog appeared. It then pauses and resumes the menu, as when
 * returning from another screen. The tests cover each button's target, the instructions dialog,
 * the guest alert and the no-network alert.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main menu, reached as a stored player from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private ActivityController<MainMenuActivity> menu;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private MainMenuActivity openMenu(String player) {
		TestSupport.storePlayer(player, 50, 0);
		Context context = TestSupport.context();
		// The launch intent makes MainActivity behave as when it is opened from the home screen.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		// Advances the clock far enough for MainActivity to have started the next screen, which is
		// taken on the next line.
		TestSupport.idle(7000);
		Intent intent = shadowOf(start.get()).getNextStartedActivity();
		// The start screen is paused before the menu is built, as when one activity hands over to
		// the next.
		start.pause();
		menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
		return menu.get();
	}

	private Intent click(int id) {
		menu.get().findViewById(id).performClick();
		Intent next = shadowOf(menu.get()).getNextStartedActivity();
		// Each click is followed by a pause and resume of the menu, so the next click acts on a
		// resumed menu again.
		menu.pause().resume();
		return next;
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		MainMenuActivity activity = openMenu("Guest");
		TextView logo = (TextView) ((LinearLayout) activity.findViewById(R.id.logo_holder)).getChildAt(0);
		assertEquals(activity.getString(R.string.logo_name), logo.getText().toString());

		assertEquals(PlayActivity.class.getName(), click(R.id.menuPlay).getComponent().getClassName());
		Intent settings = click(R.id.menuSettings);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// The SETTINGS extra must be 1, both from this button and from the guest alert below.
		assertEquals(1, settings.getIntExtra("SETTINGS", -1));
		assertEquals(ShopActivity.class.getName(), click(R.id.menuShop).getComponent().getClassName());
		Intent more = click(R.id.menuMoreGames);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// More games must open the more_apps_link resource as an ACTION_VIEW intent rather than an
		// activity of the app.
		assertEquals(activity.getString(R.string.more_apps_link), more.getDataString());

		// Instructions opens a dialog, not an activity, and the dialog must close both through its
		// close button and through Back.
		assertNull(click(R.id.menuInstructions));
		Dialog instructions = ShadowDialog.getLatestDialog();
		assertTrue(instructions.isShowing());
		instructions.findViewById(R.id.closeI).performClick();
		assertFalse(instructions.isShowing());
		click(R.id.menuInstructions);
		instructions = ShadowDialog.getLatestDialog();
		instructions.onBackPressed();
		assertFalse(instructions.isShowing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guestLeaderboardAlertOpensSettings() {
		MainMenuActivity activity = openMenu("Guest");
		// A guest gets an alert instead of the board, and its neutral button leads to Settings.
		assertNull(click(R.id.menuBoard));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.youAreGuest), shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getIntExtra("SETTINGS", -1));
	}

	@Test
	public void leaderboardWithoutNetworkShowsTheNoInternetAlert() {
		// A non-guest id, so the check that stops the board is the network one rather than the
		// guest one.
		MainMenuActivity activity = openMenu("100200");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// No active network, and both wifi and mobile reported as disconnected, so the device
		// appears offline whichever of these the app checks.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);

		assertNull(click(R.id.menuBoard));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.noInternetTitle), shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		// Dismissing the alert must start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
