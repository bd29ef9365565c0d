/*
 * Shows a weight picker dialog and reports the chosen weight, always in kilograms, to a Callbacks
 * listener. newInstance stores the start value and unit flag in the arguments, and onCreate reads
 * them back. onCreateDialog builds a whole-number picker and a tenths picker in either kilograms
 * or pounds. onAttach takes the listener from the host activity or parent fragment, or
 * setCallbacks sets one directly. The positive and neutral buttons both turn the picker pair back
 * into kilograms before calling out.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.util.CommonUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import net.simonvt.numberpicker.NumberPicker;

public class WeightDialogFragment extends DialogFragment {
	/**
	 * Stays null when neither host implements Callbacks and setCallbacks was not called; each
	 * button handler checks this and then sends nothing.
	 */
	Callbacks callbacks;
	
	NumberPicker integerPicker;
	NumberPicker decimalPicker;
	private TextView decimalSeparatorView;
	private TextView unitView;
	/**
	 * Chooses the picker unit: kilograms when true, otherwise pounds, whose results are divided by
	 * 2.2046 before delivery.
	 */
	boolean isKilogram;
	private float currentValue;
	
	/**
	 * Both methods receive kilograms, whichever unit the pickers showed.
	 */
	public static interface Callbacks {
		public void onWeightConfirmed(float weight);
		public void onWeightNeutral(float weight);
	}
	
	/**
	 * Build the fragment here, since onCreate reads both values from the arguments Bundle.
	 */
	public static WeightDialogFragment newInstance(float currentValue, boolean isKilogram) {
		WeightDialogFragment fragment = new WeightDialogFragment();
		
		Bundle arguments = new Bundle();
		arguments.putFloat("currentValue", currentValue);
		arguments.putBoolean("isKilogram", isKilogram);
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The activity is checked first, so it wins over a parent fragment. A listener passed to
		// setCallbacks before attach is replaced when either host implements Callbacks.
		if (activity instanceof Callbacks) {
			callbacks = (Callbacks)activity;
		}
		else if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
			callbacks = (Callbacks)getParentFragment();
		}
	}
	
	public final void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentValue = getArguments().getFloat("currentValue");
		isKilogram = getArguments().getBoolean("isKilogram");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int neutralResourceId = isKilogram ? R.string.bd : R.string.bf;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setInverseBackgroundForced(true);
		dialog.setTitle(R.string.cT);
		if (isKilogram) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.u, null);
			
			// Values outside 15–349 kg are pulled to the nearest bound so the integer picker can
			// hold them.
			if (currentValue < 15) {
				currentValue = 15;
			}
			else if (currentValue > 349) {
				currentValue = 349;
			}
			
			// Tenths are split out with integer math: 72.46 kg gives round(724.6) = 725, so
			// currentNumber is 72 and currentDecimal is 5.
			int currentVal = Math.round(currentValue * 10),
					currentDecimal = currentVal - ((currentVal/10) * 10),
					currentNumber = currentVal/10;
			
			integerPicker = (NumberPicker)view.findViewById(R.id.U);
			integerPicker.setMinValue(15);
			integerPicker.setMaxValue(349);
			integerPicker.setValue(currentNumber);
			
			decimalPicker = (NumberPicker)view.findViewById(R.id.V);
			decimalPicker.setMinValue(0);
			decimalPicker.setMaxValue(9);
			decimalPicker.setValue(currentDecimal);
			
			decimalSeparatorView = (TextView)view.findViewById(R.id.T);
			// The separator follows the default locale, so the two pickers read as one decimal
			// number there.
			DecimalFormat formatter = (DecimalFormat)DecimalFormat.getInstance();
			DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
			decimalSeparatorView.setText(String.valueOf(symbols.getDecimalSeparator()));
			
			unitView = (TextView)view.findViewById(R.id.W);
			unitView.setText(getString(R.string.ak));
			
			dialog.setView(view);
		}
		else {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.u, null);
			if (currentValue < 15) {
				currentValue = 15;
			}
			else if (currentValue > 349) {
				currentValue = 349;
			}
			
			// convert the kilogram value to pounds
			int currentVal = Math.round(currentValue * 2.2046f * 10),
					currentDecimal = currentVal - ((currentVal/10) * 10),
					currentNumber = currentVal/10;
			
			// 72.5 kg becomes round(72.5 × 2.2046 × 10) = 1598, shown as 159 and 8; the 349 kg
			// bound gives 769.4 lb, matching the maximum of 769.
			integerPicker = (NumberPicker)view.findViewById(R.id.U);
			integerPicker.setMinValue(34);
			integerPicker.setMaxValue(769);
			integerPicker.setValue(currentNumber);
			
			decimalPicker = (NumberPicker)view.findViewById(R.id.V);
			decimalPicker.setMinValue(0);
			decimalPicker.setMaxValue(9);
			decimalPicker.setValue(currentDecimal);
			
			decimalSeparatorView = (TextView)view.findViewById(R.id.T);
			DecimalFormat formatter = (DecimalFormat)DecimalFormat.getInstance();
			DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
			decimalSeparatorView.setText(String.valueOf(symbols.getDecimalSeparator()));
			
			unitView = (TextView)view.findViewById(R.id.W);
			unitView.setText(getString(R.string.am));
			
			dialog.setView(view);
		}
		
		// Cancel sends nothing to the listener; the dialog just closes.
		dialog.setNegativeButton(android.R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callbacks != null) {
					
				}
			}
		});
		dialog.setPositiveButton(android.R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callbacks != null) {
					CommonUtils.syncPickerValues(new NumberPicker[] { integerPicker, decimalPicker });
					// Pound input is turned back into kilograms: 159 and 8 give 159.8 / 2.2046 ≈
					// 72.49, so a round trip can differ slightly from the start value.
					callbacks.onWeightConfirmed(isKilogram ? (integerPicker.getValue() + decimalPicker.getValue()/10.0f) : ((integerPicker.getValue() + decimalPicker.getValue()/10.0f) / 2.2046f));
				}
			}
		});
		dialog.setNeutralButton(neutralResourceId, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callbacks != null) {
					CommonUtils.syncPickerValues(new NumberPicker[] { integerPicker, decimalPicker });
					// Same conversion as the positive button; only the callback differs.
					callbacks.onWeightNeutral(isKilogram ? (integerPicker.getValue() + decimalPicker.getValue()/10.0f) : ((integerPicker.getValue() + decimalPicker.getValue()/10.0f) / 2.2046f));
				}
			}
		});

		return dialog.create();
	}

}
