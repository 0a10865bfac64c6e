/*
 * Lets the user pick the app language from a list of flagged entries and applies it at once.
 * Picking a row maps its position to a language code. changeLanguage then stores that code under
 * the CommonPrefs Language key, sets it as the default locale and pushes it into the resource
 * configuration. The list and header are reloaded from resources so they show the new language.
 * loadLocale reads the stored code back, defaulting to "de", and other screens can reach it
 * through the Context constructor.
 */
package com.quiz.me.animals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quiz.me.animals.adapters.LanguageSelectionAdapter;
import com.quiz.me.animals.helpers.SoundManager;

import java.util.Locale;

public class LanguageChangeActivity extends Activity {

	String[] languages;
	String lang = "";
	ListView languageListView;
	LanguageSelectionAdapter languageAdapter;
	int click;
	SoundManager snd;
	Integer[] imageId;
	Locale myLocale;
	Context context;
	ImageView closeButton;
	
	public LanguageChangeActivity() {
		
	}
	
	/**
	 * Used outside this screen to reach changeLanguage, saveLocale and loadLocale, which all need
	 * context, set either here or in onCreate.
	 */
	public LanguageChangeActivity(Context c) {
		this.context = c;
	}
	/**
	 * An empty code returns before anything is saved or changed, and the list handler relies on
	 * this for unmapped rows.
	 */
	public void changeLanguage(String lang) {
		if(lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	
	public void saveLocale(String lang){
		String langPref = "Language";
		SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
		}
	
	public void loadLocale()
	{
		String langPref = "Language";
		SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
    	String language = prefs.getString(langPref, "de");
    	changeLanguage(language);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is assigned first so the locale methods also work from this screen, on the
		// application context.
		context = getApplicationContext();
		
		super.onCreate(savedInstanceState);
		
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	             WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_language);
		
		snd = new SoundManager(getApplicationContext());
	    click = snd.load(R.raw.click);
	    snd.setVolume(100);
	    
	    Typeface typefaceCondensed = Typeface.createFromAsset(getAssets(),"fonts/DejaVuSansCondensed-BoldOblique.ttf");
	    final TextView headerTxt = (TextView) findViewById(R.id.language_txt);
	    headerTxt.setTypeface(typefaceCondensed);
	    
		closeButton = (ImageView) findViewById(R.id.language_closeI);
		closeButton.setOnClickListener(new View.OnClickListener() {
		    	
	        @Override
	        public void onClick(View v) {
				if(getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) 
					snd.play(click);
				finish();
	        }
	    });

	    languages = getResources().getStringArray(R.array.dialog_language_list);
	    
	    // The list size comes from the number_of_languages string, which must parse as an integer.
	    // Each flag is looked up by name, so for a value of 2 the drawables fl_1 and fl_2 are
	    // used, and a missing one yields id 0.
	    imageId = new Integer[Integer.valueOf(getResources().getString(R.string.number_of_languages))];
	    for(int i = 0; i < imageId.length; i++) {
	    	imageId[i] = getResources().getIdentifier("fl_" + String.valueOf(i+1), "drawable", getPackageName());
	    }
		languageAdapter = new LanguageSelectionAdapter(this, languages, imageId);
		
		languageListView = (ListView) findViewById(R.id.language_list);
		languageListView.setAdapter(languageAdapter);
		languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) 
					snd.play(click);
				// Only rows 0 and 1 are mapped. Any other row keeps the previous code, and on a
				// first click that is the empty string, so changeLanguage does nothing.
				switch (position) {
				case (0):
					lang = "en";
					break;
				case (1):
					lang = "de";
					break;
				} 
				changeLanguage(lang);
				// Labels are read again after the configuration update so the adapter shows them
				// in the newly chosen language.
				languages = getResources().getStringArray(R.array.dialog_language_list);
				languageAdapter.setLanguages(languages);
				languageAdapter.notifyDataSetChanged();
				headerTxt.setText(getResources().getString(R.string.dialog_language_header));
			}
		});
	}
}
