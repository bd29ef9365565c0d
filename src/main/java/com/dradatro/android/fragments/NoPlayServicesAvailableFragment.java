/*
 * Builds its whole view in code, a single centred TextView showing the play_services_not_available
 * string, with no layout file and no arguments, so newInstance only calls the constructor.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;

/**
 * Shown in place of the map when Google Play services are missing.
 */
public class NoPlayServicesAvailableFragment extends Fragment {

    public static NoPlayServicesAvailableFragment newInstance() {
        return new NoPlayServicesAvailableFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.play_services_not_available);
        return text;
    }
}
