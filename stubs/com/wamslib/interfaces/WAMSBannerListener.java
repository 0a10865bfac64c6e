// Stand-in for the WAMS ad mediation library's banner listener: a screen implementing it is
// told a (placeholder) banner is ready each time it resumes (see com.wamslib.WAMS).
package com.wamslib.interfaces;

public interface WAMSBannerListener {
    void onWAMSBannerReady(String actionID);
}
