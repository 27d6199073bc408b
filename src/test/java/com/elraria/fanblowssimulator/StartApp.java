package com.elraria.fanblowssimulator;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.measurement.AppMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (not a test): Robolectric, standing in for the phone, starts the
 * activity that the manifest's launcher intent names, as Android would, and prints what the start
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Application context = RuntimeEnvironment.getApplication();
        // What Android does for an installed app: grant its normal permissions and bind the
        // measurement service that its manifest declares for Firebase Analytics.
        shadowOf(context).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        AppMeasurementService service = Robolectric.setupService(AppMeasurementService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, AppMeasurementService.class),
                service.onBind(new Intent("com.google.android.gms.measurement.START")));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch().get();
        System.out.println("Started " + activity.getLocalClassName() + "; the screen shows:");
        print(activity.findViewById(android.R.id.content), "");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
