/*
 * Caches one leaderboard row's child views, so recycled rows skip findViewById lookups.
 */
package com.quiz.me.animals.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FriendScoreHolder {
    ImageView imgProfilePic;
    TextView txtName;
    TextView txtScore;
    TextView txtRank;
    RelativeLayout leaderboardItemBackground;
}
