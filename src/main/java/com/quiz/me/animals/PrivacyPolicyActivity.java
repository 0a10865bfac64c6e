/*
 * Shows the privacy policy by inflating its layout once on creation; the screen keeps no state of
 * its own.
 */
package com.quiz.me.animals;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy; the layout's text view holds the policy string itself.
 */
public class PrivacyPolicyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
	}
}
