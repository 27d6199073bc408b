package com.elraria.fanblowssimulator;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What reaches the real Firebase Analytics, as Firebase logs it. Firebase keeps its state
 * in statics for the whole JVM, so this class runs in a JVM of its own (pom.xml: reuseForks).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTest {

    @Test
    public void firebaseTakesTheScreensTheChosenFansAndTheLastScreenOnStop() throws Exception {
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        start();
        tap(R.id.btn_start);
        tap(R.id.spinner_1);
        tap(R.id.spinner_2);
        back();
        back();
        controller.pause().stop();

        String[] expected = {
                "Setting current screen to name, class: SelectScreen",
                "Setting current screen to name, class: StartScreen",
                "name=select_content,params=Bundle[{item_name=spinner_1",
                "name=select_content,params=Bundle[{item_name=spinner_2",
                "name=exit_app,params=Bundle[{screen_name=StartScreen"};
        long deadline = System.currentTimeMillis() + 20000;
        for (String message : expected) {
            // Firebase takes the events on its own worker thread.
            while (!String.join("\n", logs("FA")).contains(message) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(message, String.join("\n", logs("FA")).contains(message));
        }
    }
}
