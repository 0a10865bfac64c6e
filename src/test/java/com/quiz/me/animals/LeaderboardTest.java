/*
 * Robolectric tests of the leaderboard, run against the accounts and scores registered in
 * LocalGraph. setUp signs in player 111 as Me, with 80 coins and a stored high score of 300. It
 * adds Anna and Ben as friends and records graph scores of 500, 100 and 250. The tests open the
 * board by clicking the menu button. They compare the adapter's rows as "rank name score" lines,
 * with a star on the row drawn with the player's highlight.
 */
package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LocalGraph;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** A signed-in player's leaderboard, and the posting of the high score. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	private Session session;

	@Before
	public void setUp() {
		TestSupport.reset();
		// The stored high score is 300 while the graph score set below is 250, so the header and
		// the list show different numbers.
		TestSupport.storePlayer("111", 80, 300);
		session = new Session(TestSupport.context());
		Session.setActiveSession(session);
		// The session opens with public_profile only; the first test checks that opening the board
		// adds user_friends.
		session.openForAccount("111", "Me", Arrays.asList("public_profile"));
		LocalGraph.addAccount("222", "Anna");
		LocalGraph.addAccount("333", "Ben");
		LocalGraph.setScore("222", 500);
		LocalGraph.setScore("333", 100);
		LocalGraph.setScore("111", 250);
		TestSupport.idle();
	}

	/** Opens the leaderboard from the menu and waits for the permission and score answers. */
	private LeaderboardActivity openLeaderboard() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.menuBoard).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(LeaderboardActivity.class.getName(), intent.getComponent().getClassName());
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
		// Runs the posted permission and score requests so the list is filled before the board is
		// returned.
		TestSupport.idle();
		return board;
	}

	/** rank, name and score of each row, and whether the row is highlighted as the player's. */
	private static String rows(LeaderboardActivity board) {
		ListView list = (ListView) board.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The player's row is recognised by its background drawable resource, not by its name.
			int background = shadowOf(row.findViewById(R.id.leaderboard_item_background).getBackground())
					.getCreatedFromResId();
			rows.append(text(row, R.id.rankTxt)).append(' ').append(text(row, R.id.nameTxt)).append(' ')
					.append(text(row, R.id.scoreTxt))
					.append(background == R.drawable.leaderbord_you_button ? " *" : "").append('\n');
		}
		return rows.toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listsScoresByRankWithThePlayersRowHighlighted() {
		// Not posted without publish_actions.
		TestSupport.context().getSharedPreferences("111", 0).edit().putBoolean("posteed", false).commit();
		LeaderboardActivity board = openLeaderboard();
		assertTrue(session.getPermissions().contains("user_friends"));
		// Ranks follow descending score: Anna 500, Me 250, Ben 100. The header shows the stored
		// 300 and 80 coins, not the graph score.
		assertEquals("1 Anna 500\n2 Me 250 *\n3 Ben 100\n", rows(board));
		assertEquals("300", text(board.getWindow().getDecorView(), R.id.headerScore));
		assertEquals("80", text(board.getWindow().getDecorView(), R.id.headerCoins));
	}

	@Test
	public void highScoreIsPostedOnceAfterSigningInOnTheStartScreen() {
		// Starts signed out with no active player, so the login on the start screen creates the
		// session for Tom.
		Session.setActiveSession(null);
		String id = LocalGraph.idForName("Tom");
		// Tom's file holds 120 marked as unposted, so opening the board should post it and set the
		// flag.
		TestSupport.storePlayer(id, 80, 120);
		SharedPreferences player = TestSupport.context().getSharedPreferences(id, 0);
		player.edit().putBoolean("posteed", false).commit();
		TestSupport.context().getSharedPreferences("ActivePlayer", 0).edit().remove("userID").commit();
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idle(7000);
		StartScreenTest.signIn(start.get(), R.id.login_button, "Tom");
		start.pause();

		// Tom's 120 ranks third, between 250 and 100, and his row carries the highlight.
		assertEquals("1 Anna 500\n2 Me 250\n3 Tom 120 *\n4 Ben 100\n", rows(openLeaderboard()));
		assertTrue(player.getBoolean("posteed", false));

		// Once posted, a lower score stored later is not sent again.
		LocalGraph.setScore(id, 50);
		// With the graph score lowered to 50, the second opening must show 50, which shows that
		// the stored 120 was not posted again.
		assertEquals("1 Anna 500\n2 Me 250\n3 Ben 100\n4 Tom 50 *\n", rows(openLeaderboard()));
	}
}
