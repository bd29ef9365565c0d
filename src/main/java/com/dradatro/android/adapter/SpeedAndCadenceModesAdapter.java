/*
 * Shows Bluetooth connectivity modes for the speed and cadence sensor as list rows. getView
 * inflates a row or reuses one and hands it to the static bindMode, which other code can also call
 * to fill a single row, and getPosition finds a mode by identity.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.BluetoothConnectivitySettings;

import java.util.List;

public class SpeedAndCadenceModesAdapter extends ArrayAdapter<BluetoothConnectivitySettings.ConnectivityMode> {

    LayoutInflater inflater;

    /**
     * Scans the items in order and compares by reference, which for enum constants is the same as
     * equality; a mode not in the list yields 0, the first position, and never -1.
     */
    @Override
    public int getPosition(BluetoothConnectivitySettings.ConnectivityMode item) {
        for (int index = 0; index < getCount(); index++) {
            if (getItem(index) == item) {
                return index;
            }
        }

        return 0;
    }

    public SpeedAndCadenceModesAdapter(Context context, int resourceId, List<BluetoothConnectivitySettings.ConnectivityMode> modes) {
        super(context, 0, modes);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // The list supplies a recycled row when it has one, so inflation only happens for rows
        // that are new.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_heart_rate_mode, null);
        }

        BluetoothConnectivitySettings.ConnectivityMode mode = getItem(position);
        bindMode(mode, rowView);

        return rowView;
    }

    /**
     * Only BLE changes the row: its main name is hidden, the subtitle shows the cadence sensor
     * text and the BLE logo is made visible; any other mode leaves the views as they are.
     */
    public static void bindMode(BluetoothConnectivitySettings.ConnectivityMode mode, View rowView) {
        TextView name = (TextView) rowView.findViewById(R.id.name);
        TextView nameSub = (TextView) rowView.findViewById(R.id.name_sub);

        ImageView icon = (ImageView) rowView.findViewById(com.facebook.android.R.id.icon);

        switch (mode) {
            case BLE:
                name.setVisibility(View.GONE);
                nameSub.setText(R.string.settings_cadence_sensor);

                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.ic_logo_ble);
                break;
            default:
                break;
        }
    }
}
