/*
 * Checks how Back works on each screen, when the rating dialog appears after game exits, and which
 * settings are restored from preferences on a new launch. The exitGame helper runs one full round
 * from the selection screen into a game and back. Rate_count is set directly so that the next exit
 * is the one that shows the dialog.
 */
package com.elraria.fanblowssimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back, the rating prompt and what survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class BackTest extends AppTest {
    /**
     * The tag under which the rating dialog fragment is looked up; the spelling must match the tag
     * the app uses.
     */
    static final String RATING = "fragment_dialog_raiting";

    /** From the selection screen: plays fan 1 and leaves the game by its own back button. */
    void exitGame() {
        // Precondition: the selection screen is showing. Fan 1 needs no unlock, so no dialog gets
        // in the way.
        tap(R.id.spinner_1);
        tap(R.id.btn_next);
        tap(R.id.back);
    }

    @Test
    public void backClosesADialogFirstThenStepsBackAndLeaves() throws Exception {
        start();
        tap(R.id.btn_start);
        tap(R.id.spinner_2);
        // With the unlock dialog open, Back only removes the dialog and the selection screen
        // stays.
        back();
        assertNull(dialog("fragment_dialog"));
        assertTrue(screen() instanceof SelectedFragment);

        tap(R.id.spinner_1);
        tap(R.id.btn_next);
        back();
        assertTrue(screen() instanceof SelectedFragment);
        tap(R.id.btn_back);
        assertTrue(screen() instanceof StartFragment);
        assertFalse(activity.isFinishing());
        back();
        // Back on the start screen is the only step here that finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogOnTheFourthGameExit() throws Exception {
        start();
        tap(R.id.btn_start);
        for (int exit = 1; exit <= 3; exit++) {
            exitGame();
        }
        assertNull(dialog(RATING));
        exitGame();
        assertNotNull(dialog(RATING));
        assertTrue(screen() instanceof SelectedFragment);
        back();
        assertNull(dialog(RATING));

        // Rate_count is set to 3 before each round so the following exit counts as the fourth and
        // shows the dialog again. For each of these buttons the test expects the dialog to close
        // and Rate to stay true.
        for (int button : new int[] {R.id.textViewLATER, R.id.dialogLayout, R.id.textViewYES}) {
            MainActivity.Rate_count = 3;
            exitGame();
            tap(dialog(RATING).getView().findViewById(button));
            assertNull(dialog(RATING));
            assertTrue(MainActivity.Rate);
        }
        // One of the dialog's buttons is expected to have opened a store page with an ACTION_VIEW
        // intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        MainActivity.Rate_count = 3;
        exitGame();
        tap(R.id.textViewNO);
        // NO turns Rate off, and afterwards even a fourth exit shows no dialog.
        assertFalse(MainActivity.Rate);
        MainActivity.Rate_count = 3;
        exitGame();
        assertNull(dialog(RATING));

        start();
        assertFalse(MainActivity.Rate);
    }

    @Test
    public void unlocksAndTheExitCountSurviveARestart() throws Exception {
        start();
        // A non-empty game id makes UnityAds.isReady() true, so the rewarded unlocks below
        // succeed.
        UnityAds.initialize(activity, activity.getString(R.string.Unity_ID), null);
        tap(R.id.btn_start);
        tap(R.id.spinner_2);
        tap(R.id.textViewYES);
        tap(R.id.spinner_2);
        tap(R.id.btn_next);
        touch(view(R.id.btn_fan_2));
        ((SeekBar) view(R.id.speed_bar)).setProgress(6);
        idle();
        tap(R.id.textViewYES);
        tap(R.id.back);
        controller.pause().stop().destroy();

        // The statics are cleared to mimic a fresh process, so the checks after start() can only
        // pass if the values are read back from preferences. Rate_count is 1 from the single game
        // exit.
        MainActivity.Spinner2Unlocked = false;
        MainActivity.SpeedUnlocked = false;
        MainActivity.Rate_count = 0;
        start();
        assertTrue(MainActivity.Spinner2Unlocked);
        assertTrue(MainActivity.SpeedUnlocked);
        assertEquals(1, MainActivity.Rate_count);
    }
}
