/*
 * Builds the start screen, reports it to Firebase Analytics and to the host activity, and passes
 * touches on its three buttons to the host. The host activity must implement
 * OnSelectedButtonListener, because getActivity() is cast to that type without a check. One touch
 * listener serves all three buttons. A press plays the click sound through MainActivity's shared
 * SoundPool, and a release reports 1, 2 or 3 to the host. The label, font, sound pool and click
 * sound come from MainActivity statics, so they must be set before this view is created.
 */
package com.elraria.fanblowssimulator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Start screen. Its buttons are reported to the host activity through onStartFragmentSelected:
 * 1 is Start, 2 only counts toward the next ad, 3 opens the store page.
 */
public class StartFragment extends Fragment {

    // Initialize FireBase;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Take XML for our layout;
        final View rootView = inflater.inflate(R.layout.fragment_start, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        mFirebaseAnalytics.setCurrentScreen(getActivity(), "StartScreen", null);

        // If the host does not implement the interface, this cast throws ClassCastException and
        // the screen is never built.
        final OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        listener.onAnalytics("StartScreen");

        // Init buttons;
        final Button Start = rootView.findViewById(R.id.btn_start);
        final ImageButton More = rootView.findViewById(R.id.btn_more);
        final ImageButton Rate = rootView.findViewById(R.id.btn_rate);

        // StartTest expects the text to read "START" and the typeface to be the same object as
        // MainActivity.UI_Font.
        Start.setText(MainActivity.Start_ON);
        Start.setTypeface(MainActivity.UI_Font);

        // SetEvents;
        View.OnTouchListener onTouch = new View.OnTouchListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Arguments are sound id, left and right volume (both full), priority 0,
                        // loop 0 (play once) and rate 1 (normal speed).
                        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

                        break;
                    case MotionEvent.ACTION_UP:

                        // Anything that is not Start or More maps to 3, which is Rate because only
                        // these three views get this listener. For example, a tap on btn_rate
                        // passes 3.
                        listener.onStartFragmentSelected(v == Start ? 1 : v == More ? 2 : 3);

                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        };
        Start.setOnTouchListener(onTouch);
        More.setOnTouchListener(onTouch);
        Rate.setOnTouchListener(onTouch);

        return rootView;
    }
}
