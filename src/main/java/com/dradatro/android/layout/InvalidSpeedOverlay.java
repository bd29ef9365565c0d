package com.dradatro.android.layout;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.roadbike.pro.R;

/**
 * Tells the user that the session's speed is not plausible for the sport. Its button closes the
 * overlay and then runs the given action.
 */
public class InvalidSpeedOverlay extends Overlay {

    public InvalidSpeedOverlay(Activity activity, final Runnable onButtonClicked) {
        super(activity, R.layout.overlay_invalid_speed);

        getView().findViewById(R.id.invalid_speed_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onButtonClicked.run();
            }
        });
    }
}
