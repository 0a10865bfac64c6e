/*
 * Builds the shared header bar. It inflates the header layout, applies a bundled bold oblique font
 * to the score and coin labels, and wires a settings button that opens SettingsActivity and plays
 * a click sound. Score and coins are filled in only when the host is LeaderboardActivity, read
 * from the active player's own preferences file.
 */
package com.quiz.me.animals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quiz.me.animals.helpers.SoundManager;

public class HeaderFragment extends Fragment {

	TextView headerScore;
	TextView headerCoins;
	TextView headerScoreText;
	SharedPreferences sharedPref;
	int click;
	SoundManager snd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_header, container, false);

		// The click sound is loaded each time the view is created, and the id returned by load is
		// the one play needs later.
		snd = new SoundManager(getActivity());
        click = snd.load(R.raw.click);
        snd.setVolume(100);


		final View settingsBtn = v.findViewById(R.id.headerSettings);

		Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/DejaVuSansCondensed-BoldOblique.ttf");

		headerScore = (TextView)v.findViewById(R.id.headerScore);
		headerCoins = (TextView)v.findViewById(R.id.headerCoins);
		headerScore.setTypeface(typefaceMedium);
		headerCoins.setTypeface(typefaceMedium);
		
		// The player's preferences file is named by the userID stored in ActivePlayer, so two
		// lookups are needed; counters that were never stored show 0.
		if (getActivity() instanceof LeaderboardActivity) {
			sharedPref = getActivity().getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
	        String prefName = sharedPref.getString("userID", null);
			sharedPref = getActivity().getSharedPreferences(prefName, Context.MODE_PRIVATE);
			headerScore.setText(String.valueOf(sharedPref.getInt("highScoree", 0)));
			headerCoins.setText(String.valueOf(sharedPref.getInt("coins", 0)));
		}
				
	    settingsBtn.setOnClickListener(new View.OnClickListener() {
	    	
	        @Override
	        public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SettingsActivity.class);
				intent.putExtra("SETTINGS",0);
				startActivity(intent);
				// The click plays unless the Sound preferences hold an "on" value other than 1;
				// with nothing stored, the default 1 means it plays.
				if(getActivity().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) 
					snd.play(click);
	        }
	    });

		return v;
	}

}
