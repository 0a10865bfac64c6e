// Stand-in for the WAMS ad mediation library's interstitial listener (no ad network: the
// stand-in never shows an interstitial, so these are never called by it).
package com.wamslib.interfaces;

public interface WAMSInterstitialListener {
    void onInterstitialShow(String actionID);

    void onInterstitialClose(String actionID);

    void onRewardForVideo(String actionID);
}
