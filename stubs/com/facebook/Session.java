// Stand-in for the Facebook Android SDK 3.x Session: no network; sign-in is a local account
// name (see widget.LoginButton), and permissions asked for are granted as by a user tapping
// allow. State changes reach the callbacks of resumed UiLifecycleHelpers later, through the
// main looper, for the session that is active at that time.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
        }
    }

    private static Session activeSession;
    private static final Set<StatusCallback> resumedCallbacks = new LinkedHashSet<StatusCallback>();

    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();
    private String accountId;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    /**
     * Only clears this object; the SDK also wipes the cached access token.
     */
    public void closeAndClearTokenInformation() {
        accountId = null;
        permissions.clear();
        setState(SessionState.CLOSED);
    }

    /** Grants the permissions asked for; a grant that adds any updates the token. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            return;
        }
        boolean added = false;
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
                added = true;
            }
        }
        if (added) {
            state = SessionState.OPENED_TOKEN_UPDATED;
            notifyLater(state);
        }
    }

    /** Signs the given account in (LoginButton's local sign-in) and registers it with LocalGraph. */
    public void openForAccount(String id, String name, List<String> readPermissions) {
        LocalGraph.addAccount(id, name);
        accountId = id;
        permissions.clear();
        permissions.addAll(readPermissions);
        setState(SessionState.OPENED);
    }

    String getAccountId() {
        return accountId;
    }

    static void addResumedCallback(StatusCallback callback) {
        resumedCallbacks.add(callback);
    }

    static void removeResumedCallback(StatusCallback callback) {
        resumedCallbacks.remove(callback);
    }

    private void setState(SessionState newState) {
        if (state != newState) {
            state = newState;
            notifyLater(newState);
        }
    }

    private void notifyLater(final SessionState newState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (activeSession != Session.this) {
                    return;
                }
                for (StatusCallback callback : new ArrayList<StatusCallback>(resumedCallbacks)) {
                    if (resumedCallbacks.contains(callback)) {
                        callback.call(Session.this, newState, null);
                    }
                }
            }
        });
    }
}
