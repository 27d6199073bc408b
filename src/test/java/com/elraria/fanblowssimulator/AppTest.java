package com.elraria.fanblowssimulator;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the app started from its launcher intent, and a finger on its views.
 */
abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    void start() throws ClassNotFoundException {
        // MainActivity's static fields outlive it in one test run; a new install has them unset.
        MainActivity.InterstitialCounter = 0;
        MainActivity.ads = false;
        MainActivity.SpinnerStreamID = 0;
        controller = StartApp.launch();
        activity = controller.get();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    Fragment dialog(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The activity's own preferences (getPreferences), where the unlocks and the Rate flag go. */
    SharedPreferences saved() {
        return activity.getPreferences(0);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void tap(int id) {
        tap(view(id));
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    static void tap(View view) {
        touch(view);
        idle();
    }

    /** Runs what was posted, such as fragment transactions, and also runs animations to their end. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under the tag, such as the ad stand-ins' and Firebase's own lines. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void touch(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
    }
}
