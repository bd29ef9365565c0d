package com.dradatro.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.fragments.GoProFragment;
import com.dradatro.android.roadbike.pro.R;

/**
 * Shows the pro features page (GoProFragment) on its own screen.
 */
public class GoProActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.go_pro_title);

        // After a recreation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GoProFragment.newInstance())
                    .commit();
        }
    }
}
