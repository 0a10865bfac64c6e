/*
 * Shows a leaderboard of friends' Facebook scores, pushes the active player's high score, and
 * places WAMS ads around the screen. A Facebook session callback drives the flow. When the session
 * is open, setScore posts the stored high score if publish permission is granted, and getScore
 * fetches the app's scores, turns each entry into a FriendScore and shows them through
 * FriendScoreArrayAdapter. Lifecycle calls are forwarded to UiLifecycleHelper and to the WAMS
 * singleton. Leaving may first show an interstitial, and the activity finishes when that ad
 * closes.
 */
package com.quiz.me.animals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.quiz.me.animals.adapters.FriendScoreArrayAdapter;
import com.quiz.me.animals.models.FriendScore;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSBannerListener;
import com.wamslib.interfaces.WAMSInterstitialListener;
import com.wamslib.interfaces.WAMSReadyListener;
import com.wamslib.manager.ProviderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LeaderboardActivity extends FragmentActivity implements
	WAMSInterstitialListener, WAMSReadyListener, WAMSBannerListener {
	
    /**
     * Permission lists checked with isSubsetOf: user_friends is required before scores are read,
     * and publish_actions before one is posted.
     */
    private static final List<String> PERMISSIONS_FRIENDS = Arrays.asList("user_friends");
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    ListView listView ;
	RelativeLayout adHolder;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        
        adHolder = (RelativeLayout) findViewById(R.id.adHolder);
        
        // callback is a field initialised at construction, so it is already set when passed here;
        // the helper reports session changes through it.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        Session session = Session.getActiveSession();

        // A session that is already open or closed is dispatched straight away instead of waiting
        // for a callback.
        if (session != null &&
              (session.isOpened() || session.isClosed()) ) 
        {
            onSessionStateChange(session, session.getState(), null);
        }
        listView = (ListView) findViewById(R.id.listView1);
   }

    private UiLifecycleHelper uiHelper;
    ArrayList<FriendScore> friendList = new ArrayList<FriendScore>();
    /**
     * Records that the friends permission was already requested once, so a later call without it
     * closes the screen instead of asking again.
     */
    boolean asked = false;

    @Override
    public void onResume() {
        super.onResume();
        WAMS.getInstance().onStart();
        uiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        WAMS.getInstance().onPause();
        uiHelper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        WAMS.getInstance().onDestroy(this);
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    	WAMS.getInstance().onStart();
    }
  
    @Override
    protected void onStop(){
    	super.onStop();
    	WAMS.getInstance().onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {

        // setScore is called first, but both methods send asynchronous requests, so the fetch may
        // complete before the post.
        if (state.isOpened()) {
            setScore();
            getScore();
        } else if (state.isClosed()) {
        }
    }

    public void getScore() {
        List<String> permissions = Session.getActiveSession().getPermissions();
        // Without user_friends, the first call requests it and returns; if it is still missing on
        // a later call, the activity finishes.
        if (!isSubsetOf(PERMISSIONS_FRIENDS, permissions)) {
        	if (!asked) {
        		asked = true;
	            Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(this, PERMISSIONS_FRIENDS);
	            Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
        	} else 
        		finish();
            return;
        } 
            Request scoresRequest = new Request(Session.getActiveSession(), "/" +
                      getString(R.string.fb_app_id) + "/scores", new Bundle(),
                        HttpMethod.GET, new Request.Callback() 
            {
                public void onCompleted(Response response) {
                	try {
                		// Each entry of the data array supplies user.id, user.name and score. Rank
                		// is the position plus one, so the list keeps the response order; for
                		// example, the third entry gets rank 3.
                		JSONArray jarray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                		// The list is cleared first so repeated fetches do not append duplicates;
                		// if parsing throws midway, entries added before the failure remain.
                		friendList.clear();
                		
                		for (int i=0;i<jarray.length();i++) {
                		FriendScore friend = new FriendScore();
                		friend.imgUri = "http://graph.facebook.com/"+jarray.getJSONObject(i).getJSONObject("user").get("id")+"/picture";
                		friend.name = jarray.getJSONObject(i).getJSONObject("user").get("name").toString();
                		friend.rank = (i+1);
                		friend.score = Integer.valueOf(String.valueOf(jarray.getJSONObject(i).get("score")));
                		friend.id = jarray.getJSONObject(i).getJSONObject("user").get("id").toString();
                		friendList.add(friend);
                		Log.v("FACEBOOK_ID", friend.score + "_SCORE");
                		}
                		
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                	FacebookRequestError error = response.getError();
                	// The adapter is replaced only when the response carries no error, so a failed
                	// request leaves the previous list shown.
                	if(error == null) {
                	FriendScoreArrayAdapter adapter = new FriendScoreArrayAdapter(LeaderboardActivity.this, R.layout.leaderboard_item, friendList);
                	listView.setAdapter(adapter);
                	}  
                }
            });
            Request.executeBatchAsync(scoresRequest);
        
    }
    /**
     * Returns true when every element of subset is in superset. An empty subset yields true, and
     * ["user_friends"] checked against ["public_profile"] yields false.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    public void setScore() {
        List<String> permissions = Session.getActiveSession().getPermissions();
        if (!isSubsetOf(PERMISSIONS, permissions)) {
            return;
        } else {
        	//set score:
        	String prefName = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE).getString("userID", null);
        	SharedPreferences sharedPref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        	final SharedPreferences.Editor editor = sharedPref.edit();
            Bundle fbParams = new Bundle();
            fbParams.putString("score", ""+sharedPref.getInt("highScoree", 0));
            Request postScoreRequest = new Request(Session.getActiveSession(), "me/scores",
                fbParams, HttpMethod.POST, new Request.Callback() 
            {
                public void onCompleted(Response response) {
                	FacebookRequestError error = response.getError();
                	if(error == null) {
                	// posteed is set only after an error-free response, recording that this score
                	// reached the server.
                	editor.putBoolean("posteed", true);
                	editor.commit();
                	}
                }
            });
            // The request is sent only when posteed is stored as false; with no stored value the
            // default true applies and nothing is sent.
            if (!sharedPref.getBoolean("posteed", true)) Request.executeBatchAsync(postScoreRequest);
        }
    }

	@Override
	public void onInterstitialShow(String actionID) {

	}

	@Override
	public void onInterstitialClose(String actionID) {
		// Only the interstitial opened from onBackPressed, matched by its Back action id, finishes
		// the screen when it closes.
		if (actionID.equalsIgnoreCase(getString(R.string.Back))) {
			finish();
		}
	}	

	@Override
	public void onBackPressed() {
		if(MainActivity.adsOn) {
			// When the interstitial is shown, finishing is left to onInterstitialClose; when it
			// cannot be shown, or ads are off, the screen closes at once.
			if(WAMS.getInstance().showInterstitial(this, getString(R.string.Back),this)) {
			}
			else {
				finish();
			}
		}
		else {
			finish();
		}
	}
	
	@Override
	public void onRewardForVideo(String actionID) {

	}

	@Override
	public void onWAMSReady(boolean ready) {

	}

	@Override
	public void onWAMSBannerReady(String actionID) {
		
		// The banner is requested even with ads off, but it is attached only when it is non-null
		// and adsOn is set; removeAllViews keeps a single banner in the holder.
		View banner = WAMS.getInstance().addBanner(LeaderboardActivity.this, getString(R.string.Banner));
		
	    if (banner != null && MainActivity.adsOn) {
	    	adHolder.setVisibility(View.VISIBLE);
	    	adHolder.removeAllViews();
	    	adHolder.addView(banner);
	    }
	}

	@Override
	public void onAppStartLoaded(int index, ProviderManager providerManager) {

	}

	@Override
	public void onAppStartReady(boolean ready) {

	}

	@Override
	public void onAppStartAllFailed() {

	}
}
