package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the banner on the start screen, menu, shop and leaderboard, and Back on the menu. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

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
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			TestSupport.idle();
			ViewGroup adHolder = (ViewGroup) activity.findViewById(R.id.adHolder);
			counts.append(adHolder.getChildCount());
			if (adHolder.getChildCount() > 0) {
				assertEquals("Ad", ((TextView) adHolder.getChildAt(0)).getText().toString());
				assertTrue(adHolder.isShown());
			}
		}
		return counts.toString();
	}

	@Test
	public void everyScreenShowsOneBannerAndBackLeavesTheMenu() {
		assertEquals("1111", bannersPerScreen());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void noBannerOnceAdsAreRemoved() {
		TestSupport.context().getSharedPreferences("InAPP", 0).edit().putBoolean("ADS", false).commit();
		assertEquals("0000", bannersPerScreen());
	}
}
