/*
 * Dialog for entering a body height, which is handled in metres. newInstance packs the height and
 * the unit flag into arguments, and onCreate reads them back. onCreateDialog then builds either
 * one centimetre picker or a feet picker and an inches picker. OK converts the picked values to
 * metres and reports them to the Callbacks; the neutral button only asks the listener to switch
 * units.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dradatro.android.common.R;
import com.dradatro.android.common.util.CommonUtils;

import net.simonvt.numberpicker.NumberPicker;

public class HeightDialogFragment extends DialogFragment {
    private float value;
    /**
     * Set by setCallbacks or found in onAttach; while null, the buttons report nothing.
     */
    Callbacks callbacks;
    boolean isMetric;
    NumberPicker metricPicker;
    NumberPicker feetPicker;
    NumberPicker inchesPicker;

    public interface Callbacks {
        public void onHeightChanged(float height);

        public void onUnitChanged();
    }

    public static HeightDialogFragment newInstance(float height, boolean isMetric) {
        HeightDialogFragment f = new HeightDialogFragment();

        Bundle args = new Bundle();
        args.putFloat("currentValue", height);
        args.putBoolean("isMetric", isMetric);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs when the dialog is shown, after any setCallbacks call, so an activity or
        // parent fragment that implements Callbacks replaces a listener set earlier.
        if (activity instanceof Callbacks) {
            this.callbacks = (Callbacks) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
            this.callbacks = (Callbacks) getParentFragment();
        }
    }

    public final void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.value = getArguments().getFloat("currentValue");
        this.isMetric = getArguments().getBoolean("isMetric");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int resIdNeutral = this.isMetric ? R.string.bc : R.string.be;
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setInverseBackgroundForced(true);
        b.setTitle(R.string.ae);
        if (this.isMetric) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.s, null);
            this.metricPicker = (NumberPicker) v.findViewById(R.id.P);
            // Range is 120 to 220 cm. The metre value is scaled by 100 and truncated, so 1.805 m
            // opens at 180.
            this.metricPicker.setMinValue(120);
            this.metricPicker.setMaxValue(220);
            this.metricPicker.setValue((int) (this.value * 100));
            b.setView(v);
        } else {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.r, null);

            // Imperial input is clamped to 48 to 86 inches, expressed in cm: round(121.92) = 122
            // and round(218.44) = 218.
            int min = Math.round(48f / 0.3937008f);
            int max = Math.round(86f / 0.3937008f);
            float height = this.value * 100;
            if (height < min) {
                height = min;
            } else if (height > max) {
                height = max;
            }

            float cmAsInch = height * 0.3937008f;
            // The cast applies to cmAsInch before the integer division, giving whole feet.
            // Example: 180 cm is 70.866 in, so 5 ft and floor(10.866) = 10 in.
            int cmAsFt = (int) cmAsInch / 12;

            // ft
            this.feetPicker = (NumberPicker) v.findViewById(R.id.N);
            // The feet range is taken from the metric range: round(3.94) = 4 to round(7.22) = 7.
            this.feetPicker.setMinValue(Math.round(120f * 0.3937008f / 12f));
            this.feetPicker.setMaxValue(Math.round(220f * 0.3937008f / 12f));
            this.feetPicker.setValue(cmAsFt);

            // inch
            this.inchesPicker = (NumberPicker) v.findViewById(R.id.O);
            this.inchesPicker.setMinValue(0);
            this.inchesPicker.setMaxValue(11);
            this.inchesPicker.setValue((int) Math.floor((cmAsInch) % 12));

            b.setView(v);
        }

        b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callbacks != null) {
                    Callbacks listener = callbacks;
                }
            }
        });

        b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callbacks != null) {
                    float height;
                    if (HeightDialogFragment.this.isMetric) {
                        // The pickers are passed through CommonUtils.syncPickerValues before their
                        // values are read.
                        CommonUtils.syncPickerValues(metricPicker);
                        height = metricPicker.getValue() / 100.0f;
                    } else {
                        CommonUtils.syncPickerValues(feetPicker, inchesPicker);
                        // Total inches times 2.54 gives cm, and dividing by 100 gives metres.
                        // Example: 5 ft 10 in is 70 in, 177.8 cm, 1.778 m, so an imperial round
                        // trip from 1.80 m comes back slightly lower.
                        height = (float) ((feetPicker.getValue() * 12 + inchesPicker.getValue()) * 2.54 / 100);
                    }
                    callbacks.onHeightChanged(height);
                }
            }
        });
        
        // The label resource is chosen by isMetric; pressing the button closes this dialog, so the
        // listener must show a new one.
        b.setNeutralButton(resIdNeutral, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callbacks != null) {
                    callbacks.onUnitChanged();
                }
            }
        });
        return b.create();
    }
}
