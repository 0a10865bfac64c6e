/*
 * Settings screen that toggles sound, opens the language picker and handles Facebook login through
 * the SDK's Session and UiLifecycleHelper. Session changes reach onSessionStateChange through the
 * status callback, but only while the activity is resumed. An opened session triggers one Me
 * request, which records the Facebook ID as the active player, seeds that player's preference file
 * from the Guest file on first login and then finishes. Any other session state clears the active
 * player and restarts MainActivity in a new task. The Sound preference written here is the one the
 * other screens read before they play clicks.
 */
package com.quiz.me.animals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.quiz.me.animals.helpers.SoundManager;

import java.util.Arrays;

public class SettingsActivity extends Activity {

    SharedPreferences sharedPrefer;
    SharedPreferences sharedPref;
    LoginButton button;
    String id;
    /**
     * Set when the Me request is started, so later open-session callbacks during this activity's
     * life do not send another one.
     */
    boolean actionCompleted = false;
    /**
     * Once a failing callback finds no network this stays false, and every later session callback
     * in this activity is dropped.
     */
    boolean net = true;

    RelativeLayout flagButton;
    ImageView flagImage;
    TextView languageTxt;
    int click;

    TextView settings_txt;
    SoundManager snd;
    ImageView closeI;

    private UiLifecycleHelper uiHelper;
    /**
     * Follows onResume and onPause; session changes that arrive while the activity is paused are
     * ignored.
     */
    private boolean isResumed = false;
    /**
     * An exception with no network shows the network alert and stops the state change from being
     * applied. An exception while a network is present is passed on with the state.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        public void call(final Session session, final SessionState state, final Exception exception) {
            if (exception != null) {
                if (!netCheck()) {
                    net = false;
                    displayAlert();
                }
            }
            if (net)
                onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentExtra = getIntent();
        // getExtras() has to be non-null, so every caller must supply an extra. A bundle without
        // SETTINGS reads as 0, which hides the language button.
        int settings = intentExtra.getExtras().getInt("SETTINGS");

        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_settings);

        snd = new SoundManager(getApplicationContext());
        click = snd.load(R.raw.click);
        snd.setVolume(100);

        flagButton = (RelativeLayout) findViewById(R.id.settings_language);
        flagImage = (ImageView) findViewById(R.id.settings_language_img);
        languageTxt = (TextView) findViewById(R.id.settings_lanuage_txt);

        if (settings == 1) {
            String formatImagePos = "IMAGE_POS";
            int imageSetPosition = 1;

            //Getting and setting the flag image
            SharedPreferences sharedLanguageImagePosition;
            sharedLanguageImagePosition = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            imageSetPosition = sharedLanguageImagePosition
                    .getInt(formatImagePos, 0) + 1;

            // current_flag is read from the resources of the loaded locale, so the flag follows
            // the language: the value fl_1 selects that drawable and any other value selects fl_2.
            if (getString(R.string.current_flag).equalsIgnoreCase("fl_1"))
                flagImage.setImageResource(R.drawable.fl_1);
            else
                flagImage.setImageResource(R.drawable.fl_2);

            languageTxt.setText(getResources().getString(
                    R.string.dialog_languages_current));

            //Setting the onclick listener for the flag image
            flagButton.setOnClickListener(new RelativeLayout.OnClickListener() {
                public void onClick(View v) {

                    int on = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                    if (on == 1) {
                        snd.play(click);
                    }

                    // Opens the language picker; onResume refreshes the flag and the texts when
                    // this screen returns.
                    Intent intent = new Intent(v.getContext(), LanguageChangeActivity.class);
                    startActivity(intent);
                }
            });


        } else {
            flagButton.setVisibility(View.GONE);
        }

        closeI = (ImageView) findViewById(R.id.closeI);
        closeI.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                int on = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1);
                if (on == 1) {
                    snd.play(click);
                }
                finish();
            }
        });

        Typeface tc = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");
        button = (LoginButton) findViewById(R.id.login_button1);
        // Clears the SDK button's drawables and gives it the guest background. Its text then
        // scales to 40sp on xlarge screens, 30sp on large screens and 20sp on all other screens.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setBackgroundResource(R.drawable.guest);
        button.setReadPermissions(Arrays.asList("public_profile"));
        button.setTypeface(tc);

        languageTxt.setTypeface(tc);
        settings_txt = (TextView) findViewById(R.id.settings_txt);
        settings_txt.setTypeface(tc);
        if ((this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        } else if ((this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // The helper has to receive onCreate, onResume, onPause and onActivityResult so the
        // Facebook session keeps step with this activity and reports to callback.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        // ADDING SOUND BUTTON

        final RelativeLayout sound_btn = (RelativeLayout) findViewById(R.id.sound_btn);

        // Stored flag 1 shows sound_on_btn and 0 shows sound_off_btn; any other stored value
        // leaves the background from the layout.
        SharedPreferences sharedPrefer = getSharedPreferences("Sound", Context.MODE_PRIVATE);

        if (sharedPrefer.getInt("on", 1) == 1) {
            int imageResource = getResources().getIdentifier("sound_on_btn",
                    "drawable", getPackageName());
            sound_btn.setBackgroundResource(imageResource);
        } else if (sharedPrefer.getInt("on", 1) == 0) {
            int imageResource = getResources().getIdentifier("sound_off_btn",
                    "drawable", getPackageName());
            sound_btn.setBackgroundResource(imageResource);
        }

        sound_btn.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sharedPrefer = getSharedPreferences("Sound", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefer.edit();

                // Flips the stored flag with commit(), which writes to disk before returning. A
                // stored 1 becomes 0, and every other value becomes 1.
                if (sharedPrefer.getInt("on", 1) == 1) {
                    editor.putInt("on", 0);
                    editor.commit();
                    int imageResource = getResources().getIdentifier(
                            "sound_off_btn", "drawable", getPackageName());
                    sound_btn.setBackgroundResource(imageResource);
                } else {
                    editor.putInt("on", 1);
                    editor.commit();
                    int imageResource = getResources().getIdentifier(
                            "sound_on_btn", "drawable", getPackageName());
                    sound_btn.setBackgroundResource(imageResource);
                }

                // The click plays only after sound is switched on, so switching it off stays
                // silent.
                if (sharedPrefer.getInt("on", 1) == 1) {
                    snd.play(click);
                }
            }
        });


    }

    /**
     * The button text follows the active session: logout text if it is opened, login text
     * otherwise. The language and title texts are read again so a change made in
     * LanguageChangeActivity shows on return.
     */
    protected void onResume() {
        super.onResume();

        uiHelper.onResume();
        isResumed = true;

        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            button.setText(getResources().getString(R.string.logoutFacebook));
        } else {

            button.setText(getResources().getString(R.string.loginFacebook));
        }
        button.invalidate();


