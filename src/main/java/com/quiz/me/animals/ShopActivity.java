/*
 * Runs the shop screen: reward tiles for liking a Facebook page and inviting friends, plus three
 * Google Play products (a coin pack, a large coin pack and ad removal) sold through IabHelper.
 * onCreate reads the product IDs from resources, loads the active player's coins into a Game and
 * starts billing setup. Only when setup succeeds, the country check passes and none of a fixed
 * list of packages is installed does CanBuyInApp become true and an inventory query run. A
 * purchase click goes through launchPurchase to mPurchaseFinishedListener, which either records ad
 * removal or consumes a coin pack, and mConsumeFinishedListener then credits the coins.
 * onActivityResult must pass results to mHelper for a purchase to finish, and onDestroy disposes
 * it.
 */
package com.quiz.me.animals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.inapp.util.CountryInAppParser;
import com.quiz.me.animals.helpers.SoundManager;
import com.quiz.me.animals.inappbilling.util.IabHelper;
import com.quiz.me.animals.inappbilling.util.IabHelper.OnConsumeFinishedListener;
import com.quiz.me.animals.inappbilling.util.IabResult;
import com.quiz.me.animals.inappbilling.util.Inventory;
import com.quiz.me.animals.inappbilling.util.Purchase;
import com.quiz.me.animals.models.Game;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Overrides the WAMSActivity ad callbacks to place a banner in adHolder and to close the screen
 * after the back interstitial.
 */
public class ShopActivity extends WAMSActivity {

    TextView pollfish_title;

    /**
     * Snapshot of the player's coins and high score taken in onCreate; purchase credits are added
     * to it and game.getCoins() is what gets written back, not a fresh read of the preference.
     */
    Game game;

    SoundManager snd;
    /**
     * Sound ID returned by snd.load for the click sample; every tile handler passes it to snd.play
     * when the "Sound" preference "on" is 1.
     */
    int click;

    /**
     * Product IDs, filled from string resources in onCreate; launchPurchase and both billing
     * listeners compare against them, so they must be set before any click or billing callback.
     */
    String ITEM_COIN_PACKAGE = "";
    String ITEM_LARGE_COIN_PACKAGE = "";
    String ITEM_REMOVE_ADS = "";
    /**
     * Toast text shown by launchPurchase whenever CanBuyInApp is false.
     */
    String CanNotBuy = "";

    /**
     * Request code handed to launchPurchaseFlow; mHelper.handleActivityResult matches the purchase
     * result by it in onActivityResult.
     */
    private int INT_ID_INAPP = 1001;

    SharedPreferences activePlayerPref;
    SharedPreferences sharedCoinPref;
    /**
     * Editor on the active player's own preference file (named by its userID);
     * mConsumeFinishedListener uses it to store the new coin total.
     */
    SharedPreferences.Editor coinEditor;

    RelativeLayout coinPack, largeCoinPack, removeAds, adHolder;
    TextView removeAdsTxt;
    private static final String TAG = "com.germantrifiaquiz.inappbilling";

    IabHelper mHelper;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPref;

    /**
     * SKUs for the inventory query; filled inside the setup callback, so it stays empty until
     * billing setup succeeds.
     */
    public ArrayList<String> moreSkus = new ArrayList<String>();

    public String removeAdsPrice = "";
    public String smallPackagePrice = "";
    public String largePackagePrice = "";

    /**
     * Set while a like or invite handler runs and cleared at the end of that handler.
     */
    boolean clicked = false;

    CountryInAppParser CountryList;

    public String country;
    public String ConsumeInApp;
    static String SHARED_PREFS_NAME;


    SharedPreferences sharedInAppPrefs;

    /**
     * False by default, so purchase clicks before setup finishes, or after it fails, show
     * CanNotBuy instead of starting a purchase.
     */
    boolean CanBuyInApp;
    /**
     * Mirrors "FirstTIme" in the InAPP preferences; while true, each inventory result is checked
     * for an owned ad-removal purchase, and once one is found the flag is stored as false so later
     * results skip the check.
     */
    boolean FirstTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("SHOP_ACTIVITY", "ON_CREATE");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        adHolder = (RelativeLayout) findViewById(R.id.adHolder);


