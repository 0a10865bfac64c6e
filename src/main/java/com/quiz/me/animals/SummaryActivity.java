/*
 * Closes a game. It reads the Game that the previous screen passed in and saves its coins, plus
 * any beaten high score, into the active player's preferences file. It then writes four numbers
 * into text views in one bold font. The close button plays a click, if sound is on, and finishes
 * the screen. The player file is found in two steps: the "ActivePlayer" file gives the userID, and
 * that id names the file that holds the coins and the score.
 */
package com.quiz.me.animals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quiz.me.animals.helpers.SoundManager;
import com.quiz.me.animals.models.Game;

/**
 * Game over screen. Shows the final score, the high score, the coins and the hints used of the
 * "Game" extra, and stores the coins and a beaten high score in the active player's file.
 */
public class SummaryActivity extends Activity
{
	Game game;
	SoundManager snd;
	int click;
	Typeface typeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);
		
		// The extra is required: without it game is null and getScore on the next line throws a
		// NullPointerException.
		game = (Game) getIntent().getSerializableExtra("Game");
		int score = game.getScore();
		int highScore = game.getHighScore();
		
		// The "ActivePlayer" file names the player's own file, which holds the coins and
		// "highScoree". A new high score is marked as not yet posted to the leaderboard.
		String prefName = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).getString("userID", null);
		SharedPreferences.Editor editor = getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putInt("coins", game.getCoins());
		// Only a strictly higher score replaces the high score, so a tie keeps both the stored
		// value and the posted flag. For example, score 210 against 100 stores and shows 210.
		if (score > highScore)
		{
			highScore = score;
			editor.putInt("highScoree", score);
			editor.putBoolean("posteed", false);
		}
		// commit writes synchronously, so the saved values are in the file before this method goes
		// on.
		editor.commit();
		
		// Loaded once here because showValue applies it to each of the four views, so it must be
		// set before those calls.
		typeface = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");
		showValue(R.id.summary_score, score);
		showValue(R.id.summary_high_score, highScore);
		showValue(R.id.summary_coins, game.getCoins());
		showValue(R.id.summary_hints, game.getHintsUsed());
		
		snd = new SoundManager(getApplicationContext());
		click = snd.load(R.raw.click);
		// SoundManager takes a percentage, so 100 means full volume.
		snd.setVolume(100);
		
		findViewById(R.id.summary_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is read on every click, not once, so a change in settings applies at
				// once; the default 1 counts sound as on when the flag was never written.
				if (getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1)
					snd.play(click);
				finish();
			}
		});
	}
	
	private void showValue(int viewId, int value)
	{
		TextView textView = (TextView) findViewById(viewId);
		textView.setText(String.valueOf(value));
		textView.setTypeface(typeface);
	}
}