        languageTxt.setText(getResources().getString(
                R.string.dialog_languages_current));

        if (getString(R.string.current_flag).equalsIgnoreCase("fl_1")) {
            flagImage.setImageResource(R.drawable.fl_1);
        } else {
            flagImage.setImageResource(R.drawable.fl_2);
        }

        settings_txt.setText(getResources().getString(R.string.settings_dialog));
    }


    public void sound() {
    }

    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        isResumed = false;
    }

    /**
     * Acts only on an opened session. The Me request runs asynchronously, and its callback
     * finishes the activity whether or not a user came back.
     */
    public void makeMeRequest(final Session session) {
        if (session.isOpened()) {
            Request request = Request.newMeRequest(session,
                    new Request.GraphUserCallback() {
                        public void onCompleted(GraphUser user, Response response) {

                            if (user != null) {
                                id = user.getId();

                                SharedPreferences sharedPreferences = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
                                Editor editor = sharedPreferences.edit();

                                // The Facebook ID becomes the active player, and so the name of
                                // the preference file that MainMenuActivity reads coins from.
                                editor.putString("userID", id);
                                editor.commit();
                                // user logged in

                                SharedPreferences playerPref = getSharedPreferences(
                                        id, Context.MODE_PRIVATE);

                                SharedPreferences guestPref = getSharedPreferences(
                                        "Guest", Context.MODE_PRIVATE);

                                editor = playerPref.edit();

                                // A stored userID marks a file that has already been seeded, so
                                // seeding happens only on this ID's first login. The new file gets
                                // the Guest high score, and its coins are Guest coins plus
                                // login_coins minus guest_coins: for example 150 + 100 - 50 = 200.
                                // Both resources have to parse as integers.
                                if (playerPref.getString("userID", null) == null) {
                                    editor.putString("userID", id); // Storing string
                                    editor.putInt("highScoree",
                                            guestPref.getInt("highScoree", 0));
                                    int sum = guestPref.getInt("coins", 0)
                                            + Integer.parseInt(getString(R.string.login_coins));
                                    int guestCoins = Integer
                                            .parseInt(getString(
                                                    R.string.guest_coins));


                                    editor.putInt("coins", sum - guestCoins); // Storing
                                    editor.putBoolean("posteed", false);
                                    editor.commit(); // commit changes
                                }

                            }
                            finish();
                        }
                    });
            request.executeAsync();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login result on to the helper so the SDK can complete the session.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same check as the main menu's, written with early returns: Wi-Fi, then mobile, then the
     * active network. It returns false only if none of them reports connected.
     */
    public boolean netCheck() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Uses fixed English text rather than string resources, so it does not follow the chosen
     * language; OK only dismisses the alert.
     */
    public void displayAlert() {
        AlertDialog.Builder netBuilder = new AlertDialog.Builder(this);
        netBuilder.setMessage(
                "Please check your Internet connection and try again")
                .setTitle("Network Error").setCancelable(true).setNeutralButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                }).show();
    }

    private void onSessionStateChange(final Session session,
                                      SessionState state, Exception exception) {
        // Outside the resumed state nothing happens, even when the session opens or closes.
        if (isResumed) {
            if (session != null && session.isOpened()) {
                if (!actionCompleted) {
                    actionCompleted = true;
                    makeMeRequest(session);
                }
            } else {
                // Any state that is not open, logout included, runs this branch; putting null
                // removes the userID key.
                SharedPreferences sharedPref = getSharedPreferences
                        ("ActivePlayer", Context.MODE_PRIVATE);
                Editor editor = sharedPref.edit();

                editor.putString("userID", null);
                editor.commit();


                // CLEAR_TASK together with NEW_TASK starts MainActivity alone in a new task, and
                // finishAffinity then closes this activity and the ones below it in the task.
                Intent intent = new Intent(getApplicationContext(),
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ActivityCompat.finishAffinity(SettingsActivity.this);

            }
        }
    }
}