        ITEM_COIN_PACKAGE = getResources().getString(R.string.coin_package_id);
        ITEM_LARGE_COIN_PACKAGE = getResources().getString(
                R.string.large_coin_package_id);
        ITEM_REMOVE_ADS = getResources().getString(R.string.remove_ads_id);
        // "ActivePlayer" holds the userID that names the current player's own preference file,
        // opened on the next lines.
        activePlayerPref = getSharedPreferences("ActivePlayer", MODE_PRIVATE);
        String prefName = activePlayerPref.getString("userID", null);

        sharedCoinPref = getSharedPreferences(prefName, MODE_PRIVATE);

        coinEditor = sharedCoinPref.edit();
        sharedInAppPrefs = getSharedPreferences("InAPP", MODE_PRIVATE);
        // The key is spelled "FirstTIme"; it must match the write in mGotInventoryListener or the
        // check repeats on every launch.
        FirstTime = sharedInAppPrefs.getBoolean("FirstTIme", true);

        // Keys "coins" and "highScoree" are read from the player's file; the Game below is built
        // from these two values.
        int startCoins = sharedCoinPref.getInt("coins", 0);
        int highScore = sharedCoinPref.getInt("highScoree", 0);
        CanNotBuy = getResources().getString(R.string.can_not_buy);
        String langPref = "Language";
        SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "");
        Log.v("LOG_LANGUAGE", language + "_SHOP_ON_CREATE");
        game = new Game(startCoins, highScore);


        // Country list that checkInAppCountry consults in the setup callback; a load failure is
        // only printed, and purchases then depend on whatever checkInAppCountry returns without
        // it.
        CountryList = new CountryInAppParser(getApplicationContext());

        if (CountryList != null) {
            try {
                CountryList.loadInAppCountries();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        // Public key IabHelper uses to verify purchase signatures.
        final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlg0flgTUJl9cSw3ELediC1HzBTHRZa2bjVjTE0O0ekRVqKJudQGj8DtaKBhlWXyI6l4z66qed0jIHJndk20SlbVKz429MQxB+PVAxFhP6mkBptTFKjprIrwla5AvZ0FNhP/hQn6H9RHUg3lugeeCl2zTwn1zETlETx7GaW3tZvbf1Npyp/GsNi21gOoD4FZ0XM73TlGMAGqNcboH72bM1HrTCg5OBEP+sPHy99DU2s+CwkYQOmF93419GTLhzV7Gz7qTge2rXCb60XE1Z1/TxwiPz+aKfnCpLOp3VzARR+jE9pgHk4nIrqDxswJhFnD20/Q8TdC8vvPcMpYPWWFBTQIDAQAB";

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous: CanBuyInApp and the inventory query are set later in this
        // callback, and a failed setup does nothing, leaving CanBuyInApp false.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {

                    // Package names whose presence on the device turns purchasing off.
                    ArrayList<String> fApps = new ArrayList<String>();
                    fApps.add("com.cih.game_cih");
                    fApps.add("cc.madkite.freedom");
                    fApps.add("cc.cz.madkite.freedom");
                    fApps.add("net.d2dynoaqua.gg");
                    fApps.add("cn.mc1.sq");
                    fApps.add("com.dimonvideo.luckypatcher");
                    fApps.add("com.chelpus.lackypatch");
                    fApps.add("com.android.xxx");
                    fApps.add("org.sbtools.gamehack");
                    fApps.add("com.aqua.gameguardian");
                    fApps.add("it.evilsocket.dsploit");
                    fApps.add("com.forpda.lp");
                    fApps.add("com.dv.marketmod.installer");
                    fApps.add("cn.mc.sq");
                    fApps.add("org.creeplays.hack");
                    fApps.add("com.v_ware.anonhacks");

                    boolean frAppInstalled = false;

                    PackageManager packageManager = getPackageManager();
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, which is ignored; the first installed one ends the loop.
                    for (int f = 0; f < fApps.size(); f++) {
                        try {
                            PackageInfo info = packageManager.getPackageInfo(fApps.get(f), PackageManager.GET_ACTIVITIES);
                            if (info != null) {
                                frAppInstalled = true;
                                break;
                            }

                        } catch (PackageManager.NameNotFoundException e) { }
                    }

                    moreSkus.add(ITEM_COIN_PACKAGE);
                    moreSkus.add(ITEM_LARGE_COIN_PACKAGE);
                    moreSkus.add(ITEM_REMOVE_ADS);

                    // Buying needs both a passing country check and none of the listed packages;
                    // otherwise CanBuyInApp stays false and no inventory query is made.
                    if (CountryList != null && CountryList.checkInAppCountry() && !frAppInstalled) {
                        Log.e("IN_APP", "CAN_BUY_TRUE");
                        Log.e("IN_APP", ">>------");
                        Log.e("IN_APP", String.valueOf(CountryList.checkInAppCountry()));
                        Log.e("IN_APP", String.valueOf(frAppInstalled));
                        Log.e("IN_APP", "------<<");


                        CanBuyInApp = true;
                        // The query result goes to mGotInventoryListener, which only looks for an
                        // owned ad-removal purchase.
                        mHelper.queryInventoryAsync(mGotInventoryListener, moreSkus);
                    } else {

                        Log.e("IN_APP", "CAB_BUY_FALSE");
                        CanBuyInApp = false;
                    }

                }
            }
        });

        Typeface typefaceCondensed = Typeface.createFromAsset(getAssets(),
                "fonts/DejaVuSansCondensed-BoldOblique.ttf");
        Typeface typefaceCondensedNotBold = Typeface.createFromAsset(getAssets(),
                "fonts/DejaVuSansCondensed.ttf");

        TextView shop_adColony_title = (TextView) findViewById(R.id.shop_adColony_title);
        shop_adColony_title.setTypeface(typefaceCondensedNotBold);
        TextView shop_adColony_coins = (TextView) findViewById(R.id.shop_adColony_coins);
        shop_adColony_coins.setTypeface(typefaceCondensed);
        TextView shop_vungle_coins = (TextView) findViewById(R.id.shop_vungle_coins);
        shop_vungle_coins.setTypeface(typefaceCondensed);

        TextView shop_vungle_title = (TextView) findViewById(R.id.shop_vungle_title);
        shop_vungle_title.setTypeface(typefaceCondensedNotBold);
        TextView like_page_txt = (TextView) findViewById(R.id.shop_like_page_txt);
        like_page_txt.setTypeface(typefaceCondensedNotBold);
        TextView invate_txt = (TextView) findViewById(R.id.shop_invate_txt);
        invate_txt.setTypeface(typefaceCondensedNotBold);
        RelativeLayout like_page = (RelativeLayout) findViewById(R.id.shop_like);
        TextView like_page_coins = (TextView) findViewById(R.id.shop_like_coins);
        like_page_coins.setTypeface(typefaceCondensed);
        TextView invate_page_coins = (TextView) findViewById(R.id.shop_invate_page_coins);
        invate_page_coins.setTypeface(typefaceCondensed);

        pollfish_title = (TextView) findViewById(R.id.shop_pollfish_txt);
        pollfish_title.setTypeface(typefaceCondensedNotBold);
        TextView pollfish_coins = (TextView) findViewById(R.id.shop_pollfish_coins);
        pollfish_coins.setTypeface(typefaceCondensed);

        snd = new SoundManager(getApplicationContext());
        click = snd.load(R.raw.click);
        snd.setVolume(100);

        sharedPref = getSharedPreferences("ActivePlayer", MODE_PRIVATE);
        // A player who already liked the page never sees the tile, so the like reward is given
        // once.
        if (sharedPref.getBoolean("liked", false)) {
            like_page.setVisibility(View.INVISIBLE);
            like_page_txt.setVisibility(View.INVISIBLE);

        }
        like_page.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    if (getApplicationContext()
                            .getSharedPreferences("Sound", MODE_PRIVATE)
                            .getInt("on", 1) == 1) {
                        snd.play(click);
                    }

                    // fb_page_id must be a numeric string, since Long.parseLong throws
                    // NumberFormatException otherwise.
                    long our_fb_page = Long.parseLong(getString(R.string.fb_page_id));
                    String our_page = "fb://profile/" + our_fb_page;
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(our_page));

                    startActivity(intent);
                    // The tile is hidden at once, before the reward is written, so it cannot be
                    // tapped again on this screen.
                    like_page.setVisibility(View.INVISIBLE);
                    like_page_txt.setVisibility(View.INVISIBLE);
                    sharedPref = getSharedPreferences("ActivePlayer",
                            MODE_PRIVATE);
                    // Coins are credited only when "liked" was still false; the flag is committed
                    // first, then the coins are added.
                    if (!sharedPref.getBoolean("liked", false)) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("liked", true);
                        editor.commit();

                        // reload the active player's prefs
                        sharedPref = getSharedPreferences("ActivePlayer",
                                MODE_PRIVATE);
                        String prefName = sharedPref.getString("userID", null);
                        // With no userID the reward goes to the "Guest" file, which also has
                        // highScore set to 0; for example, with like_page_coins at 50 and 120
                        // stored, "coins" becomes 170.
                        if (prefName == null) {
                            sharedPref = getSharedPreferences("Guest",
                                    MODE_PRIVATE);
                            editor = sharedPref.edit();
                            int coins = Integer.parseInt(getString(
                                    R.string.like_page_coins));
                            int storedCoins = sharedPref.getInt("coins", 0);
                            editor.putInt("coins", coins + storedCoins);
                            editor.putInt("highScore", 0);
                            editor.commit();
                        } else {
                            // A logged-in player's own file gets like_page_coins added to its
                            // stored "coins".
                            sharedPref = getSharedPreferences(prefName,
                                    MODE_PRIVATE);
                            editor = sharedPref.edit();
                            int coins = Integer.parseInt(getString(R.string.like_page_coins));
                            int storedCoins = sharedPref.getInt("coins", 0);
                            editor.putInt("coins", coins + storedCoins);
                            editor.commit();
                        }
                    }
                }
                clicked = false;
            }
        });

        RelativeLayout invite_friends = (RelativeLayout) findViewById(R.id.shop_invite);
        invite_friends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;

                    if (getApplicationContext()
                            .getSharedPreferences("Sound", MODE_PRIVATE)
                            .getInt("on", 1) == 1) {
                        snd.play(click);
                    }

                    // reload the active player's prefs
                    sharedPref = getSharedPreferences("ActivePlayer",
                            MODE_PRIVATE);
                    String prefName = sharedPref.getString("userID", null);
                    // No userID or a userID of "Guest" gets the alert; only Facebook players reach
                    // the request dialog.
                    if (prefName == null || prefName.equals("Guest")) {
                        displayAlert();
                    } else {
                        sendRequestDialog();
                    }

                }
                clicked = false;
            }
        });

        coinPack = (RelativeLayout) findViewById(R.id.shop_coin_pack);
        largeCoinPack = (RelativeLayout) findViewById(R.id.shop_large_coin_pack);
        removeAds = (RelativeLayout) findViewById(R.id.shop_remove_ads);
        removeAdsTxt = (TextView) findViewById(R.id.remove_ads_txt);
        removeAdsTxt.setTypeface(typefaceCondensed);
        // The purchase tiles have no clicked guard; each plays the click sound and passes its own
        // ID field to launchPurchase.
        coinPack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getApplicationContext()
                        .getSharedPreferences("Sound", MODE_PRIVATE)
                        .getInt("on", 1) == 1) {
                    snd.play(click);
                }
                launchPurchase(ITEM_COIN_PACKAGE);
            }
        });

        largeCoinPack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getApplicationContext()
                        .getSharedPreferences("Sound", MODE_PRIVATE)
                        .getInt("on", 1) == 1) {
                    snd.play(click);
                }
                launchPurchase(ITEM_LARGE_COIN_PACKAGE);
            }
        });
        removeAds.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getApplicationContext()
                        .getSharedPreferences("Sound", MODE_PRIVATE)
                        .getInt("on", 1) == 1) {
                    snd.play(click);
                }
                launchPurchase(ITEM_REMOVE_ADS);
            }
        });




    }

    /**
     * Tells a guest that inviting needs Facebook; OK opens SettingsActivity with extra "SETTINGS"
     * set to 1, and cancelling just dismisses the dialog.
     */
    public void displayAlert() {
        new AlertDialog.Builder(this)
                .setMessage(
                        "This option is available only for Facebook players")
                .setTitle("You are guest").setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        SettingsActivity.class);
                                intent.putExtra("SETTINGS", 1);
                                startActivity(intent);

                            }
                        }).show();
    }

    /**
     * Sends Facebook app requests to friends and rewards coins per invited friend.
     */
    private void sendRequestDialog() {
        // Builds the dialog on Session.getActiveSession(), so it depends on the Facebook session
        // opened for a non-guest player.
        Bundle params = new Bundle();

        params.putString("message", "Message from Android App.");

        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
                Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // values is null when the dialog ends with an error, in which case nothing
                        // is credited or shown.
                        if (values != null) {
                            // Handle the success response (sent request)
                            String requestId = values.getString("request");
                            // Get the list of recipients
                            String to;
                            // A set, so a recipient listed twice counts once, and empty entries
                            // are skipped.
                            Set<String> friendsIdNew = new HashSet<String>();

                            int i = 0;
                            // Reads "to[0]", "to[1]", … until a key is missing; for example
                            // to[0]=a, to[1]=b, to[2]=a with no to[3] reads four keys and leaves
                            // two friends.
                            do {
                                to = values.getString("to[" + i + "]");
                                if (!TextUtils.isEmpty(to)) {
                                    friendsIdNew.add(to);
                                }
                                i++;
                            } while (to != null);

                            int usedFriends = friendsIdNew.size();

                            // A request ID means the request was sent; without one the dialog was
                            // cancelled and only a toast is shown.
                            if (requestId != null) { // the user clicked the
                                // send button
                                // updateUserPoints
                                String prefName = getSharedPreferences(
                                        "ActivePlayer", MODE_PRIVATE).getString(
                                        "userID", null);
                                // The reward is read and written straight in the player's file,
                                // not through game, so game's snapshot does not include it.
                                SharedPreferences sharedPref = getSharedPreferences(
                                        prefName, MODE_PRIVATE);

                                editor = sharedPref.edit();
                                int coins = sharedPref.getInt("coins", 0);
                                int coinsPerFriend = Integer.parseInt(getString(R.string.invate_friend_coins));
                                // Adds usedFriends × invate_friend_coins; two friends at 10 coins
                                // each add 20, and the toast shows 20.
                                editor.putInt("coins", coins + (usedFriends * coinsPerFriend));
                                editor.commit();
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.dialog_coins_txt)
                                                + " "
                                                + String.valueOf(usedFriends
                                                * coinsPerFriend), Toast.LENGTH_SHORT)
                                        .show();

                            } else { // the user clicked the cancel button
                                Toast.makeText(getApplicationContext(),
                                        "Request cancelled", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                    }

                }).build();
        requestsDialog.show();
    }


    public void onPause() {
        super.onPause();
    }

    public void onResume() {

        super.onResume();
        // Only logs the stored language on each resume.
        String langPref = "Language";
        SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "");
        Log.v("LOG_LANGUAGE", language + "_SHOP_ON_RESUME");

    }

    public String getRemoveAdsPrice() {
        return removeAdsPrice;
    }

    public String getSmallPackagePrice() {
        return smallPackagePrice;
    }

    public String getLargePackagePrice() {
        return largePackagePrice;
    }

    /**
     * Disposing releases the billing connection; nulling mHelper makes the inventory listener and
     * onActivityResult do nothing for late results.
     */
    public void onDestroy() {
        super.onDestroy();

        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }

    /**
     * Runs after the inventory query started in the setup callback.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inv) {

            // mHelper is null once the activity is destroyed, so a late result is dropped.
            if (mHelper == null)
                return;

            if (result.isFailure()) {

                return;
            }

            // Only while FirstTime: an owned ad-removal purchase stores ADS=false and
            // FirstTIme=false in InAPP and turns MainActivity.adsOn off, so a purchase made
            // earlier switches ads off here too.
            if (FirstTime) {

                // getPurchase returns null when the SKU is not owned, leaving FirstTime true for
                // the next query.
                Purchase removeAds = inv.getPurchase(ITEM_REMOVE_ADS);

                if (removeAds != null) {

                    FirstTime = false;
                    SharedPreferences.Editor editor = sharedInAppPrefs.edit();
                    editor.putBoolean("FirstTIme", false);
                    editor.putBoolean("ADS", false);
                    editor.commit();
                    editor.apply();
                    MainActivity.adsOn = false;


                }

            }


        }
    };

    /**
     * Picks the branch by which of the three ID fields was passed; each starts the purchase flow
     * with the same request code, listener and payload, or shows CanNotBuy when buying is off, and
     * any other string does nothing.
     */
    void launchPurchase(String ITEM) {
        if (ITEM == ITEM_COIN_PACKAGE) {
            Log.e("IN_APP", "ITEM==COIN");
            if (CanBuyInApp) {
                Log.e("IN_APP", "CAN_BUY_GO");

                mHelper.launchPurchaseFlow(this, ITEM_COIN_PACKAGE,
                        INT_ID_INAPP, mPurchaseFinishedListener,
                        "myPurchaseToken");
            } else {
                Log.e("IN_APP", "CAN_NOT_BUY_GO");

                Toast.makeText(getApplicationContext(), CanNotBuy, Toast.LENGTH_LONG).show();
            }
        } else if (ITEM == ITEM_LARGE_COIN_PACKAGE) {

            if (CanBuyInApp) {
                mHelper.launchPurchaseFlow(this, ITEM_LARGE_COIN_PACKAGE,
                        INT_ID_INAPP, mPurchaseFinishedListener,
                        "myPurchaseToken");
            } else {
                Toast.makeText(getApplicationContext(), CanNotBuy, Toast.LENGTH_LONG).show();
            }

        } else if (ITEM == ITEM_REMOVE_ADS) {
            if (CanBuyInApp) {
                mHelper.launchPurchaseFlow(this, ITEM_REMOVE_ADS, INT_ID_INAPP,
                        mPurchaseFinishedListener, "myPurchaseToken");
            } else {
                Toast.makeText(getApplicationContext(), CanNotBuy, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Receives the outcome of launchPurchaseFlow once onActivityResult has passed the result to
     * mHelper.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {

            Log.e("IN_APP", "PURCHASE_FINISHED_LISTENER");

            // A failed or cancelled purchase changes nothing.
            if (result.isFailure()) {

                return;
            } else {

                // Ad removal is never consumed, so it stays owned and mGotInventoryListener can
                // find it on later visits; it stores ADS=false, hides adHolder and turns adsOn
                // off.
                if (purchase.getSku().equals(ITEM_REMOVE_ADS)) {


                    SharedPreferences.Editor editor = sharedInAppPrefs.edit();
                    editor.putBoolean("ADS", false);
                    editor.commit();
                    editor.apply();

                    adHolder.setVisibility(View.GONE);

                    MainActivity.adsOn = false;

                } else if (purchase.getSku().equals(ITEM_COIN_PACKAGE)) {
                    Log.e("IN_APP", "COINS_CONSUME_GO");

                    // Coin packs are consumed so they can be bought again; coins are credited only
                    // once consumption succeeds in mConsumeFinishedListener.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                } else if (purchase.getSku().equals(ITEM_LARGE_COIN_PACKAGE)) {

                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                }
            }

        }
    };
    /**
     * Credits coins for a consumed pack and saves the total; a failed consume adds nothing.
     */
    OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {

                if (purchase.getSku().equals(ITEM_COIN_PACKAGE)) {
                    Log.e("IN_APP", "ADD_COINS");
                    // Pack size comes from a string resource; with 100 and game holding 250 coins,
                    // "coins" is stored as 350.
                    int smallPack = Integer.parseInt(getResources().getString(
                            R.string.coins_pack_number_of_coins));
                    game.addCoins(smallPack);

                    coinEditor.putInt("coins", game.getCoins());
                    coinEditor.commit();

                } else if (purchase.getSku().equals(ITEM_LARGE_COIN_PACKAGE)) {
                    // Same as the small pack but with large_coin_pack_number_of_coins.
                    int largePack = Integer.parseInt(getResources().getString(
                            R.string.large_coin_pack_number_of_coins));
                    game.addCoins(largePack);

                    coinEditor.putInt("coins", game.getCoins());
                    coinEditor.commit();

                }

            }
        }
    };

    boolean cmsShouldExit = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper gets the result first; only results it does not recognise go to super, and
        // nothing is passed on when mHelper is null.
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With ads on, tries the interstitial tagged Back; if none is shown the screen closes now,
        // otherwise onInterstitialClose closes it.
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
        // The banner is requested every time, but only placed in adHolder while MainActivity.adsOn
        // is true, so bought ad removal keeps the holder as it is.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null) {
            if (MainActivity.adsOn) {
                adHolder.setVisibility(View.VISIBLE);
                // Clears the holder first so repeated banner-ready calls leave one banner.
                adHolder.removeAllViews();
                adHolder.addView(banner);
            }
        }
    }


    /**
     * App-start ad events need no action on this screen.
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


    @Override
    public void onInterstitialClose(String actionID) {
        super.onInterstitialClose(actionID);
        // Only the interstitial tagged with the Back string closes the activity; the match ignores
        // case.
        if (actionID.equalsIgnoreCase(getString(R.string.Back))) {
            finish();
        }
    }
}
