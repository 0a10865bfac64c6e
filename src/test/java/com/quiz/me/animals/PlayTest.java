package com.quiz.me.animals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quiz.me.animals.models.Game;
import com.quiz.me.animals.models.QuestionModel;
import com.quiz.me.animals.parsers.QuestionsParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** The quiz, its hints, the answer dialog and the game over, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * The three arrays run in parallel and are indexed by answer slot 0 to 3, like
	 * PlayActivity.correct.
	 */
	private static final int[] ANSWERS = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4};
	private static final int[] TEXTS = {R.id.ans1Text, R.id.ans2Text, R.id.ans3Text, R.id.ans4Text};
	private static final int[] SHARES = {R.id.percentAText, R.id.percentBText, R.id.percentCText, R.id.percentDText};

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void quizAsksALevelOneQuestionAndPaysTheRightAnswer() throws Exception {
		PlayActivity a = play(50, 0);
		QuestionModel q = a.currentQuestion;
		assertEquals(1, q.getLevel());
		// The \\A delimiter reads the whole asset as one token, so the check finds the correct
		// answer anywhere in the question file.
		String file = new Scanner(a.getAssets().open("questions_en.xml"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(file.contains("<correct>" + q.getCorrect() + "</correct>"));
		assertEquals(q.getText(), text(a, R.id.qText));
		// A text question has no image, and an image question has empty text; a question never has
		// both.
		assertEquals(q.getText().isEmpty(), ((ImageView) a.findViewById(R.id.qImage)).getDrawable() != null);
		assertEquals(q.getCorrect(), text(a, TEXTS[a.correct]));
		Set<String> shown = new HashSet<>();
		for (int id : TEXTS)
			if (!text(a, id).isEmpty())
				shown.add(text(a, id));
		// Four distinct labels: the correct answer and three different wrong ones.
		assertEquals(4, shown.size());

		// The timer starts at 20; after 5 simulated seconds it reads 15 and shows the clock
		// drawable for 15.
		assertEquals("20", text(a, R.id.timer_sec));
		TestSupport.idle(5000);
		assertEquals("15", text(a, R.id.timer_sec));
		assertEquals(R.drawable.clock_15, background(a, R.id.clock));
		answer(a, true);
		assertEquals("160", text(a, R.id.headerScore)); // level 1 x 10 x (21 - 5 s)
		// A right answer adds 20 coins, so 50 becomes 70.
		assertEquals("70", text(a, R.id.headerCoins));
		assertTrue(played(a, R.raw.tacanodgovor));

		next(a);
		TestSupport.idle(22000); // the time runs out
		// The 20-second limit has passed, so the timeout shows the wrong-answer dialog, marks the
		// first error slot and plays the wrong-answer sound.
		assertEquals(a.getString(R.string.dialog_wrong), text(a.dialog, R.id.correct_txt));
		assertEquals(R.drawable.incorrect1, background(a, R.id.error1));
		assertTrue(played(a, R.raw.netacanodgovor));
	}

	@Test
	public void hintsAreFreeTheFirstTime() {
		PlayActivity a = play(50, 0);
		// The free fifty-fifty hides two of the four answers but never the correct one; the
		// audience then shows only the two remaining shares, which add up to 100.
		click(a, R.id.fifty_fifty);
		int hidden = 0;
		for (int id : ANSWERS)
			hidden += a.findViewById(id).getVisibility() == View.INVISIBLE ? 1 : 0;
		assertEquals(2, hidden);
		assertTrue(a.findViewById(ANSWERS[a.correct]).isShown());
		click(a, R.id.audience);
		assertEquals(100, shownShares(a, 2));

		QuestionModel before = a.currentQuestion;
		click(a, R.id.change);
		assertNotSame(before, a.currentQuestion);
		assertEquals(a.currentQuestion.getCorrect(), text(a, TEXTS[a.correct]));
		for (int id : ANSWERS)
			assertTrue(a.findViewById(id).isShown());
		// All three free uses leave the 50 coins untouched, and each price label now shows 10, the
		// first paid price.
		assertEquals("50", text(a, R.id.headerCoins));
		for (int id : new int[] {R.id.price_fifty_fifty_txt, R.id.price_change_txt, R.id.price_audience_txt}) {
			assertTrue(a.findViewById(id).isShown());
			assertEquals("10", text(a, id));
		}
	}

	@Test
	public void answerDialogShowsTheResultAndNextGoesOn() {
		PlayActivity a = play(50, 0);
		TestSupport.idle(3000);
		answer(a, false);
		Dialog d = a.dialog;
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.dialog_wrong), text(d, R.id.correct_txt));
		// A wrong answer after 3 seconds reports 3 seconds, no points and no coins; the extra-try
		// button stays hidden until the third error.
		assertEquals("3 " + a.getString(R.string.dialog_sec), text(d, R.id.dialog_time));
		assertEquals("0", text(d, R.id.dialog_score));
		assertEquals("0", text(d, R.id.dialog_coinsR));
		assertEquals(View.GONE, d.findViewById(R.id.one_more_help).getVisibility());
		d.findViewById(R.id.earnCoinsT).performClick();
		assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		QuestionModel before = a.currentQuestion;
		next(a);
		assertFalse(d.isShowing());
		assertNotSame(before, a.currentQuestion);
		answer(a, true);
		d = a.dialog;
		assertEquals(a.getString(R.string.dialog_correct), text(d, R.id.correct_txt));
		// The second answer comes at 0 seconds on level 1, so it earns 1 * 10 * (21 - 0) = 210
		// points and 20 coins.
		assertEquals("210", text(d, R.id.dialog_score));
		assertEquals("20", text(d, R.id.dialog_coinsR));
	}

	@Test
	public void thirdErrorEndsTheGameInTheSummary() {
		// The stored high score of 100 is below the 210 earned, so the summary must store 210 and
		// mark it as unposted.
		PlayActivity a = play(50, 100);
		answer(a, true); // 210 points, 20 coins
		next(a);
		// One free change is the single hint that the summary reports.
		click(a, R.id.change);
		// Three wrong answers end the game: the last next opens the summary and finishes the play
		// screen.
		for (int i = 0; i < 3; i++) {
			answer(a, false);
			next(a);
		}
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(a.isFinishing());

		SummaryActivity s = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
		assertEquals("210", text(s, R.id.summary_score));
		assertEquals("210", text(s, R.id.summary_high_score));
		// 50 starting coins plus 20 for the right answer gives 70, which is saved under coins.
		assertEquals("70", text(s, R.id.summary_coins));
		assertEquals("1", text(s, R.id.summary_hints));
		SharedPreferences prefs = s.getSharedPreferences("Guest", 0);
		assertEquals(70, prefs.getInt("coins", -1));
		assertEquals(210, prefs.getInt("highScoree", -1));
		assertFalse(prefs.getBoolean("posteed", true));
	}

	// Rules the game rests on

	@Test
	public void summaryKeepsAHigherHighScore() {
		// A score of 0 against 1000: the stored high score and the true posteed flag must stay as
		// they are, while the coins are still saved.
		TestSupport.storePlayer("Guest", 50, 1000);
		TestSupport.context().getSharedPreferences("Guest", 0).edit().putBoolean("posteed", true).commit();
		Intent intent = new Intent(TestSupport.context(), SummaryActivity.class).putExtra("Game", new Game(30, 1000));
		SummaryActivity s = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
		assertEquals("1000", text(s, R.id.summary_high_score));
		SharedPreferences prefs = s.getSharedPreferences("Guest", 0);
		assertEquals(30, prefs.getInt("coins", -1));
		assertEquals(1000, prefs.getInt("highScoree", -1));
		assertTrue(prefs.getBoolean("posteed", false));
	}

	@Test
	public void levelsRiseEveryFiveQuestionsToFiveThenWalkBackAndReload() throws Exception {
		PlayActivity a = play(50, 0);
		// A second parser reads the same file to count the questions of levels 0 to 5.
		QuestionsParser parser = new QuestionsParser(a);
		parser.loadQuestions();
		int[] left = new int[6];
		for (int level = 0; level < 6; level++)
			left[level] = parser.getQuestions().get(level).size();
		StringBuilder expected = new StringBuilder();
		// Levels 1 to 4 each ask five questions in turn, which uses five of each level's
		// questions.
		for (int level = 1; level < 5; level++) {
			expected.append(Integer.toString(level).repeat(5));
			left[level] -= 5;
		}
		// Going down, a level's last question stays unasked.
		for (int level = 5; level >= 0; level--)
			expected.append(Integer.toString(level).repeat(Math.max(0, left[level] - 1)));
		expected.append('1'); // all questions reloaded
		StringBuilder asked = new StringBuilder();
		// Right answers are played until the expected number of levels is recorded, so the
		// comparison covers the whole cycle up to the reload.
		while (asked.length() < expected.length()) {
			asked.append(a.currentQuestion.getLevel());
			answer(a, true);
			next(a);
		}
		assertEquals(expected.toString(), asked.toString());
	}

	@Test
	public void imageQuestionShowsItsCopyrightNoteForAWhile() {
		PlayActivity a = play(50, 0);
		// Skips up to 40 questions until one has empty text, which is an image question.
		for (int i = 0; i < 40 && !a.currentQuestion.getText().isEmpty(); i++) {
			answer(a, true);
			next(a);
		}
		assertEquals("", text(a, R.id.qText));
		assertTrue(((ImageView) a.findViewById(R.id.qImage)).getDrawable() != null);
		click(a, R.id.copyRightButton);
		assertTrue(a.findViewById(R.id.copyRight_holder).isShown());
		assertEquals(a.currentQuestion.getCopyright(), text(a, R.id.copyright_text_view));
		// The note stays up for about four seconds; at 4.1 seconds it must be hidden and its
		// button enabled again.
		TestSupport.idle(4100);
		assertFalse(a.findViewById(R.id.copyRight_holder).isShown());
		assertTrue(a.findViewById(R.id.copyRightButton).isEnabled());
	}

	@Test
	public void fiftyFiftyAndAudienceKeepTheirSharesAndPaidHintsCostMoreEachTime() {
		// Enough coins that every paid hint over 30 rounds can be afforded.
		PlayActivity a = play(100000, 0);
		for (int round = 0; round < 30; round++) {
			// Fifty-fifty is used on even rounds only, so the audience is checked with both two
			// and four answers shown.
			boolean fifty = round % 2 == 0;
			if (fifty) {
				useHint(a, R.id.fifty_fifty, R.id.price_fifty_fifty_txt);
				assertNotEquals(a.removed1, a.removed2);
				assertNotEquals(a.correct, a.removed1);
				assertNotEquals(a.correct, a.removed2);
				assertTrue(a.findViewById(ANSWERS[a.correct]).isShown());
			}
			int level = a.currentQuestion.getLevel();
			useHint(a, R.id.audience, R.id.price_audience_txt);
			int right = share(a, a.correct);
			// The correct share lies in a band that drops as the level rises: 70 to 90 at level 1
			// and 40 to 70 at level 3.
			assertTrue(right >= 85 - 15 * level && right <= 100 - 10 * level);
			assertEquals(100, shownShares(a, fifty ? 2 : 4));
			// Change moves to a new question, so each round starts with every answer shown.
			useHint(a, R.id.change, R.id.price_change_txt);
		}
	}

	@Test
	public void paidHintWithTooFewCoinsShowsTheToastAndChangesNothing() {
		// With 5 coins the first change is free, and the second, which costs 10, is refused.
		PlayActivity a = play(5, 0);
		click(a, R.id.change);
		QuestionModel q = a.currentQuestion;
		click(a, R.id.change);
		assertEquals(a.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
		assertSame(q, a.currentQuestion);
		assertEquals("5", text(a, R.id.headerCoins));
		// The refused hint keeps its price of 10, and the question and coins stay the same.
		assertEquals("10", text(a, R.id.price_change_txt));
	}

	@Test
	public void oneMoreTryCostsMoreEachTimeAndOpensTheShopWithoutCoins() {
		// 30 coins are less than the first extra try's price of 50.
		TestSupport.storePlayer("Guest", 30, 0);
		ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class).setup();
		PlayActivity a = play.get();
		for (int i = 0; i < 2; i++) {
			answer(a, false);
			next(a);
		}
		answer(a, false);
		Dialog d = a.dialog;
		// On the third error the dialog offers an extra try for 50.
		assertTrue(d.findViewById(R.id.one_more_help).isShown());
		assertEquals("50", text(d, R.id.price_one_more_help_txt));
		// Without enough coins the button opens the Shop and leaves the dialog open.
		d.findViewById(R.id.one_more_help).performClick();
		TestSupport.idle();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(d.isShowing());
		// The coins that the like page pays in the Shop reach the running game.
		play.pause();
		Robolectric.buildActivity(ShopActivity.class, shop).setup().get().findViewById(R.id.shop_like).performClick();
		play.resume();
		// The like button in the Shop adds 50 coins, so 30 becomes 80.
		assertEquals("80", text(a, R.id.headerCoins));

		d.findViewById(R.id.one_more_help).performClick();
		TestSupport.idle();
		// Buying the try takes 50 (80 down to 30), closes the dialog, keeps the game running and
		// draws the third error mark as correct again.
		assertFalse(d.isShowing());
		assertFalse(a.game.isGameOver());
		assertEquals(R.drawable.correct3, background(a, R.id.error3));
		assertEquals("30", text(a, R.id.headerCoins));
		// Coming back from the header's Settings keeps the coins won and spent in the game.
		a.findViewById(R.id.headerSettings).performClick();
		play.pause().resume();
		assertEquals("30", text(a, R.id.headerCoins));

		answer(a, false);
		d = a.dialog;
		// The second extra try costs 100, more than the 30 left, so the Shop opens again and the
		// game stays over.
		assertEquals("100", text(d, R.id.price_one_more_help_txt));
		d.findViewById(R.id.one_more_help).performClick();
		TestSupport.idle();
		assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isShowing());
		assertTrue(a.game.isGameOver());
		next(a);
		Robolectric.buildActivity(SummaryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		// After the game the summary saves the 30 coins that are left.
		assertEquals(30, a.getSharedPreferences("Guest", 0).getInt("coins", -1));
	}

	private static PlayActivity play(int coins, int highScore) {
		TestSupport.storePlayer("Guest", coins, highScore);
		return Robolectric.buildActivity(PlayActivity.class).setup().get();
	}

	private static void click(PlayActivity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.idle();
	}

	private static void answer(PlayActivity a, boolean right) {
		// (correct + 1) % 4 always picks a slot other than the correct one; for example, correct 3
		// gives slot 0.
		click(a, ANSWERS[right ? a.correct : (a.correct + 1) % 4]);
	}

	private static void next(PlayActivity a) {
		a.dialog.findViewById(R.id.next_btn).performClick();
		TestSupport.idle();
	}

	/** Uses a hint: the first use is free, a paid one takes the shown price, which then rises by 5. */
	private static void useHint(PlayActivity a, int button, int label) {
		TextView price = a.findViewById(label);
		// A hidden price label means the free use is still left, so the cost is 0.
		int cost = price.isShown() ? Integer.parseInt(price.getText().toString()) : 0;
		int coins = a.game.getCoins();
		click(a, button);
		assertEquals(coins - cost, a.game.getCoins());
		assertEquals(String.valueOf(coins - cost), text(a, R.id.headerCoins));
		// After a free use the label shows 10; after a paid use the price rises by 5, so 10
		// becomes 15.
		assertEquals(String.valueOf(cost == 0 ? 10 : cost + 5), price.getText().toString());
	}

	private static int share(PlayActivity a, int slot) {
		// The labels end in %, which is stripped before parsing.
		return Integer.parseInt(text(a, SHARES[slot]).replace("%", ""));
	}

	/** The sum of the audience shares shown, after checking how many are shown. */
	private static int shownShares(PlayActivity a, int count) {
		int sum = 0;
		for (int i = 0; i < 4; i++) {
			if (a.findViewById(SHARES[i]).isShown()) {
				sum += share(a, i);
				count--;
			}
		}
		// count drops by one for each visible share, so 0 means exactly the expected number of
		// shares were shown.
		assertEquals(0, count);
		return sum;
	}

	private static boolean played(PlayActivity a, int sound) {
		// Reads SoundManager's private pool by reflection, so the shadow can report which
		// resources were played.
		SoundPool pool = ReflectionHelpers.getField(a.snd, "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	private static int background(PlayActivity a, int id) {
		// getCreatedFromResId gives the drawable resource the background was created from.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
