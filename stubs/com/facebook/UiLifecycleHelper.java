// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: makes an active local Session
// where there is none, and lets its callback hear the active session's state changes while the
// activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        if (callback != null) {
            Session.addResumedCallback(callback);
        }
    }

    public void onPause() {
        Session.removeResumedCallback(callback);
    }

    /**
     * Empty, while the SDK passes the result on to the active session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Saves nothing; the SDK stores the session in the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        Session.removeResumedCallback(callback);
    }
}
