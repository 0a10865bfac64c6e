// Stand-in for the WAMS ad mediation library's WAMSActivity: an Activity with empty ad
// callbacks that gets the placeholder banner each time it resumes (see WAMS).
package com.wamslib;

import android.app.Activity;
import android.os.Bundle;

import com.wamslib.interfaces.WAMSBannerListener;
import com.wamslib.interfaces.WAMSInterstitialListener;
import com.wamslib.interfaces.WAMSReadyListener;
import com.wamslib.manager.ProviderManager;

public class WAMSActivity extends Activity implements WAMSInterstitialListener, WAMSReadyListener,
        WAMSBannerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAMS.deliverBanners(this);
    }

    public void onInterstitialShow(String actionID) {
    }

    public void onInterstitialClose(String actionID) {
    }

    public void onRewardForVideo(String actionID) {
    }

    public void onWAMSReady(boolean ready) {
    }

    public void onAppStartLoaded(int index, ProviderManager providerManager) {
    }

    public void onAppStartReady(boolean ready) {
    }

    public void onAppStartAllFailed() {
    }

    public void onWAMSBannerReady(String actionID) {
    }
}
