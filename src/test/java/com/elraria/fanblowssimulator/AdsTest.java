/*
 * Checks how ads run between screens. The banner loads, each counted tap raises
 * MainActivity.InterstitialCounter, and the next step takes an ad turn that resets the counter.
 * Each interstitial shown logs one line, under "Ads" for AdMob or "AppacheAds" for the other
 * network. The taps are chosen so the log counts show which network took each turn. The last part
 * checks that navigation still goes on when neither network has an ad loaded.
 */
package com.elraria.fanblowssimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appache.appacheads.AdsDialog;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Ads between screens, and the banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    @Test
    public void interstitialsTakeTurnsOnCountedActionsAndTheAppGoesOn() throws Exception {
        start();
        // AdView.loadAd sets a grey background, so a non-null background means the banner's
        // request was made.
        assertNotNull(view(R.id.adView).getBackground());

        tap(R.id.btn_start);
        assertTrue(screen() instanceof SelectedFragment);
        assertEquals(1, MainActivity.InterstitialCounter);
        assertEquals(0, logs("Ads").size());

        tap(R.id.btn_back);
        assertTrue(screen() instanceof StartFragment);
        // Back after one counted tap takes the ad turn: the counter drops from 1 to 0 and one
        // AdMob interstitial is logged.
        assertEquals(0, MainActivity.InterstitialCounter);
        assertEquals(1, logs("Ads").size());

        tap(R.id.btn_more);
        tap(R.id.btn_start);
        assertTrue(screen() instanceof SelectedFragment);
        assertEquals(2, logs("Ads").size());

        tap(R.id.spinner_1);
        tap(R.id.btn_back);
        assertTrue(screen() instanceof StartFragment);
        // This turn went to the other network: the AdMob count stays at 2 while one Appache line
        // appears.
        assertEquals(2, logs("Ads").size());
        assertEquals(1, logs("AppacheAds").size());

        // an ad turn with no ad loaded in either network still moves on
        tap(R.id.btn_more);
        // A new AdsDialog is never given LoadAd, so isLoaded() is false. The field is private, so
        // reflection puts in a fresh InterstitialAd that was never loaded either.
        activity.appacheADS = new AdsDialog();
        Field interstitial = MainActivity.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        interstitial.set(activity, new InterstitialAd(activity));
        tap(R.id.btn_start);
        tap(R.id.btn_back);
        assertTrue(screen() instanceof StartFragment);
    }
}
