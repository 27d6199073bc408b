// Stand-in for the AdMob SDK (play-services-ads is not served here): reaches no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
