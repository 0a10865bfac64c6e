/*
 * Builds the main menu screen: it loads the click sound, optionally adds a text logo sized by
 * screen class, reads the active player's coins and high score into a Game, and wires each menu
 * button to the screen it opens. The ActivePlayer preference's userID names the per-player
 * preference file, so whichever screen sets that ID decides which coins are read here. A shared
 * clicked flag lets only one of the Play, Leaderboard and Settings buttons launch a screen until
 * onResume clears it or a refused leaderboard tap resets it. Back presses and ad callbacks go
 * through WAMS, and the activity finishes once the interstitial for the Back action closes or
 * cannot be shown.
 */
package com.quiz.me.animals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quiz.me.animals.customComponents.InstructionsDialog;
import com.quiz.me.animals.helpers.SoundManager;
import com.quiz.me.animals.models.Game;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

public class MainMenuActivity extends WAMSActivity {

    TextView menuPlayTxt;
    SharedPreferences sharedCoinPref;
    SharedPreferences activePlayerPref;
    SharedPreferences.Editor coinEditor;
    SoundManager snd;
    /**
     * Sound ID returned by SoundManager.load for the click sound; the menu button listeners replay
     * this ID instead of loading the sound again.
     */
    int click;
    /**
     * Guard shared by the Play, Leaderboard and Settings listeners: the first tap sets it so
     * further taps do nothing until onResume clears it. Shop, Instructions and More Games do not
     * use it.
     */
    boolean clicked = false;

    LanguageChangeActivity languageChangeActivity;
    /**
     * Holds the coins and high score read in onCreate; onResume does not refresh it.
     */
    Game game;

    TextView logoText;
    ImageView logoImage;
    LinearLayout logoHolderLayout;
    /**
     * Receives the WAMS banner in onWAMSBannerReady, which is also the only place that makes it
     * visible.
     */
    RelativeLayout adHolder;


