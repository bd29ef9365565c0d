/*
 * Shows a dialog with one number picker for a calorie count and reports the choice through a
 * ResultReceiver. newInstance keeps the receiver in a field and the starting value in the
 * arguments. onSaveInstanceState stores the receiver under "receiver", and onCreateDialog restores
 * it from there when the fragment is recreated. OK sends RESULT_OK with the picked value under
 * "calories", and Cancel sends RESULT_CANCELED with an empty bundle.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class CaloriesPickerDialogFragment extends DialogFragment
{

    /**
     * Not part of the arguments; it survives recreation only through the saved-state bundle.
     */
    ResultReceiver resultReceiver;

    /**
     * onCreateDialog reads "calories" from the arguments that this method sets, so the dialog is
     * meant to be built through here and not the bare constructor.
     */
    public static CaloriesPickerDialogFragment newInstance(ResultReceiver resultReceiver, int calories)
    {
        CaloriesPickerDialogFragment caloriesPickerDialogFragment = new CaloriesPickerDialogFragment();
        caloriesPickerDialogFragment.resultReceiver = resultReceiver;

        Bundle args = new Bundle();
        args.putInt("calories", calories);
        caloriesPickerDialogFragment.setArguments(args);
        return caloriesPickerDialogFragment;
    }

    /**
     * Required.
     */
    public CaloriesPickerDialogFragment()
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
        final View calorieView = factory.inflate(R.layout.fragment_single_picker, null);

        final int calories = getArguments().getInt("calories");

        final int maxCalories = 10000;
        final int minCalories = 0;

        final NumberPicker singleNumberPicker = (NumberPicker) calorieView.findViewById(R.id.single_number_picker);
        final TextView singleNumberPickerUnit = (TextView) calorieView.findViewById(R.id.single_number_picker_unit);
        singleNumberPickerUnit.setText(getString(R.string.calories));
        singleNumberPickerUnit.setVisibility(View.VISIBLE);

        singleNumberPicker.setMinValue(minCalories);
        singleNumberPicker.setMaxValue(maxCalories);
        // The start value is clamped into 0..10000, so 12000 shows as 10000 and -5 shows as 0.
        singleNumberPicker.setValue(Math.max(Math.min(calories, maxCalories), minCalories));
        
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).//
                setTitle(R.string.calories).//
                setView(calorieView). //
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    /** {@inheritDoc} */
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        int which = singleNumberPicker.getValue();


                        // Without a receiver the choice is dropped and the dialog just closes.
                        // Only the two buttons send results; closing the dialog any other way
                        // sends nothing from this code.
                        if (resultReceiver != null)
                        {
                            Bundle calorieData = new Bundle();
                            calorieData.putInt("calories", which);
                            resultReceiver.send(Activity.RESULT_OK, calorieData);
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
        // Places the cursor after the existing digits and asks for the soft keyboard, so the user
        // can type a value straight away.
        EditText editText = singleNumberPicker.getEditTextView();
        editText.setSelection(editText.length());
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
