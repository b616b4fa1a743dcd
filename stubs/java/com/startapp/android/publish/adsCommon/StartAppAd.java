// Stand-in for the StartApp ad SDK's interstitial ad: no ad content and no network. loadAd()
// makes it ready; showAd() reports displayed and then hidden at once, so the code the app runs
// behind the ad still runs. Written for this build from how the app calls it.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * When ready: adDisplayed then adHidden, synchronously, and the ad is used up (call loadAd()
     * again for the next one). When not ready: adNotDisplayed and false.
     */
    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return false;
        }
        ready = false;
        if (listener != null) {
            listener.adDisplayed(this);
            listener.adHidden(this);
        }
        return true;
    }
}
