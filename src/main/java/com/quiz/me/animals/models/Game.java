/*
 * Holds everything one quiz game tracks and the arithmetic on it. Callers follow a fixed rhythm:
 * set timeSpent, call newScore with the question's level and set newCoins, then onCorrect adds
 * both to the totals. onError counts mistakes until the game is over. The boolean hint flags mark
 * whether a hint's free use is still left, and the counters fix the paid price. takeCoins refuses
 * a price it cannot cover instead of letting the coins go negative.
 */
package com.quiz.me.animals.models;

import java.io.Serializable;

/**
 * The state of one quiz game: coins, score, errors and the hint counters. PlayActivity hands it
 * to SummaryActivity as the "Game" extra, so it is Serializable.
 */
public class Game implements Serializable {
    /**
     * A fixed version id, so the object serialized into the Intent reads back as the same class.
     */
    private static final long serialVersionUID = 1L;

    /** Three errors end the game. */
    private static final int MAX_ERRORS = 3;

    private int coins;
    private int highScore;
    /**
     * score is the running total, while newScore and newCoins hold only the reward for the last
     * right answer until onCorrect adds them.
     */
    private int score = 0;
    private int newScore = 0;
    private int newCoins = 0;
    private int timeSpent = 0;

    private int errors = 0;
    private boolean gameOver = false;
    private boolean oneMoreTry = false;

    // The first use of each hint is free.
    private boolean fifty = true;
    private boolean change = true;
    private boolean audience = true;
    private boolean fiftyCurrent = false;

    // The price of a paid hint is base + (counter - 1) * step, so the counters start at 1.
    private int numberOfFiftyHelps = 1;
    private int numberOfChangeQuestion = 1;
    private int numberOfAudienceHelps = 1;
    private int numberOfOneMoreTryHelps = 0;
    private int hintsUsed = 0;

    public Game(int coins, int highScore) {
        this.coins = coins;
        this.highScore = highScore;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    /**
     * Takes the price only when there are enough coins; answers whether it did.
     */
    public boolean takeCoins(int price) {
        // Example: with 30 coins, price 50 returns false and leaves 30; price 30 returns true and
        // leaves 0.
        if (coins < price) {
            return false;
        }
        coins -= price;
        return true;
    }

    public int getScore() {
        return score;
    }

    /**
     * Sets the points of a right answer: level * 10 * (21 - seconds spent), never below 0, so a
     * higher level and a quicker answer earn more. A level 3 answer after 5 seconds earns 480.
     */
    public void newScore(int level) {
        // At 20 seconds a level 1 answer earns 10 and at 21 seconds it earns 0. Past 21 seconds
        // the product turns negative, and max holds it at 0.
        newScore = Math.max(0, level * 10 * (21 - timeSpent));
    }

    public int getNewScore() {
        return newScore;
    }

    public void setNewScore(int newScore) {
        this.newScore = newScore;
    }

    public int getNewCoins() {
        return newCoins;
    }

    public void setNewCoins(int newCoins) {
        this.newCoins = newCoins;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(int timeSpent) {
        this.timeSpent = timeSpent;
    }

    /**
     * Adds the points and coins of the right answer just given.
     */
    public void onCorrect() {
        // Both values must be set for the current answer before this call; they are added here and
        // not reset.
        score += newScore;
        coins += newCoins;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    /**
     * Counts an error and returns the count; the third ends the game.
     */
    public int onError() {
        errors++;
        // The check is >= rather than ==, so the flag is set on the third error and on any later
        // one.
        if (errors >= MAX_ERRORS) {
            gameOver = true;
        }
        return errors;
    }

    public int getErrors() {
        return errors;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    /**
     * A bought extra try takes the last error back.
     */
    public void addOneTry() {
        // Lowers the error count but leaves gameOver as it is, so a caller that revives the game
        // must also clear gameOver with setGameOver.
        errors--;
        oneMoreTry = true;
    }

    public boolean getOneMoreTry() {
        return oneMoreTry;
    }

    public void setOneMoreTry(boolean oneMoreTry) {
        this.oneMoreTry = oneMoreTry;
    }

    public boolean isFifty() {
        return fifty;
    }

    public void setFifty(boolean fifty) {
        this.fifty = fifty;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isAudience() {
        return audience;
    }

    public void setAudience(boolean audience) {
        this.audience = audience;
    }

    public boolean isFiftyCurrent() {
        return fiftyCurrent;
    }

    public void setFiftyCurrent(boolean fiftyCurrent) {
        this.fiftyCurrent = fiftyCurrent;
    }

    public int getNumberOfFiftyHelps() {
        return numberOfFiftyHelps;
    }

    public void setNumberOfFiftyHelps(int numberOfFiftyHelps) {
        this.numberOfFiftyHelps = numberOfFiftyHelps;
    }

    public int getNumberOfChangeQuestion() {
        return numberOfChangeQuestion;
    }

    public void setNumberOfChangeQuestion(int numberOfChangeQuestion) {
        this.numberOfChangeQuestion = numberOfChangeQuestion;
    }

    public int getNumberOfAudienceHelps() {
        return numberOfAudienceHelps;
    }

    public void setNumberOfAudienceHelps(int numberOfAudienceHelps) {
        this.numberOfAudienceHelps = numberOfAudienceHelps;
    }

    public int getNumberOfOneMoreTryHelps() {
        return numberOfOneMoreTryHelps;
    }

    public void setNumberOfOneMoreTryHelps(int numberOfOneMoreTryHelps) {
        this.numberOfOneMoreTryHelps = numberOfOneMoreTryHelps;
    }

    /**
     * Counts every hint use, free or paid; SummaryActivity shows this total.
     */
    public void onHint() {
        hintsUsed++;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }
}
