// Stand-in for the Appache ads SDK (not served here): reaches no ad network.
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onAdClosed();

    void onFailed();
}
