/*
 * Every test starts from player "111" holding 100 coins. It sets the SIM country on the shadow
 * telephony manager and opens the Shop through the menu's shop button. Purchases go through
 * shop.mHelper, whose markPaid arms one paid purchase per SKU, so a pack clicked before markPaid
 * must leave coins and ads as they were. Coins are read back from the player's own preferences
 * file, and toasts and alert dialogs from Robolectric's shadows.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.facebook.LocalGraph;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Shop's like page, invites and purchases, and the checks in front of them. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.storePlayer("111", 100, 0);
	}

	/** The Shop as the menu opens it, on a device whose SIM is from the given country. */
	private ShopActivity openShop(String country) {
		Context context = TestSupport.context();
		// The SIM country decides whether packs can be bought: in these tests "de" is accepted and
		// "ru" is refused.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.menuShop).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
		// Idling lets any work the Shop posts at start finish before a test clicks anything.
		TestSupport.idle();
		return shop;
	}

	/** Pays for the next purchase of each pack through the billing stand-in. */
	private static void payAll(ShopActivity shop) {
		// The SKUs are listed in the same order as the buttons that clickPacks presses.
		for (String sku : new String[] {"coins_pack", "large_coins_pack", "remove_ads"}) {
			shop.mHelper.markPaid(sku);
		}
	}

	private static void clickPacks(ShopActivity shop) {
		for (int id : new int[] {R.id.shop_coin_pack, R.id.shop_large_coin_pack, R.id.shop_remove_ads}) {
			shop.findViewById(id).performClick();
		}
	}

	private static int coins(String player) {
		return TestSupport.context().getSharedPreferences(player, 0).getInt("coins", -1);
	}

	@Test
	public void likePageOpensThePageAndPaysOnce() {
		ShopActivity shop = openShop("de");
		View like = shop.findViewById(R.id.shop_like);
		like.performClick();
		Intent page = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("fb://profile/9876543210987", page.getDataString());
		// The like reward is 50, so 100 becomes 150; the button then hides, and a second click
		// pays nothing.
		assertEquals(150, coins("111"));
		assertEquals(View.INVISIBLE, like.getVisibility());

		like.performClick();
		assertEquals(150, coins("111"));
	}

	@Test
	public void purchasesChangeThePlayerOnlyWhenPaid() {
		ShopActivity shop = openShop("de");
		View adHolder = shop.findViewById(R.id.adHolder);
		assertEquals(View.VISIBLE, adHolder.getVisibility());
		SharedPreferences inApp = shop.getSharedPreferences("InAPP", 0);

		// Unpaid clicks change nothing and show no toast at all.
		clickPacks(shop);
		assertEquals(100, coins("111"));
		assertFalse(inApp.contains("ADS"));
		assertTrue(MainActivity.adsOn);
		assertEquals(View.VISIBLE, adHolder.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());

		payAll(shop);
		clickPacks(shop);
		// The coin pack adds 500 and the large pack 1500, giving 2100. remove_ads stores ADS as
		// false, clears MainActivity.adsOn and hides the ad holder.
		assertEquals(100 + 500 + 1500, coins("111"));
		assertFalse(inApp.getBoolean("ADS", true));
		assertFalse(MainActivity.adsOn);
		assertEquals(View.GONE, adHolder.getVisibility());
	}

	@Test
	public void packsAreRefusedWhereTheCountryIsNotListedOrACheatAppIsInstalled() {
		ShopActivity unlisted = openShop("ru");
		String canNotBuy = unlisted.getString(R.string.can_not_buy);
		payAll(unlisted);
		clickPacks(unlisted);
		// Even though every pack was paid, each of the three clicks shows the same can_not_buy
		// toast.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(canNotBuy, ShadowToast.getTextOfLatestToast());
		assertEquals(100, coins("111"));
		assertTrue(MainActivity.adsOn);

		// With this package installed on the shadow package manager, even a "de" Shop refuses the
		// paid coin pack, and the toast count rises from 3 to 4.
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.dimonvideo.luckypatcher";
		shadowOf(TestSupport.context().getPackageManager()).installPackage(cheat);
		ShopActivity patched = openShop("de");
		patched.mHelper.markPaid("coins_pack");
		patched.findViewById(R.id.shop_coin_pack).performClick();
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals(canNotBuy, ShadowToast.getTextOfLatestToast());
		assertEquals(100, coins("111"));
	}

	@Test
	public void invitePaysPerFriendAndSendsAGuestToSettings() {
		// An open session for 111 plus two more accounts in LocalGraph gives the invite dialog two
		// friends to send requests to.
		Session session = new Session(TestSupport.context());
		Session.setActiveSession(session);
		session.openForAccount("111", "Me", Arrays.asList("public_profile"));
		LocalGraph.addAccount("222", "Anna");
		LocalGraph.addAccount("333", "Ben");
		TestSupport.idle();
		ShopActivity shop = openShop("de");
		shop.findViewById(R.id.shop_invite).performClick();
		AlertDialog requests = ShadowAlertDialog.getLatestAlertDialog();
		requests.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Each invited friend pays 20 coins: two friends give 40, so 100 becomes 140, and the
		// toast ends with that 40.
		assertEquals(100 + 2 * 20, coins("111"));
		assertEquals(shop.getString(R.string.dialog_coins_txt) + " 40", ShadowToast.getTextOfLatestToast());

		// With no player stored, as after a logout, the guest's alert is shown too.
		TestSupport.context().getSharedPreferences("ActivePlayer", 0).edit().putString("userID", null).commit();
		shop.findViewById(R.id.shop_invite).performClick();
		assertEquals("You are guest", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		TestSupport.storePlayer("Guest", 50, 0);
		shop.findViewById(R.id.shop_invite).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are guest", shadowOf(alert).getTitle().toString());
		// The neutral button sends the guest to Settings with SETTINGS set to 1 and leaves the
		// guest's 50 coins untouched.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		Intent settings = shadowOf(shop).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getIntExtra("SETTINGS", 0));
		assertEquals(50, coins("Guest"));
	}
}
