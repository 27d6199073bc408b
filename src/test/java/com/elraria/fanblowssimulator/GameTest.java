/*
 * Checks the selection and game screens. It covers fan highlighting, rewarded-ad unlocks for fan 2
 * and for speed levels 6 to 8, and how each speed level sets the spin and vibration. It also
 * covers what pause, resume, stop and destroy do to the looping sound and the vibrator. Unlock
 * dialogs are told apart by MainActivity.unlock: 1 for fan 2, 3 for speed. Whether a rewarded ad
 * is ready depends only on whether UnityAds.initialize was given a non-empty game id.
 */
package com.elraria.fanblowssimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** The selection and game screens with their unlocks. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {

    /**
     * Returns the drawable resource the background was built from, which tells the highlighted
     * image (object1_2, object2_2) from the plain one.
     */
    int background(int id) {
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    ShadowVibrator vibrator() {
        return shadowOf(activity.getSystemService(Vibrator.class));
    }

    /**
     * Leaves the game screen with fan 1 touched once, so its sound, spin and vibration have
     * started.
     */
    void playFanOne() throws Exception {
        start();
        tap(R.id.btn_start);
        tap(R.id.spinner_1);
        tap(R.id.btn_next);
        touch(view(R.id.btn_fan));
    }

    @Test
    public void choosingFanOneHighlightsItAndNextOpensItsGame() throws Exception {
        start();
        tap(R.id.btn_start);
        assertEquals(View.INVISIBLE, view(R.id.btn_next).getVisibility());

        tap(R.id.spinner_1);
        assertEquals(R.drawable.object1_2, background(R.id.spinner_1));
        assertEquals(R.drawable.object2_1, background(R.id.spinner_2));
        // The count is 2 because the Start tap and the fan tap are both counted actions.
        assertEquals(2, MainActivity.InterstitialCounter);
        assertEquals(View.VISIBLE, view(R.id.btn_next).getVisibility());

        tap(R.id.btn_next);
        assertTrue(screen() instanceof GameFragment);
        assertEquals(View.VISIBLE, view(R.id.Spinner).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_fan).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Spinner_2).getVisibility());
    }

    @Test
    public void lockedFanTwoIsUnlockedByTheRewardedAd() throws Exception {
        start();
        tap(R.id.btn_start);
        tap(R.id.spinner_2);
        assertEquals(1, MainActivity.unlock);
        // Tapping the dialog's root does not close this dialog, unlike the rating dialog's
        // dialogLayout.
        tap(dialog("fragment_dialog").getView());
        assertNotNull(dialog("fragment_dialog"));

        // The SDK now reports itself initialized but not ready. YES then only shows the load
        // toast, and the dialog stays open with fan 2 still locked.
        UnityAds.initialize(activity, "", null);
        tap(R.id.textViewYES);
        assertEquals(activity.getString(R.string.load), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("fragment_dialog"));
        assertFalse(MainActivity.Spinner2Unlocked);

        MainActivity.ads = true;
        tap(R.id.textViewNO);
        assertNull(dialog("fragment_dialog"));
        // NO closes the dialog and also clears the ads flag that was set just before.
        assertFalse(MainActivity.ads);

        UnityAds.initialize(activity, activity.getString(R.string.Unity_ID), null);
        tap(R.id.spinner_2);
        tap(R.id.textViewYES);
        assertNull(dialog("fragment_dialog"));
        assertTrue(MainActivity.Spinner2Unlocked);
        assertEquals(View.INVISIBLE, view(R.id.btn_lock_2).getVisibility());
        // The unlock is stored as true under the key locked_Spinner2, the value a new launch reads
        // back.
        assertTrue(saved().getBoolean("locked_Spinner2", false));

        tap(R.id.spinner_2);
        assertEquals(R.drawable.object2_2, background(R.id.spinner_2));
        tap(R.id.btn_next);
        assertEquals(View.VISIBLE, view(R.id.Spinner_2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Spinner).getVisibility());
    }

    @Test
    public void touchingTheFanSpinsItAndLevelsZeroToFiveSetTheSpeed() throws Exception {
        playFanOne();
        assertNotEquals(0, MainActivity.SpinnerStreamID);
        // A loop value of -1 makes SoundPool repeat the spinner sound until the stream is stopped.
        assertEquals(-1, shadowOf(MainActivity.SP).getResourcePlaybacks(R.raw.spinner).get(0).loop);
        touch(view(R.id.btn_fan));
        // A second touch on the fan does not start another playback of the sound.
        assertEquals(1, shadowOf(MainActivity.SP).getResourcePlaybacks(R.raw.spinner).size());
        assertEquals(View.VISIBLE, view(R.id.speed_bar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_lock_speed).getVisibility());
        ValueAnimator spin = ((GameFragment) screen()).rotate_spinner_1;
        assertTrue(spin.isStarted());
        assertEquals(ValueAnimator.INFINITE, shadowOf(spin).getActualRepeatCount());
        assertTrue(vibrator().isVibrating());

        SeekBar bar = view(R.id.speed_bar);
        // Level n runs one turn in 150000 - 10000·n ms; for example level 3 gives 120000.
        // Vibration is 500 ms for levels 0 to 3 and 1000 ms for levels 4 and 5.
        long[] durations = {150000, 140000, 130000, 120000, 110000, 100000};
        long[] vibrations = {500, 500, 500, 500, 1000, 1000};
        // The loop counts down from 5 so that each call changes the bar's value. The bar starts at
        // 0, and setProgress(0) on it would not reach the change listener.
        for (int level = 5; level >= 0; level--) {
            bar.setProgress(level);
            assertEquals(durations[level], spin.getDuration());
            assertEquals(vibrations[level], vibrator().getMilliseconds());
        }
    }

    @Test
    public void lockedSpeedAsksOnceThenTheRewardedAdUnlocksLevelsSixToEight() throws Exception {
        playFanOne();
        SeekBar bar = view(R.id.speed_bar);
        bar.setProgress(7);
        idle();
        // A locked level is refused: the bar snaps back to 0 and the speed unlock dialog (unlock
        // 3) opens.
        assertEquals(0, bar.getProgress());
        assertEquals(3, MainActivity.unlock);
        assertNotNull(dialog("fragment_dialog"));
        bar.setProgress(6);
        idle();
        // the game screen and a single dialog
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        UnityAds.initialize(activity, activity.getString(R.string.Unity_ID), null);
        tap(R.id.textViewYES_COURSE);
        assertNull(dialog("fragment_dialog"));
        assertTrue(MainActivity.SpeedUnlocked);
        assertEquals(View.INVISIBLE, view(R.id.btn_lock_speed).getVisibility());
        assertTrue(saved().getBoolean("locked_Speed", false));

        bar.setProgress(8);
        assertEquals(50000, ((GameFragment) screen()).rotate_spinner_1.getDuration());
        // Level 8 gives 50000 ms per turn and 30000 ms of vibration, past the 100000 ms floor of
        // the free levels.
        assertEquals(30000, vibrator().getMilliseconds());
    }

    @Test
    public void pauseResumeStopAndDestroyHandleTheSoundAndVibration() throws Exception {
        playFanOne();
        ShadowSoundPool pool = shadowOf(MainActivity.SP);
        controller.pause();
        // Pause cancels the vibration but keeps the stream id, so resume can start the sound
        // again.
        assertTrue(vibrator().isCancelled());
        assertNotEquals(0, MainActivity.SpinnerStreamID);

        pool.clearPlayed();
        controller.resume();
        assertTrue(pool.wasResourcePlayed(R.raw.spinner));

        // A non-zero value is put in first, so the check after destroy can show it was reset to 0.
        MainActivity.SpinnerStreamID_1 = 7;
        controller.pause().stop();
        assertEquals(0, MainActivity.SpinnerStreamID);
        pool.clearPlayed();
        controller.start().resume();
        assertEquals(1, pool.getResourcePlaybacks(R.raw.spinner).size());
        // After a stop, start and resume play the spinner once more, yet SpinnerStreamID is
        // expected to stay 0.
        assertEquals(0, MainActivity.SpinnerStreamID);

        controller.pause().stop().destroy();
        assertEquals(0, MainActivity.SpinnerStreamID_1);
        assertTrue(vibrator().isCancelled());
    }
}
