/*
 * Shows a one-screen tour or feature dialog over a transparent window, filled from intent extras.
 * Callers build the launch Intent with IntentBuilder, which resolves strings when its setters run
 * and stores everything under fixed keys. onCreate reads the same keys back to set the title,
 * text, image and logo. It shows the gold button only when a gold intent is present and tracks the
 * screen view under the given name. The close button, or a touch that reaches the root layout,
 * finishes the activity. The gold button starts the gold intent and leaves the dialog open.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.ui.Interpolators;
import com.dradatro.android.common.util.tracking.ScreenTracker;
import com.dradatro.android.roadbike.pro.R;

public class TourDialogActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Strings are looked up through context as soon as their setters are called, so the ids must
     * resolve in that context; image and logo stay resource ids and are 0 when unset.
     */
    public static final class IntentBuilder {
        private Context context;

        private String title;
        private String text;
        private int image = 0;
        private int logo = 0;
        private boolean useLargeLogo = false;
        private String goldInfoText;
        private Intent goldIntent;

        //Default is for New Features.
        private String dialogScreenName = "new_tour";

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder setTitle(int id) {
            title = context.getString(id);
            return this;
        }

        public IntentBuilder setText(int id) {
            text = context.getString(id);
            return this;
        }

        public IntentBuilder setImage(int id) {
            image = id;
            return this;
        }

        public IntentBuilder setLogo(int id) {
            logo = id;
            return this;
        }

        public IntentBuilder setGoldInfoText(int id) {
            goldInfoText = context.getString(id);
            return this;
        }

        public IntentBuilder setGoldIntent(Intent goldIntent) {
            this.goldIntent = goldIntent;
            return this;
        }

        public IntentBuilder setUseLargeLogo(boolean useLargeLogo) {
            this.useLargeLogo = useLargeLogo;
            return this;
        }

        /**
         * set the screen name for the logging
         */
        public IntentBuilder setDialogScreenName(final String dialogScreenName) {
            this.dialogScreenName = dialogScreenName;
            return this;
        }

        /**
         * These keys must match the ones onCreate reads. Every field is written even when unset,
         * so an intent from this builder always carries extras.
         */
        public Intent build() {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("text", text);
            args.putInt("image", image);
            args.putInt("logo", logo);
            args.putBoolean("use_large_logo", useLargeLogo);
            args.putString("gold_info_text", goldInfoText);
            args.putParcelable("gold_intent", goldIntent);
            args.putString("dialog_screen_name", dialogScreenName);

            Intent intent = new Intent(context, TourDialogActivity.class);
            intent.putExtras(args);
            return intent;
        }
    }

    private Intent goldIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dradatro.android.common.R.layout.activity_tour_dialog);

        // Plays the dialog's enter animation on open; 0 means no exit animation for the activity
        // being covered.
        overridePendingTransition(com.dradatro.android.common.R.anim.tour_dialog_enter, 0);

        // Gives the window a transparent background, so only the layout's own views are painted.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Assumes the activity was started from IntentBuilder.build; without extras, bundle is
        // null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        goldIntent = (Intent) bundle.getParcelable("gold_intent");

        View rootLayout = findViewById(com.dradatro.android.common.R.id.tour_dialog_root);
        // onTouch closes the dialog on touches to the root; a touch reaches this listener only
        // when no child view consumes it.
        rootLayout.setOnTouchListener(this);

        final TextView title = (TextView) findViewById(com.dradatro.android.common.R.id.tour_dialog_title);
        title.setText(bundle.getString("title"));

        ((TextView) findViewById(com.dradatro.android.common.R.id.tour_dialog_text)).setText(bundle.getString("text"));

        ((ImageView) findViewById(com.dradatro.android.common.R.id.tour_dialog_image)).setImageResource(bundle.getInt("image"));

        ImageView ivLogo = (ImageView) findViewById(com.dradatro.android.common.R.id.tour_dialog_logo);
        ivLogo.setImageResource(bundle.getInt("logo"));
        if (bundle.getBoolean("use_large_logo")) {
            // Only the height in the layout params changes; it takes effect at the first layout,
            // which has not yet run during onCreate.
            ivLogo.getLayoutParams().height = getResources().getDimensionPixelSize(com.dradatro.android.common.R.dimen.tour_dialog_large_logo_height);
        }

        // The gold row is driven by the intent alone: gold_info_text is applied, and the button
        // gets its click listener, only when there is an intent to start.
        if (goldIntent != null) {
            ((TextView)findViewById(com.dradatro.android.common.R.id.tour_dialog_gold_info_text)).setText(bundle.getString("gold_info_text"));
            findViewById(com.dradatro.android.common.R.id.tour_dialog_gold_button).setOnClickListener(this);
        } else {
            findViewById(com.dradatro.android.common.R.id.tour_dialog_gold_button).setVisibility(View.GONE);
        }

        findViewById(com.dradatro.android.common.R.id.tour_dialog_close).setOnClickListener(this);

        // shrink the title once it is laid out over more than one line
        title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the check runs once, on the first layout pass;
                // getLineCount is only meaningful after layout. The size is set in pixels because
                // getDimensionPixelSize has already converted the dimension.
                title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (title.getLineCount() > 1) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.dradatro.android.common.R.dimen.tour_dialog_title_small_text_size));
                }
            }
        });

        Animation animation = AnimationUtils.loadAnimation(this, com.dradatro.android.common.R.anim.tour_dialog_content_in);
        animation.setInterpolator(Interpolators.getDefaultInterpolator());
        // setAnimation only attaches the animation; it plays once the root is first drawn.
        rootLayout.setAnimation(animation);

        /**
         * logging with a specific screen name
         */
        ScreenTracker.getInstance().trackScreenView(this, bundle.getString("dialog_screen_name"));
    }

    /**
     * Only the close and gold ids are handled. Starting the gold intent does not finish this
     * activity, so returning from it shows the dialog again.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.dradatro.android.common.R.id.tour_dialog_close) {
            finish();
            return;
        } else if (view.getId() == com.dradatro.android.common.R.id.tour_dialog_gold_button) {
            startActivity(goldIntent);
            return;
        }
    }

    /**
     * Finishes on the first event of any kind, usually ACTION_DOWN, and returns true to consume
     * it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == com.dradatro.android.common.R.id.tour_dialog_root) {
            finish();
            return true;
        } else {
            return false;
        }
    }
}
