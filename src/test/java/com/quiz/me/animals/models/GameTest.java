/*
 * Tests the rules of Game with no Android runtime: coins are spent only when there are enough, the
 * third error ends the game, one more try takes back an error, and a right answer's score depends
 * on level and time spent.
 */
package com.quiz.me.animals.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Game's rules: coins, errors and game over, one more try, the rewards. */
public class GameTest {

	@Test
	public void coinsAreTakenOnlyWhenThereAreEnough() {
		Game game = new Game(30, 0);
		// Asking for more coins than are held fails and leaves the balance as it was.
		assertFalse(game.takeCoins(31));
		assertEquals(30, game.getCoins());
		assertTrue(game.takeCoins(30));
		assertEquals(0, game.getCoins());
	}

	@Test
	public void theThirdErrorEndsTheGameAndOneMoreTryTakesItBack() {
		Game game = new Game(0, 0);
		assertEquals(1, game.onError());
		assertEquals(2, game.onError());
		assertFalse(game.isGameOver());
		assertEquals(3, game.onError());
		assertTrue(game.isGameOver());

		game.addOneTry();
		// After addOneTry the errors drop back from 3 to 2, so the next error ends the game again.
		game.setGameOver(false);
		assertEquals(2, game.getErrors());
		assertTrue(game.getOneMoreTry());
		assertEquals(3, game.onError());
		assertTrue(game.isGameOver());
	}

	@Test
	public void aRightAnswerEarnsMoreForHigherLevelsAndQuickerAnswers() {
		Game game = new Game(10, 0);
		game.setTimeSpent(5);
		game.newScore(3);
		// Level 3 answered in 5 units of time gives 480. onCorrect then adds that score and the 60
		// new coins to the 10 coins held.
		assertEquals(480, game.getNewScore());
		game.setNewCoins(60);
		game.onCorrect();
		assertEquals(480, game.getScore());
		assertEquals(70, game.getCoins());

		game.setTimeSpent(25);
		game.newScore(5);
		// A slow answer earns nothing even at a higher level: 25 units of time at level 5 gives 0.
		assertEquals(0, game.getNewScore());
	}
}
