/*
 * Builds a single-choice list from the dashboard_values array and ties it to the default shared
 * preferences. A tap stores the tapped position for the current tile at once. showChoice marks the
 * stored position again when the view is built or the tile changes. The tile index comes from the
 * fragment arguments and can be replaced later through setTileIndex.
 */
package com.dradatro.android.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradatro.android.roadbike.pro.R;

/**
 * Lets the user choose the value a dashboard tile of the session screen shows. The choice is kept
 * per tile (0-based index) under "dashboardTile" + index; back closes the screen.
 */
public class DashboardConfigurationFragment extends Fragment {
    private static final String ARG_TILE_INDEX = "tileIndex";
    private static final String KEY_PREFIX = "dashboardTile";

    private int tileIndex;
    private ListView list;

    public static DashboardConfigurationFragment newInstance(int tileIndex) {
        DashboardConfigurationFragment fragment = new DashboardConfigurationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TILE_INDEX, tileIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the screen falls back to tile 0.
        tileIndex = getArguments() != null ? getArguments().getInt(ARG_TILE_INDEX) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setBackgroundColor(0xff000000);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.dashboard_values)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply() writes in the background, so the choice is saved with no confirm step;
                // for tile 2 and position 5 it stores dashboardTile2 = 5.
                preferences().edit().putInt(KEY_PREFIX + tileIndex, position).apply();
            }
        });
        showChoice();
        return list;
    }

    /**
     * Switches the screen to another tile.
     */
    public void setTileIndex(int tileIndex) {
        this.tileIndex = tileIndex;
        // Before onCreateView the list is null, so the new index is only kept here and shown once
        // the view is built.
        if (list != null) {
            showChoice();
        }
    }

    private void showChoice() {
        // With nothing stored, the default is the tile's own index, so tile 3 first shows position
        // 3 checked.
        list.setItemChecked(preferences().getInt(KEY_PREFIX + tileIndex, tileIndex), true);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }
}
