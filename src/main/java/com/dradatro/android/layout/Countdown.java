package com.dradatro.android.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;

/**
 * A 3-2-1 countdown shown over the activity, one number a second. When it has run out, the
 * overlay goes away and the listener hears onCountdownFinished; cancel stops it and the listener
 * hears onCountdownCancelled instead.
 */
public class Countdown {

    public interface CountdownListener {
        void onCountdownFinished();

        void onCountdownCancelled();
    }

    private static final int FIRST_NUMBER = 3;
    private static final long STEP_MILLIS = 1000;

    private final Activity activity;
    private final CountdownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Overlay overlay;
    private TextView numberView;
    private int number;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            number--;
            if (number > 0) {
                numberView.setText(String.valueOf(number));
                handler.postDelayed(this, STEP_MILLIS);
            } else {
                running = false;
                overlay.dismiss();
                listener.onCountdownFinished();
            }
        }
    };

    public Countdown(Activity activity, CountdownListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Builds the overlay showing the first number; must run before start.
     */
    public void prepare() {
        overlay = new Overlay(activity, R.layout.overlay_countdown);
        numberView = (TextView) overlay.getView().findViewById(R.id.countdown_number);
        number = FIRST_NUMBER;
        numberView.setText(String.valueOf(number));
    }

    /**
     * Shows the overlay and counts down from the first number.
     */
    public void start() {
        running = true;
        overlay.show();
        handler.postDelayed(tick, STEP_MILLIS);
    }

    /**
     * Stops a running countdown; once it has finished (or before it started) this does nothing.
     */
    public void cancel() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            overlay.dismiss();
            listener.onCountdownCancelled();
        }
    }
}
