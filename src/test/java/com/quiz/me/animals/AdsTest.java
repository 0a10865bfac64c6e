/*
 * Robolectric tests of advertising on the app's screens. Each test starts from a reset state with
 * a stored guest holding 50 coins, opens real activities and inspects their adHolder container.
 * Two tests swap the WAMS singleton by reflection for FillingAds, whose interstitials always
 * report as shown. They check that Back and the start flow wait for onInterstitialClose. The last
 * test turns the "ADS" flag in "InAPP" off before the screens open.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSInterstitialListener;
import com.wamslib.manager.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The banner on the start screen, menu, shop and leaderboard, and Back on the menu. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * The order matters, because bannersPerScreen returns one digit per entry in this order.
	 */
	private static final Class<?>[] SCREENS = {MainActivity.class, MainMenuActivity.class, ShopActivity.class,
			LeaderboardActivity.class};

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.storePlayer("Guest", 50, 0);
	}

	/** Opens each screen in the app's order and returns how many banners each adHolder holds. */
	@SuppressWarnings("unchecked")
	private static String bannersPerScreen() {
		StringBuilder counts = new StringBuilder();
		for (Class<?> screen : SCREENS) {
			// setup drives the activity through create, start and resume; idle then runs the work
			// those steps posted.
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			TestSupport.idle();
			ViewGroup adHolder = (ViewGroup) activity.findViewById(R.id.adHolder);
			counts.append(adHolder.getChildCount());
			if (adHolder.getChildCount() > 0) {
				// A banner, when present, must be a TextView reading "Ad" that is visible on
				// screen.
				assertEquals("Ad", ((TextView) adHolder.getChildAt(0)).getText().toString());
				assertTrue(adHolder.isShown());
			}
		}
		return counts.toString();
	}

	@Test
	public void everyScreenShowsOneBannerAndBackLeavesTheMenu() {
		// Four screens with one banner each.
		assertEquals("1111", bannersPerScreen());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	/** An ad service whose interstitials fill; each stays up until the test closes it. */
	private static class FillingAds extends WAMS {
		int startShown;

		@Override
		public boolean showInterstitial(Activity activity, String actionID, WAMSInterstitialListener listener) {
			// Returning true reports that an interstitial is on screen, so callers must wait for
			// the close callback.
			return true;
		}

		@Override
		public void showInterstitialAtStart(Activity activity, WAMSInterstitialListener listener,
				ProviderManager providerManager) {
			startShown++;
		}
	}

	@Test
	public void backOnTheLeaderboardWaitsForTheInterstitialToClose() {
		// Replaces the static instance field so the activity picks up FillingAds instead of the
		// real service.
		ReflectionHelpers.setStaticField(WAMS.class, "instance", new FillingAds());
		LeaderboardActivity leaderboard = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
		leaderboard.onBackPressed();
		// Back must not finish the screen while the ad is up; the close callback carrying the Back
		// label then finishes it.
		assertFalse(leaderboard.isFinishing());
		leaderboard.onInterstitialClose(leaderboard.getString(R.string.Back));
		assertTrue(leaderboard.isFinishing());
	}

	@Test
	public void startInterstitialLoadedDuringTheSplashIsShownOnce() {
		FillingAds ads = new FillingAds();
		ReflectionHelpers.setStaticField(WAMS.class, "instance", ads);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity start = controller.get();
		// Lets the splash run for a second before the start interstitial reports as loaded.
		TestSupport.idle(1000);
		start.onAppStartLoaded(0, new ProviderManager());
		// The interstitial covers the start screen until it is closed.
		controller.pause().resume();
		start.onInterstitialClose(start.getString(R.string.Start));
		// After the close, the remaining splash time runs out. The start interstitial must have
		// been shown exactly once, and exactly one activity, the menu, must have started.
		TestSupport.idle(7000);
		assertEquals(1, ads.startShown);
		Intent menu = shadowOf(start).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void noBannerOnceAdsAreRemoved() {
		// The flag is written before any screen opens, so every adHolder must stay empty.
		TestSupport.context().getSharedPreferences("InAPP", 0).edit().putBoolean("ADS", false).commit();
		assertEquals("0000", bannersPerScreen());
	}
}
