// Stand-in for the Facebook Android SDK 3.x LoginButton: no network; a click while the active
// session is open logs out, otherwise a plain dialog asks for an account name and signs that
// account in locally (one name is one account, see com.facebook.LocalGraph.idForName).
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.LocalGraph;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The label stays as laid out; the SDK button switches between log in and log out text with the
 * session.
 */
public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForClicks();
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<String>(permissions);
    }

    private void listenForClicks() {
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    // Logs out at once; by default the SDK button asks first in a confirm dialog.
                    session.closeAndClearTokenInformation();
                } else {
                    askAccountName();
                }
            }
        });
    }

    private void askAccountName() {
        final EditText input = new EditText(getContext());
        input.setId(android.R.id.edit);
        new AlertDialog.Builder(getContext())
                .setTitle("Sign in")
                .setMessage("Account name")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.length() > 0) {
                            signIn(name);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void signIn(String name) {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session(getContext());
            Session.setActiveSession(session);
        }
        session.openForAccount(LocalGraph.idForName(name), name, readPermissions);
    }
}
