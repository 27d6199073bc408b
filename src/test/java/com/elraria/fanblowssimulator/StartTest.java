/*
 * Checks a launch from the launcher intent: saved unlocks and the rating flag are read into
 * MainActivity's statics, the window is fullscreen, and the camera permission is requested. It
 * then checks the start screen's buttons. More and Rate only raise the interstitial counter, Rate
 * also opens the store page, and Start takes the ad turn and opens the selection screen.
 */
package com.elraria.fanblowssimulator;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launchOpensTheStartScreenWithWhatWasSavedAndAsksForTheCamera() throws Exception {
        // Activity.getPreferences uses a file named after the activity's class, hence
        // "MainActivity". commit() writes the values synchronously, before the launch reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
                .putBoolean("locked_Spinner2", true).putBoolean("locked_rate", false).commit();
        start();

        assertTrue(screen() instanceof StartFragment);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(MainActivity.Spinner2Unlocked);
        assertFalse(MainActivity.SpeedUnlocked);
        assertFalse(MainActivity.Rate);
        assertNotNull(MainActivity.SP);
        // The camera is requested at launch. isPermission stays false until a result with request
        // code 10 grants it.
        assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isPermission);
        activity.onRequestPermissionsResult(10, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isPermission);
    }

    @Test
    public void startScreenButtonsCountOpenTheStoreAndGoOn() throws Exception {
        start();
        Button start = view(R.id.btn_start);
        assertEquals("START", start.getText().toString());
        assertSame(MainActivity.UI_Font, start.getTypeface());

        tap(R.id.btn_more);
        assertEquals(1, MainActivity.InterstitialCounter);
        assertTrue(screen() instanceof StartFragment);

        tap(R.id.btn_rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the app's own package id as the id query parameter.
        assertTrue(store.getDataString().endsWith("?id=com.elraria.fanblowssimulator"));
        assertEquals(2, MainActivity.InterstitialCounter);

        tap(R.id.btn_start);
        assertTrue(screen() instanceof SelectedFragment);
        // With two counted taps already made, Start takes the ad turn and the counter goes back to
        // 0.
        assertEquals(0, MainActivity.InterstitialCounter);
    }
}
