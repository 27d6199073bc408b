/*
 * Runs the spinner screen. Pressing the fan button starts a looping sound. Releasing it starts an
 * endless rotation animation and shows a speed slider, and each slider step then sets the sound's
 * playback rate, the animation's duration and the vibration length. State is shared with
 * MainActivity through static fields: the SoundPool SP, two stream ids, the spinner choice flags,
 * SpeedUnlocked, ads and unlock. The lifecycle callbacks stop sound and vibration, and onResume
 * replays loops whose ids are still set. Navigation and the speed gate are reported to the host
 * through OnSelectedButtonListener.
 */
package com.elraria.fanblowssimulator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GameFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    ImageButton btn_fan;
    ImageView Spinner;
    ImageView btn_lock_speed;
    Display display;
    /**
     * Created on the first release of the fan button and null until then, so every use is guarded
     * by spin_1.
     */
    ObjectAnimator rotate_spinner_1;
    /**
     * Set once the rotation has started and never cleared here, so later releases do not create a
     * second animator.
     */
    private boolean spin_1;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen",null /* class override */);

        // Declared final so the anonymous touch listeners below can call it, and the host activity
        // must implement the interface.
        final OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onAnalytics("GameScreen");

        display = getActivity().getWindowManager().getDefaultDisplay();


        final SeekBar speed_bar = rootView.findViewById(R.id.speed_bar);
        speed_bar.setOnSeekBarChangeListener(this);

        final Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);


        // Picks which spinner and fan button pair to show. If both flags are true, the second
        // block runs last and wins.
        if (MainActivity.Spinner1Choosen) {
            Spinner = rootView.findViewById(R.id.Spinner);
            btn_fan = rootView.findViewById(R.id.btn_fan);
        }
        if (MainActivity.Spinner2Choosen) {
            Spinner = rootView.findViewById(R.id.Spinner_2);
            btn_fan = rootView.findViewById(R.id.btn_fan_2);
        }
        Spinner.setVisibility(View.VISIBLE);
        btn_fan.setVisibility(View.VISIBLE);


        ImageButton Back = rootView.findViewById(R.id.back);
        btn_lock_speed = rootView.findViewById(R.id.btn_lock_speed);


        // Returning false from onTouch leaves the event unconsumed, so the button's own touch
        // handling still runs.
        btn_fan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Loop -1 makes SoundPool repeat until stopped. The id is kept so setRate,
                        // pause and stop can reach the stream, and a loop already playing is kept.
                        if (MainActivity.SpinnerStreamID == 0) {
                            MainActivity.SpinnerStreamID = MainActivity.SP.play(MainActivity.Spinner_snd, 1, 1, 0, -1, 1);
                        }

                        break;
                    // Releasing the fan shows the slider, and it shows the lock icon only while
                    // higher speeds are locked.
                    case MotionEvent.ACTION_UP:

                        speed_bar.setVisibility(View.VISIBLE);
                        if (!MainActivity.SpeedUnlocked) {
                            btn_lock_speed.setVisibility(View.VISIBLE);
                        }
                        if (!spin_1) {
                            spin_1 = true;
                            vibrator.vibrate(500);
                            // The view rotates from 200000 to 0 degrees over 150000 ms, about 1.33
                            // degrees per ms. The slider later shortens the duration over the same
                            // sweep, so at 50000 ms the speed is 4 degrees per ms, three times
                            // faster.
                            rotate_spinner_1 = ObjectAnimator.ofFloat(Spinner, "rotation", 200000f, 0f);
                            rotate_spinner_1.setDuration(150000);
                            rotate_spinner_1.setRepeatCount(ValueAnimator.INFINITE);
                            rotate_spinner_1.start();
                        }

                        break;
                }

                return false;
            }
        });


        // Hides the same view held in btn_lock_speed, so the lock icon never appears once speed is
        // unlocked.
        if (MainActivity.SpeedUnlocked) {
            ImageView btn_lock = rootView.findViewById(R.id.btn_lock_speed);
            btn_lock.setVisibility(View.INVISIBLE);
        }


        Back.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // Index 0 is sent when the Back button is released.
                        listener.onGameFragment(0);


                        break;
                }
                return false;
            }
        });


        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loops but keeps their ids nonzero, so onResume can tell which loops were
        // playing and restart them.
        if (MainActivity.SpinnerStreamID != 0) {
            MainActivity.SP.stop(MainActivity.SpinnerStreamID);
        }
        if (MainActivity.SpinnerStreamID_1 != 0) {
            MainActivity.SP.stop(MainActivity.SpinnerStreamID_1);
        }

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both ids are reset to 0 here, so the next fan press in a new fragment starts a fresh
        // loop.
        if (MainActivity.SpinnerStreamID != 0) {
            MainActivity.SP.stop(MainActivity.SpinnerStreamID);
            MainActivity.SpinnerStreamID = 0;
        }
        if (MainActivity.SpinnerStreamID_1 != 0) {
            MainActivity.SP.stop(MainActivity.SpinnerStreamID_1);
            MainActivity.SpinnerStreamID_1 = 0;
        }
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each replayed loop gets a new stream id and starts at rate 1, whatever the slider shows,
        // until the slider next changes.
        if (MainActivity.SpinnerStreamID != 0) {
            MainActivity.SpinnerStreamID = MainActivity.SP.play(MainActivity.Spinner_snd, 1, 1, 0, -1, 1);
        }
        if (MainActivity.SpinnerStreamID_1 != 0) {
            MainActivity.SpinnerStreamID_1 = MainActivity.SP.play(MainActivity.Spinner_snd, 1, 1, 0, -1, 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only SpinnerStreamID is reset here, so after a stop onResume replays only the
        // SpinnerStreamID_1 loop if it was set.
        if (MainActivity.SpinnerStreamID != 0) {
            MainActivity.SP.stop(MainActivity.SpinnerStreamID);
            MainActivity.SpinnerStreamID = 0;
        }
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Gate for locked speeds: reaching step 6 or more while speed is locked and ads is false
        // sets unlock to 3, sends index 2 to the host and sets ads to true.
        if (progress >= 6 && !MainActivity.SpeedUnlocked && !MainActivity.ads) {

            OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
            MainActivity.unlock = 3;
            // setProgress(0) calls onProgressChanged again with progress 0 before returning, so
            // the rate drops to 0.5 and the duration to 150000. This outer call then matches
            // nothing, because steps 6 to 8 need SpeedUnlocked.
            seekBar.setProgress(0);
            listener.onGameFragment(2);


            // With ads true and speed still locked, a later move to step 7 passes this gate and
            // matches no branch, so the step 5 settings stay in effect.
            MainActivity.ads = true;

        }


        // Steps 0 to 5 raise the rate by 0.2 from 0.5 and shorten the duration by 10000 ms from
        // 150000. For example, step 3 gives rate 1.1 and 120000 ms.
        if (progress == 0) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 0.5f);
            if (spin_1) {
                rotate_spinner_1.setDuration(150000);
            }
            vibrator.vibrate(500);
        } else if (progress == 1) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 0.7f);
            if (spin_1) {
                rotate_spinner_1.setDuration(140000);
            }
            vibrator.vibrate(500);
        } else if (progress == 2) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 0.9f);
            if (spin_1) {
                rotate_spinner_1.setDuration(130000);
            }
            vibrator.vibrate(500);
        } else if (progress == 3) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 1.1f);
            if (spin_1) {
                rotate_spinner_1.setDuration(120000);
            }
            vibrator.vibrate(500);
        } else if (progress == 4) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 1.3f);
            if (spin_1) {
                rotate_spinner_1.setDuration(110000);
            }
            vibrator.vibrate(1000);
        } else if (progress == 5) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 1.5f);
            if (spin_1) {
                rotate_spinner_1.setDuration(100000);
            }
            vibrator.vibrate(1000);
        } else if (progress == 6 && MainActivity.SpeedUnlocked) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 1.7f);
            if (spin_1) {
                rotate_spinner_1.setDuration(90000);
            }
            vibrator.vibrate(5000);
        } else if (progress == 7 && MainActivity.SpeedUnlocked) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 1.9f);
            if (spin_1) {
                rotate_spinner_1.setDuration(75000);
            }
            vibrator.vibrate(15000);
        } else if (progress == 8 && MainActivity.SpeedUnlocked) {
            MainActivity.SP.setRate(MainActivity.SpinnerStreamID, 2.0f);
            if (spin_1) {
                rotate_spinner_1.setDuration(50000);
            }
            vibrator.vibrate(30000);
        }
    }

    /**
     * All slider handling happens in onProgressChanged, so the start and stop of a drag need no
     * action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
