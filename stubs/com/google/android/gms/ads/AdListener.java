// Stand-in for the AdMob SDK (play-services-ads is not served here): reaches no ad network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
