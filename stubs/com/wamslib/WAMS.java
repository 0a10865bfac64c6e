// Stand-in for the WAMS ad mediation library: there is no ad network. Every resumed screen that
// implements WAMSBannerListener is told, through the main looper, that a banner is ready, and
// addBanner gives a plain placeholder view with the word "Ad"; interstitials never fill.
package com.wamslib;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wamslib.interfaces.WAMSBannerListener;
import com.wamslib.interfaces.WAMSInterstitialListener;
import com.wamslib.interfaces.WAMSReadyListener;
import com.wamslib.manager.ProviderManager;

public class WAMS {
    private static final String BANNER = "Banner";
    private static WAMS instance;
    private static Application watchedApplication;
    private boolean showLog;

    public static synchronized WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    public void init(Activity activity, WAMSReadyListener readyListener,
                     WAMSInterstitialListener interstitialListener) {
        deliverBanners(activity);
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy(Activity activity) {
    }

    public View addBanner(Activity activity, String actionID) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 213, 79));
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density)));
        return banner;
    }

    public boolean showInterstitial(Activity activity, String actionID,
                                    WAMSInterstitialListener listener) {
        if (showLog) {
            Log.d("WAMS", "no interstitial for " + actionID);
        }
        return false;
    }

    public void showInterstitialAtStart(Activity activity, WAMSInterstitialListener listener,
                                        ProviderManager providerManager) {
    }

    public void loadInterstitialAtStart(Activity activity, WAMSInterstitialListener listener) {
    }

    /** Watches the activity's application (once per Application) to hand out banners. */
    static void deliverBanners(Activity activity) {
        Application application = activity.getApplication();
        if (application != null && application != watchedApplication) {
            watchedApplication = application;
            application.registerActivityLifecycleCallbacks(new BannerDelivery());
        }
    }

    private static class BannerDelivery implements Application.ActivityLifecycleCallbacks {
        public void onActivityResumed(final Activity activity) {
            if (activity instanceof WAMSBannerListener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!activity.isDestroyed()) {
                            ((WAMSBannerListener) activity).onWAMSBannerReady(BANNER);
                        }
                    }
                });
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
