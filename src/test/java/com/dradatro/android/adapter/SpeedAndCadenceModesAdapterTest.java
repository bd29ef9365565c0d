/*
 * Builds SpeedAndCadenceModesAdapter with the disabled and BLE modes and renders the BLE row. Its
 * name view must be hidden, its subtitle must name the speed and cadence sensor, and its icon must
 * be visible.
 */
package com.dradatro.android.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.BluetoothConnectivitySettings.ConnectivityMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeedAndCadenceModesAdapterTest {

    @Test
    public void theBleRowNamesTheCadenceSensorWithTheBleLogo() {
        SpeedAndCadenceModesAdapter adapter = new SpeedAndCadenceModesAdapter(RuntimeEnvironment.getApplication(), 0,
                Arrays.asList(ConnectivityMode.DISABLED, ConnectivityMode.BLE));

        // getPosition finds the row by mode, so the check does not depend on list order; the empty
        // FrameLayout only serves as the parent for inflation.
        View row = adapter.getView(adapter.getPosition(ConnectivityMode.BLE), null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals(View.GONE, row.findViewById(R.id.name).getVisibility());
        assertEquals("Speed and cadence sensor", ((TextView) row.findViewById(R.id.name_sub)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
    }
}
