/*
 * Shows the spinner selection screen: the player taps one of two spinners, the tapped one switches
 * to its highlighted drawable, and Next appears. Every button reports to the hosting activity
 * through OnSelectedButtonListener: Next with index 2, Back with 0, and a tap on the still-locked
 * second spinner with 1 after setting MainActivity.unlock to 1, which opens the unlock dialog. The
 * choice itself is kept in MainActivity's static Spinner1Choosen and Spinner2Choosen flags, and
 * clicks play through MainActivity's shared sound pool.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectedFragment extends Fragment {

   // Initialize FireBase;
   private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Take XML for our layout;
        final View rootView =  inflater.inflate(R.layout.fragment_selected, container, false);

        // Names this screen for analytics and reports it to the activity, which sends it with its
        // exit event on stop.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        mFirebaseAnalytics.setCurrentScreen(getActivity(),"SelectScreen", null);

        // The host activity must implement OnSelectedButtonListener, or this cast throws.
        final OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        listener.onAnalytics("SelectScreen");

        // Both choices are cleared each time this view is built, and Next stays hidden, so a
        // spinner must be tapped again before moving on.
        MainActivity.Spinner1Choosen = false;
        MainActivity.Spinner2Choosen = false;

        // Spinner2Unlocked is read only when the view is built; an unlock while this screen shows
        // hides the lock icon from the activity instead.
        if (MainActivity.Spinner2Unlocked) {

            ImageView lock = rootView.findViewById(R.id.btn_lock_2);

            lock.setVisibility(View.INVISIBLE);
        }

        // Init buttons;
        final ImageButton Next = rootView.findViewById(R.id.btn_next);
        final ImageButton Back = rootView.findViewById(R.id.btn_back);

        Next.setVisibility(View.INVISIBLE);

        // Init spinners;
        final   ImageButton spinner_1            = rootView.findViewById(R.id.spinner_1);
        final   ImageButton spinner_2            = rootView.findViewById(R.id.spinner_2);
        // Default buttons Color;

        spinner_1.setBackgroundResource(R.drawable.object1_1);
        spinner_2.setBackgroundResource(R.drawable.object2_1);

        // SetEvents;
        spinner_1.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press plays the click; release makes the selection.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

                        break;
                    case MotionEvent.ACTION_UP:

                        // A pick counts toward the activity's ad counter, so a later navigation
                        // through showADS or showGoogleADS can show an ad.
                        MainActivity.InterstitialCounter ++;

                        spinner_1.setBackgroundResource(R.drawable.object1_2);
                        spinner_2.setBackgroundResource(R.drawable.object2_1);

                        MainActivity.Spinner1Choosen = true;
                        MainActivity.Spinner2Choosen = false;

                        Next.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();

                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "type");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "spinner_1");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");

                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        break;

                }
                // Returning false leaves the event unconsumed, so the button keeps its default
                // touch handling.
                return false;
            }
        });

        spinner_2.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

                        break;
                    case MotionEvent.ACTION_UP:

                        // A locked tap sets unlock to 1 so onDialogSelected unlocks the second
                        // spinner, and index 1 opens the unlock dialog, which adds to the ad
                        // counter itself; the current selection is left unchanged.
                        if (MainActivity.Spinner2Unlocked == false){

                            MainActivity.unlock = 1;

                            listener.onSelectedFragment(1);

                        }else{
                            MainActivity.InterstitialCounter ++;

                            spinner_1.setBackgroundResource(R.drawable.object1_1);
                            spinner_2.setBackgroundResource(R.drawable.object2_2);

                            MainActivity.Spinner1Choosen = false;
                            MainActivity.Spinner2Choosen = true;
                            Next.setVisibility(View.VISIBLE);
                        }

                        // This event is logged on every release, locked or not.
                        Bundle bundle = new Bundle();

                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "type");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "spinner_2");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");

                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        break;
                }
                return false;
            }
        });

        Next.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

                        break;
                    case MotionEvent.ACTION_UP:

                        // Index 2 leads to the game screen through the activity's Google-only ad
                        // path.
                        listener.onSelectedFragment(2);

                        break;
                }
                return false;
            }
        });

        Back.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Back reacts only to release and plays no click here, since
                    // onSelectedFragment(0) calls onBackPressed, which plays it.
                    case MotionEvent.ACTION_UP:

                        listener.onSelectedFragment(0);

                        break;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
