// Stand-in for the Unity Ads SDK (not served here): reaches no ad network.
// A rewarded ad is ready once initialize was given a game id, and ends at once when shown.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private static boolean initialized;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
        ready = gameId != null && !gameId.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
    }
}