    /**
     * Deprecation is suppressed for the single-argument Resources.getColor call further down.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        adHolder = (RelativeLayout) findViewById(R.id.adHolder);

        // One typeface for both the logo text and the Play label, loaded from the app's assets on
        // each creation.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");

        //Sound staff
        snd = new SoundManager(getApplicationContext());
        click = snd.load(R.raw.click);
        snd.setVolume(100);

        logoHolderLayout = (LinearLayout) findViewById(R.id.logo_holder);
        logoImage = (ImageView) findViewById(R.id.logo);
        // The has_logo_name string resource acts as a flag: only the exact value "1" adds the text
        // logo. onResume checks the same flag before using logoText, which is never created
        // otherwise.
        if (getResources().getString(R.string.has_logo_name).equals("1")) {
            logoText = new TextView(this);
            logoText.setText(getResources().getString(R.string.logo_name));
            logoText.setTypeface(typeface);

            //Dodaj da ti se tekst vidi:
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ABOVE, logoImage.getId());
            logoText.setLayoutParams(relativeParams);
            //spram dodatog kod-a
            logoText.setTextColor(getResources().getColor(R.color.app_name_font_color));
            logoText.setText(getResources().getString(R.string.logo_name));


            // Text size follows the screen size class: 50sp on xlarge, 37.5sp on large and 25sp on
            // every other class, so a normal-size phone gets 25sp.
            if ((this.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                logoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            } else if ((this.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                logoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37.5f);
            } else {
                logoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            }

            // Index 0 makes the text the first child of the holder, ahead of the views from the
            // layout.
            logoHolderLayout.addView(logoText, 0);
        }

        // The active player's ID doubles as the name of the preference file that holds that
        // player's coins and high score, so each ID, Guest included, has its own file.
        activePlayerPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
        String userID = activePlayerPref.getString("userID", null);
        sharedCoinPref = getSharedPreferences(userID, Context.MODE_PRIVATE);
        coinEditor = sharedCoinPref.edit();

        // Missing keys read as 0, so a player with no saved file starts with 0 coins and 0 high
        // score. The key spelling highScoree matches the one SettingsActivity writes on a first
        // login.
        int editableCoins = sharedCoinPref.getInt("coins", 0);
        int highScore = sharedCoinPref.getInt("highScoree", 0);
        game = new Game(editableCoins, highScore);

        // Kept so that onResume can call loadLocale before re-reading the localized texts.
        languageChangeActivity = new LanguageChangeActivity(getApplicationContext());

        //Font
        menuPlayTxt = (TextView) findViewById(R.id.menuPlayText);
        menuPlayTxt.setTypeface(typeface);

        // The stored language is only logged here; an empty string means none has been saved.
        String languageToLoad = "Language";
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString(languageToLoad, "");
        Log.v("LOG_LANGUAGE", language + "_MM_ON_CREATE");

        RelativeLayout playButton = (RelativeLayout) findViewById(R.id.menuPlay);
        playButton.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                // First tap wins: clicked stays true until onResume runs again, so further taps
                // are ignored while PlayActivity starts.
                if (!clicked) {
                    clicked = true;
                    // The on key defaults to 1, so the click plays until Settings stores 0 there.
                    int on = getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                    if (on == 1) {
                        snd.play(click);
                    }
                    Intent intent = new Intent(v.getContext(), PlayActivity.class);
                    startActivity(intent);
                }
            }
        });

        Button leaderboardButton = (Button) findViewById(R.id.menuBoard);
        leaderboardButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    int on = getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                    if (on == 1) {
                        snd.play(click);
                    }

                    String userId = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).getString("userID", null);


                    // A Guest cannot open the leaderboard. The alert's OK button then opens
                    // Settings (see displayAlert), and clicked is reset so that the menu stays
                    // usable.
                    if (userId.equals("Guest")) {
                        displayAlert(getString(R.string.onlyForFacebook), getString(R.string.youAreGuest));
                        Log.v("MAIN MENU ACT", "uslo U GUEST");
                        clicked = false;
                    } else if (!netCheck()) {
                        displayAlert(getString(R.string.noInternetDesc), getString(R.string.noInternetTitle));
                        clicked = false;
                    } else {
                        Intent intent = new Intent(v.getContext(), LeaderboardActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        Button settingsButton = (Button) findViewById(R.id.menuSettings);
        settingsButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    int on = getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                    if (on == 1) {
                        snd.play(click);
                    }
                    Intent intent = new Intent(v.getContext(), SettingsActivity.class);
                    // SettingsActivity reads this extra straight from the extras bundle, so it has
                    // to be present; the value 1 makes Settings show the language button.
                    intent.putExtra("SETTINGS", 1);
                    startActivity(intent);
                }
            }
        });

        Button shopButton = (Button) findViewById(R.id.menuShop);
        shopButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Shop, Instructions and More Games skip the clicked guard and only play the click
                // before acting.
                int on = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                if (on == 1) {
                    snd.play(click);
                }
                Intent intent = new Intent(v.getContext(), ShopActivity.class);
                startActivity(intent);
            }
        });

        Button instructionsButton = (Button) findViewById(R.id.menuInstructions);
        instructionsButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                int on = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                if (on == 1) {
                    snd.play(click);
                }

                InstructionsDialog instructionsDialog = new InstructionsDialog(MainMenuActivity.this);
                instructionsDialog.show();
                // Once the dialog is showing, its window is stretched to the full screen and made
                // fullscreen.
                instructionsDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                instructionsDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        });

        Button moreGamesButton = (Button) findViewById(R.id.menuMoreGames);
        moreGamesButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                int on = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                if (on == 1) {
                    snd.play(click);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The more_apps_link string resource supplies the URI, and ACTION_VIEW leaves it
                // to the system to pick the app that opens it.
                intent.setData(Uri.parse(getResources().getString(R.string.more_apps_link)));
                startActivity(intent);
            }
        });

        TextView txtPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
        txtPrivacyPolicy.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainMenuActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows a cancellable alert with a single OK button. The title also serves as a marker: OK
     * opens Settings with SETTINGS=1 only when the title equals the youAreGuest string (case
     * ignored), and with any other title OK just dismisses the alert.
     */
    public void displayAlert(String message, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (title.equalsIgnoreCase(getString(R.string.youAreGuest))) {
                            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                            intent.putExtra("SETTINGS", 1);
                            startActivity(intent);
                        }
                    }
                }).show();
    }

    /**
     * Returns true when the Wi-Fi network, the mobile network or the active network reports
     * connected, checked in that order, and false only when all three are null or disconnected.
     */
    public boolean netCheck() {
        boolean net = true;
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null || !wifiNetwork.isConnected()) {
            wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiNetwork == null || !wifiNetwork.isConnected()) {
                wifiNetwork = cm.getActiveNetworkInfo();
                if (wifiNetwork == null || !wifiNetwork.isConnected()) {
                    net = false;
                }
            }
        }
        return net;

    }


    @Override
    public void onResume() {
        super.onResume();
        clicked = false;

        languageChangeActivity.loadLocale();

        String userID = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).getString("userID", null);
        getSharedPreferences(userID, Context.MODE_PRIVATE);

        menuPlayTxt.setText(getResources().getString(R.string.menu_play_text));
        if (getResources().getString(R.string.has_logo_name).equals("1")) {
            logoText.setText(getResources().getString(R.string.logo_name));
        }

        String languageToLoad = "Language";
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString(languageToLoad, "");
        Log.v("LOG_LANGUAGE", language + "_MM_ON_RESUME");

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // With ads on, Back first asks for the interstitial tied to the Back action. If
        // showInterstitial returns false the activity finishes at once; otherwise
        // onInterstitialClose finishes it.
        if (MainActivity.adsOn) {
            if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null && MainActivity.adsOn) {
            adHolder.setVisibility(View.VISIBLE);
            adHolder.removeAllViews();
            adHolder.addView(banner);
        }
    }

    @Override
    public void onInterstitialClose(String actionID) {
        super.onInterstitialClose(actionID);

        // Only the interstitial tied to the Back action ends the activity; closing any other
        // leaves the menu open.
        if (actionID.equalsIgnoreCase(getString(R.string.Back))) {
            finish();
        }
    }

    /**
     * The menu takes no action on the app-start callbacks, so this one and the two below are left
     * empty.
     */
    @Override
    public void onAppStartLoaded(int index, ProviderManager providerManager) {

    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartReady(boolean ready) {

    }

}
