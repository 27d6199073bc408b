// Stand-in for the Appache ads SDK (not served here): reaches no ad network.
// A loaded ad is shown and closed at once.
package com.appache.appacheads;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

public class AdsDialog {
    private AppAcheAdsListener listener;
    private boolean loaded;

    public void setListener(AppAcheAdsListener listener) {
        this.listener = listener;
    }

    public void LoadAd(String adsCode, Context context) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(FragmentManager fragmentManager, String tag) {
        loaded = false;
        Log.i("AppacheAds", "Interstitial shown and closed");
        listener.onAdClosed();
    }
}
