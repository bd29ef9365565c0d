/*
 * Forwards dialog dismiss and cancel events to optional listeners, each after the base
 * DialogFragment has handled the event.
 */
package com.dradatro.android.common.ui.fragments;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class DradatroDialogFragment extends DialogFragment {

	/**
	 * Null until setDismissListener is called, and onDismiss skips the call while it is null.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnCancelListener  cancelListener;

	public final void setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);

		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		super.onCancel(dialog);

		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

}
