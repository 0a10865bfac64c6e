// Stand-in for the Facebook Android SDK 3.x WebDialog (app requests): no web view; a plain
// dialog names the other accounts of the local graph (com.facebook.LocalGraph) as the friends
// invited. Send completes with "request" and "to[i]" (their ids); Cancel without "request".
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.LocalGraph;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Map;

/**
 * Not a Dialog subclass, unlike the SDK's WebDialog, so only show is offered.
 */
public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static long lastRequestId = System.currentTimeMillis();

    private final AlertDialog dialog;

    WebDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            final Map<String, String> friends = LocalGraph.friendsOf(session);
            String message = parameters == null ? null : parameters.getString("message");
            String text = (message == null ? "" : message + "\n\n")
                    + "To: " + TextUtils.join(", ", new ArrayList<String>(friends.values()));
            return new WebDialog(new AlertDialog.Builder(context)
                    .setTitle("Invite friends")
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle values = new Bundle();
                            values.putString("request", String.valueOf(++lastRequestId));
                            int i = 0;
                            for (String id : friends.keySet()) {
                                values.putString("to[" + i++ + "]", id);
                            }
                            complete(values);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            complete(new Bundle());
                        }
                    })
                    .create());
        }

        private void complete(Bundle values) {
            if (listener != null) {
                // The error is always null; the SDK can pass a FacebookException here.
                listener.onComplete(values, null);
            }
        }
    }
}
