/*
 * A plain holder for one leaderboard entry, with public fields and no behaviour.
 */
package com.quiz.me.animals.models;

/**
 * One row of the leaderboard: a friend's picture address, name, rank, score and Facebook id.
 */
public class FriendScore {
    public String imgUri;
    public String name;
    public int rank;
    public int score;
    public String id;
}
