package com.quiz.me.animals.models;

import java.util.ArrayList;

/**
 * One question as QuestionsParser reads it. A question without a text element keeps the empty
 * text and is shown as an image question.
 */
public class QuestionModel {
    private int id;
    /**
     * The empty string rather than null lets callers use isEmpty without a null check.
     */
    private String text = "";
    private String src;
    private String copyright;
    private int level;
    private String correct;
    /**
     * Created up front so addWrong works on a fresh instance; answers keep the order they were
     * added in, and duplicates are kept.
     */
    private ArrayList<String> wrong = new ArrayList<String>();

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void addWrong(String answer) {
        wrong.add(answer);
    }

    /**
     * The live list, not a copy: PlayActivity empties it while it fills the answer slots.
     */
    public ArrayList<String> getWrong() {
        return wrong;
    }
}
