/*
 * Runs the app's launch screen: a splash with a loading indicator that hands over to
 * MainMenuActivity only once the splash has ended and a player is known. A player is known from a
 * stored ID, from the guest play button, or from a Facebook login whose profile lookup stores the
 * ID. The splash ends by a 6-second timer, by a 1-second timer that replaces it after a pause and
 * resume, or by closing a start interstitial from WAMS. Both routes set a flag and call
 * openMainMenu, so neither depends on which finishes first.
 */
package com.quiz.me.animals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.quiz.me.animals.customComponents.CountDownTimer;
import com.quiz.me.animals.helpers.AlarmService;
import com.quiz.me.animals.helpers.SoundManager;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MainActivity extends WAMSActivity{
	LanguageChangeActivity langChange;
	LoginButton authButton;
	TextView textView;
	private UiLifecycleHelper uiHelper;
	Bundle bundle;
	boolean clicked = false;
	SharedPreferences sharedPref;
	String id;
	int click;
	SoundManager snd;
	ShopActivity shop;
	RelativeLayout flagButton;
	ImageView flagImage;
	TextView languageTxt;
	/**
	 * Guards makeMeRequest so that onResume and onSessionStateChange, which can both see an open
	 * session, send at most one profile request per activity instance.
	 */
	boolean actionCompleted = false;
	private boolean isResumed = false;
	public boolean isCmsSuccess = false;
	RelativeLayout adHolder;

	/**
	 * Set when a player is known: a stored ID in onCreate, guest play, or a finished Facebook
	 * lookup. Read together with loadingFinished in openMainMenu.
	 */
	boolean shouldOpenMainMenu = false;
	boolean canOpenPage = false;
	boolean loadingFinished = false;

	CountDownTimer mCountDownTimerSecond = null;
	ProviderManager mProviderManager;

	/**
	 * Static, so every instance shares the value loaded in onCreate from the "InAPP" preferences
	 * key "ADS", which defaults to true.
	 */
	public static boolean adsOn = true;
	/**
	 * True while the splash may still show a start interstitial. Cleared by the first event that
	 * ends or takes over the splash, so later timers or ad loads do not start a second one.
	 */
	boolean showAppStart = true;
	
	//after display turns on, this will start the counter
	boolean resumeCounter = false;
	
	//loading
	AVLoadingIndicatorView avi;
	CountDownTimer mCountDownTimer;
	RelativeLayout loadingHolder;

	boolean inFocus = true;

	boolean cmsShouldExit = false;

	/**
	 * Starts the indicator and the 6-second splash timer. The 1-second timer is only created here;
	 * onResume starts it after a pause.
	 */
	private void initLoading(){
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		avi.show();
		loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);
		mCountDownTimer = new CountDownTimer(6000, 1000){
			public void onTick(long millisUntilFinished) {
				// do nothing
			}

			public void onFinish() {
				showAppStart = false;
				avi.hide();
				// Fades the loading overlay over 500 ms. It is removed from the layout and the
				// splash marked finished only when the animation ends, so the menu never opens
				// over a half-faded overlay.
				loadingHolder.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						loadingHolder.setVisibility(View.GONE);
						loadingFinished = true;
						openMainMenu();
					}
				});

				Log.e("TICK","FINISH");
			}
		}.start();
		// Started from onResume in place of the paused 6-second timer when the splash was
		// interrupted while showAppStart was still true.
		mCountDownTimerSecond = new CountDownTimer(1000, 1000){
			public void onTick(long millisUntilFinished) {
				// do nothing
			}

			// With ads on and a provider already loaded, the splash ends later in
			// onInterstitialClose with the Start action. Otherwise it ends here at once.
			public void onFinish() {
				avi.hide();
				if(adsOn && mProviderManager != null)
					WAMS.getInstance().showInterstitialAtStart(MainActivity.this, MainActivity.this, mProviderManager);
				else{
					loadingFinished = true;
					openMainMenu();
					loadingHolder.setVisibility(View.GONE);
				}
				showAppStart = false;
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Kept although nothing below reads it; uiHelper receives savedInstanceState directly.
		bundle = savedInstanceState;
		langChange = new LanguageChangeActivity(getApplicationContext());
		langChange.loadLocale();

		SharedPreferences sharedPref = this.getSharedPreferences("InAPP", Context.MODE_PRIVATE);
		adsOn = sharedPref.getBoolean("ADS", true);

		canOpenPage = false;
		loadingFinished = false;

		//init WAMS Helper
		WAMS.getInstance().init(this, this, this);
		WAMS.getInstance().setShowLog(true);
		//check if ID user exists
		String userIdStored = checkUser();
		// A returning player needs no login, so the menu opens as soon as the splash finishes.
		if(userIdStored != null)
			shouldOpenMainMenu = true;

		setContentView(R.layout.activity_main);

		initLoading();

		adHolder = (RelativeLayout) this.findViewById(R.id.adHolder);

		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");

		authButton = (LoginButton)findViewById(R.id.login_button);
		authButton.setTypeface(tf);
		authButton.setReadPermissions(Arrays.asList("public_profile"));
		authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		authButton.setBackgroundColor(Color.TRANSPARENT);

		// Scale the login text by screen size (xlarge, large, other)
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.5f);
		else
			authButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

		textView = (TextView) findViewById(R.id.loginCoins);
		textView.setTypeface(tf);

		textView = (TextView) findViewById(R.id.guestCoins);
		textView.setTypeface(tf);

		textView = (TextView) findViewById(R.id.guestText);
		textView.setTypeface(tf);

		// The helper forwards Facebook session changes to callback and must receive each lifecycle
		// event (create, resume, pause, activity result) for login to complete.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		snd = new SoundManager(getApplicationContext());
		click = snd.load(R.raw.click);
		snd.setVolume(100);

		flagButton = (RelativeLayout) findViewById(R.id.settings_language);
		flagImage = (ImageView) findViewById(R.id.settings_language_img);
		languageTxt = (TextView) findViewById(R.id.settings_lanuage_txt);
		languageTxt.setTypeface(tf);

		// The flag follows the locale loaded above through the current_flag string; any value
		// other than fl_1 shows fl_2.
		if(getString(R.string.current_flag).equalsIgnoreCase("fl_1"))
			flagImage.setImageResource(R.drawable.fl_1);
		else
			flagImage.setImageResource(R.drawable.fl_2);

		languageTxt.setText(getResources().getString(R.string.dialog_languages_current));

		flagButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Sound plays unless the "Sound" preferences hold 0 under "on"; a missing key
				// counts as on.
				SharedPreferences soundSettings = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE);
				if(soundSettings.getInt("on",1)==1)
				{
					snd.play(click);
				}
				Intent intent = new Intent(v.getContext(), LanguageChangeActivity.class);
				startActivity(intent);
			}
		});

		TextView txtPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
		txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		uiHelper.onResume();
		langChange.loadLocale();
		isResumed = true;
		inFocus = true;

		// resumeCounter is only true after onPause, so the first resume after onCreate skips both
		// branches. If the splash was interrupted with no start ad yet, the remaining wait is cut
		// to 1 second.
		if (showAppStart && resumeCounter) {
			Log.e("TAG","Second Counter Started");
			mCountDownTimer.cancel();
			mCountDownTimerSecond.start();

		} else if (mCountDownTimer != null && resumeCounter) {
			mCountDownTimer.resume();
		}

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			authButton.setText(getResources().getString(R.string.logoutFacebook));// If the user is logged in, display the log out button
			if (!actionCompleted) {
				actionCompleted = true;
				makeMeRequest(session);// Request user ID
			}
		} else {
			authButton.setText(getResources().getString(R.string.loginFacebook));
			// A session that exists but is not open is closed and its token cleared, so the login
			// button starts from a clean state.
			if (session != null)
				session.closeAndClearTokenInformation();
		}
		authButton.invalidate();

		// textView last pointed at guestText in onCreate, so only that label is refreshed here for
		// a changed locale.
		textView.setText(getResources().getString(R.string.guest_text));
		languageTxt.setText(getResources().getString(R.string.dialog_languages_current));
		if(getString(R.string.current_flag).equalsIgnoreCase("fl_1"))
			flagImage.setImageResource(R.drawable.fl_1);
		else
			flagImage.setImageResource(R.drawable.fl_2);
	}
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
		inFocus = false;
		// resumeCounter tells onResume to restart or resume the splash timing instead of leaving
		// it paused.
		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
			resumeCounter = true;
		}
	}

	// return the stored user ID; schedule the alarm on the first run
	String checkUser(){
		// Shares the sharedPref field with play and makeMeRequest, which reassign it to other
		// preference files.
		sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
		// check preferences
		boolean firstTimeRun = sharedPref.getBoolean("firsttimerun", true);
		// The default true makes a missing key count as a first run. The alarm is scheduled once,
		// and the flag is committed so later launches skip it.
		if(firstTimeRun)
		{
			AlarmService alarm = new AlarmService(this);
			alarm.startAlarm();

			//and set to false
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("firsttimerun", false);
			editor.commit();
		}

		// Returns null when no player was ever stored, for example before the first guest play or
		// login.
		String userId = sharedPref.getString("userID", null);
		return userId;
	}

	public void play(View v)
	{   
		// clicked blocks a second tap, and also blocks play after a Facebook lookup has completed,
		// since makeMeRequest sets it too.
		if(!clicked) {
			clicked = true;
			SharedPreferences soundSettings = getSharedPreferences("Sound", Context.MODE_PRIVATE);
			if(soundSettings.getInt("on",1)==1)snd.play(click);

			// Stores the literal "Guest" as the active player ID, so the next launch treats the
			// guest as a returning player.
			sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("userID", "Guest");
			editor.commit();

			// Each guest start resets the "Guest" file. Coins return to the guest_coins resource
			// value and the high score to 0. Integer.parseInt throws if that resource is not a
			// plain integer.
			sharedPref = getSharedPreferences("Guest", Context.MODE_PRIVATE);
			editor = sharedPref.edit();

			int guest_coins = Integer.parseInt(getString(R.string.guest_coins));
			editor.putInt("coins", guest_coins);
			editor.putInt("highScoree", 0);
			editor.commit();

			shouldOpenMainMenu = true;
			openMainMenu();
			Log.v("IN_APP", "PLAY_AFTER_MAIN");
		}
	}

	public void openMainMenu() {
		Log.v("IN_APP", "OPEN_MAIN_FUNCT");
		// The menu opens only when both the splash has ended and a user is known (stored ID, guest
		// play or finished Facebook lookup); whichever of the two arrives first just returns here
		// and waits for the other.
		if (loadingFinished && shouldOpenMainMenu) {
			Intent intent = new Intent(MainActivity.this, MainMenuActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			canOpenPage = true;
		}
	}

	/**
	 * Runs only for an open session. The callback runs after the asynchronous call and does
	 * nothing when user is null, so a failed lookup leaves the splash waiting for guest play.
	 */
	public void makeMeRequest(final Session session) {
		if (session.isOpened()) {
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					Log.v("IN_APP", "ON_COMPLETED");
					clicked = true;
					if (user != null) {
						Log.v("IN_APP", "ON_COMPLETED_USER!=null");
						id = user.getId();
						String name = user.getName();

						Log.v("FACEBOOK_NAME", name);
						sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("userID", id);
						editor.commit();

						// Each Facebook user gets a preferences file named by their ID, keeping
						// coins and scores apart between accounts on one device.
						sharedPref = getSharedPreferences(id, Context.MODE_PRIVATE);
						editor = sharedPref.edit();

						String userId = sharedPref.getString("userID", null);

						// Seeds coins and a zero high score only when this user's file has no ID
						// yet. A returning user keeps their coins.
						if (userId == null) {
							Log.v("IN_APP", "ON_COMPLETED_GET_STRING");
							editor.putString("userID", id);
							editor.putInt("highScoree", 0);
							int login_coins = Integer.parseInt(getString(R.string.login_coins));
							editor.putInt("coins", login_coins);
							editor.commit();
						}
						// Posts the stored high score, which is "0" for a new user, through
						// setScore.
						setScore(String.valueOf(sharedPref.getInt("highScoree", 0)));

						shouldOpenMainMenu = true;
						openMainMenu();
						Log.v("IN_APP", "ON_COMPLETED_AFTER_MAIN");
					}
				}
			});
			request.executeAsync();
			Log.v("IN_APP", "EXECUTED");
		}
	}

	/*********************** FACEBOOK SESSION *************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tries Wi-Fi, then mobile, then the active network. It returns false only when none is
	 * connected, for example when all three are null.
	 */
	public boolean netCheck()
	{
		boolean netOK = true;
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wn = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wn==null || !wn.isConnected())
		{
			wn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wn==null || !wn.isConnected())
			{
				wn = cm.getActiveNetworkInfo();
				if (wn==null || !wn.isConnected())
					netOK = false;
			}
		}
		return netOK;
	}

	public void displayAlert()
	{
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.noInternetDesc))
				.setTitle(getString(R.string.noInternetTitle))
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton){}
						})
				.show();
	}

	/**
	 * When login fails and no network is connected, an alert explains why. The state change is
	 * always forwarded.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if(exception != null)
				if(!netCheck())
					displayAlert();
			onSessionStateChange(session, state, exception);
		}
	};

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// Changes that arrive while paused are ignored here. onResume checks the active session
		// itself and sends the request then.
		if (isResumed && session != null) {
			if (session.isOpened() && (!actionCompleted)) {
				actionCompleted = true;
				makeMeRequest(session);
			}
		}
	}
	/********************************** Facebook RateScore ************************************/

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	// Write score to Facebook
	public void setScore(final String score)
	{
		// If publish_actions is missing, this call only asks for it and posts nothing. A later
		// call posts once it is granted. Example: granted ["public_profile"] fails the subset
		// check.
		List<String> permissions = Session.getActiveSession().getPermissions();
		if (!isSubsetOf(PERMISSIONS, permissions)) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session
					.NewPermissionsRequest(this, PERMISSIONS);
			Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
		} else {
			Bundle postParams = new Bundle();

			postParams.putString("score", score);
			Request.Callback callback= new Request.Callback() {
				public void onCompleted(Response response) {
					response.getError();
				}

			};

			// Posts the score to the me/scores Graph path. The callback only reads the error.
			Request request = new Request(Session.getActiveSession(), "me/scores", postParams,HttpMethod.POST, callback);
			Request.executeBatchAsync(request);

		}
	}

	/**
	 * Returns true when every element of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onBackPressed(){
		if(adsOn) {
			// With ads on, the Exit interstitial may take over the back press. If WAMS reports it
			// did not, the activity finishes now; otherwise onInterstitialClose finishes it.
			boolean isBackOverriden = WAMS.getInstance().showInterstitial(this, this.getString(R.string.Exit), this);
			if (!isBackOverriden) {
				this.finish();
			}
		} else
			this.finish();
	}

	@Override
	public void onWAMSBannerReady(String str) {
		View banner = WAMS.getInstance().addBanner(this, this.getString(R.string.Banner));
		// Replaces any earlier banner so repeated ready calls do not stack views. Nothing is shown
		// when ads are off or no banner is returned.
		if(banner != null && adsOn){
			adHolder.setVisibility(View.VISIBLE);
			adHolder.removeAllViews();
			adHolder.addView(banner);
		}

	}

	@Override
	public void onAppStartReady(boolean status) {
		// A loaded ad is reported to onAppStartLoaded.
		if(status)
			WAMS.getInstance().loadInterstitialAtStart(this, this);
	}

	@Override
	public void onInterstitialClose(String actionID){
		super.onInterstitialClose(actionID);
		// The Exit action ends the activity. The Start action ends the splash just as the timers
		// do.
		if(actionID.equalsIgnoreCase(this.getString(R.string.Exit))){
			this.finish();
		}
		else if(actionID.equalsIgnoreCase(this.getString(R.string.Start))){
			loadingHolder.setVisibility(View.GONE);
			loadingFinished = true;
			openMainMenu();
		}
	}

	@Override
	public void onAppStartLoaded(int index, ProviderManager providerManager) {
		mProviderManager = providerManager;
		// A start interstitial that loads while the splash is still up replaces the 6-second wait
		// and clears showAppStart, so the resume after it starts no timer; once a timer has cleared
		// showAppStart, a late load is only stored.
		if(adsOn && showAppStart) {
			showAppStart = false;
			WAMS.getInstance().showInterstitialAtStart(this, this, providerManager);
			// The 6-second timer is cancelled so its fade cannot run while the start interstitial
			// is shown.
			mCountDownTimer.cancel();
			avi.hide();
		}

	}

	@Override
	public void onAppStartAllFailed() {

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
