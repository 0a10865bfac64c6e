// Stand-in for the WAMS ad mediation library's ready listener (no ad network: the stand-in
// loads no start interstitial, so these are never called by it).
package com.wamslib.interfaces;

import com.wamslib.manager.ProviderManager;

public interface WAMSReadyListener {
    void onWAMSReady(boolean ready);

    void onAppStartLoaded(int index, ProviderManager providerManager);

    void onAppStartReady(boolean ready);

    void onAppStartAllFailed();
}
