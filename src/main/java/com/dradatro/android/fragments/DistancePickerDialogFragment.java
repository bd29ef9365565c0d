/*
 * Shows a dialog with two number pickers for a distance, a whole part and a fractional part, and
 * reports the choice through a ResultReceiver. The unit system is read from the user settings when
 * the fragment is constructed. It sets the major range and the minor step: 50 per step in metric
 * mode, 5 otherwise. The receiver is kept in a field and carried across recreation in the saved
 * state, while the starting values live in the arguments. OK sends RESULT_OK with "major" and
 * "minor", and Cancel sends RESULT_CANCELED with an empty bundle.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.roadbike.pro.R;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class DistancePickerDialogFragment extends DialogFragment
{
    /**
     * Labels for the 20 metric minor steps. Label i is i * 50, which matches the multiplier
     * applied on OK.
     */
    private static final String[] metricDisplayValues = new String[]
    { "0", "50", "100", "150", "200", "250", "300", "350", "400", "450", "500", "550", "600", "650", "700", "750", "800", "850", "900",
            "950" };

    /**
     * Labels for the 20 non-metric steps, shown two digits wide. Label i is i * 5, which matches
     * the multiplier applied on OK.
     */
    private static final String[] imperialDisplayValues = new String[]
    { "0", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95" };

    ResultReceiver resultReceiver;
    /**
     * Field initializers run when the instance is constructed, so a settings change after that
     * does not reach this dialog.
     */
    final boolean metric = ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
    /**
     * Upper bound of the major picker: 500 in metric mode, 310 otherwise.
     */
    final int maxMajorValue = metric ? 500 : 310;

    public static DistancePickerDialogFragment newInstance(ResultReceiver resultReceiver, int majorValue, int minorValue)
    {
        DistancePickerDialogFragment distancePickerDialogFragment = new DistancePickerDialogFragment();
        distancePickerDialogFragment.resultReceiver = resultReceiver;

        Bundle args = new Bundle();
        args.putInt("majorValue", majorValue);
        args.putInt("minorValue", minorValue);
        distancePickerDialogFragment.setArguments(args);
        return distancePickerDialogFragment;
    }

    /**
     * Required.
     */
    public DistancePickerDialogFragment()
    {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        // recover receiver object
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("receiver"))
            {
                resultReceiver = savedInstanceState.getParcelable("receiver");
            }
        }

        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View distanceView = factory.inflate(R.layout.fragment_distance_picker, null);

        Bundle bd = getArguments();
        final int majorValue = bd.getInt("majorValue");
        final int minorValue = bd.getInt("minorValue");
        
        final NumberPicker majorDistanceNumberPicker = (NumberPicker) distanceView.findViewById(R.id.major_distance_number_picker);
        final NumberPicker minorDistanceNumberPicker = (NumberPicker) distanceView.findViewById(R.id.minor_distance_number_picker);
        final TextView majorDistanceNumberPickerUnit = (TextView) distanceView.findViewById(R.id.major_distance_number_picker_unit);
        final TextView minorDistanceNumberPickerUnit = (TextView) distanceView.findViewById(R.id.minor_distance_number_picker_unit);

        // In non-metric mode the major unit label is a comma, so the two pickers read together as
        // one number, for example 12 , 05 followed by the miles label.
        majorDistanceNumberPickerUnit.setText(metric ? getString(R.string.km_short) : ",");
        minorDistanceNumberPickerUnit.setText(metric ? getString(R.string.meter_short) : getString(R.string.miles_short));

        majorDistanceNumberPicker.setMinValue(0);
        majorDistanceNumberPicker.setMaxValue(maxMajorValue);
        // The start value is clamped into 0..maxMajorValue, so a metric value of 620 shows as 500.
        majorDistanceNumberPicker.setValue(Math.max(Math.min(majorValue, maxMajorValue), 0));

        if (this.metric)
        {
            minorDistanceNumberPicker.setMinValue(0);
            minorDistanceNumberPicker.setMaxValue(metricDisplayValues.length - 1);
            minorDistanceNumberPicker.setDisplayedValues(metricDisplayValues);

            try
            {
                // Integer division snaps to the step below, so 175 gives index 3, shown as "150".
                // Any exception from setValue falls back to index 0.
                minorDistanceNumberPicker.setValue(minorValue / 50);
            }
            catch (Exception e)
            {
                minorDistanceNumberPicker.setValue(0);
            }
        }
        else
        {
            minorDistanceNumberPicker.setMinValue(0);
            minorDistanceNumberPicker.setMaxValue(imperialDisplayValues.length - 1);
            minorDistanceNumberPicker.setDisplayedValues(imperialDisplayValues);

            try
            {
                // Same snapping with a step of 5: 23 gives index 4, shown as "20".
                minorDistanceNumberPicker.setValue(minorValue / 5);
            }
            catch (Exception e)
            {
                minorDistanceNumberPicker.setValue(0);
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).//
                setTitle(R.string.distance).//
                setView(distanceView).//
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    /** {@inheritDoc} */
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Bundle data = new Bundle();

                        int major = majorDistanceNumberPicker.getValue();
                        int minor = minorDistanceNumberPicker.getValue();

                        // Turns the picker index back into a value. Index 3 gives 150 in metric
                        // mode and 15 otherwise.
                        if (DistancePickerDialogFragment.this.metric)
                        {
                            minor = minor * 50;
                        }
                        else
                        {
                            minor = minor * 5;
                        }
                        
                        // Without a receiver the choice is dropped and the dialog just closes.
                        if (resultReceiver != null)
                        {   
                            data.putInt("major", major);
                            data.putInt("minor", minor);
                            resultReceiver.send(Activity.RESULT_OK, data);
                        }

                        dialog.dismiss();
                    }
                }).//
                setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    /** {@inheritDoc} */
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {


                        if (resultReceiver != null)
                        {
                            resultReceiver.send(Activity.RESULT_CANCELED, new Bundle());
                        }

                        dialog.cancel();
                    }
                }).create();
        EditText editText = majorDistanceNumberPicker.getEditTextView();
        editText.setSelection(editText.length());
        // Both pickers' text fields take digits only; the major field also gets its cursor placed
        // after its current text.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        minorDistanceNumberPicker.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setInverseBackgroundForced(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("receiver", resultReceiver);
    }
}
