/*
 * Shows a dialog with a title, a message, a detail line and two buttons, built from the layout
 * R.layout.dialog_music. newInstance stores the five texts both in fields and in the arguments
 * bundle, and onCreate reads them back from the bundle, so the texts survive a recreation of the
 * fragment. onCreateView binds the texts to the views and gives both buttons one shared click
 * handler. That handler calls the listener for the pressed button, if there is one, and then
 * always dismisses the dialog.
 */
package com.dradatro.android.common.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.common.R;

@SuppressLint("ValidFragment")
public class DradatroMusicDialogFragment extends DialogFragment {
	View      rootView;
	TextView  titleView;
	TextView  messageView;
	TextView  detailView;
	Button    firstButton;
	Button    secondButton;

	private String title;
	private String message;
	private String firstButtonText;
	private String secondButtonText;
	private String detailText;
	/**
	 * Set only by newInstance and never written to the arguments, so they are null in a fragment
	 * the framework recreates. Pressing a button then only dismisses.
	 */
	View.OnClickListener firstClickListener;
	View.OnClickListener secondClickListener;

	/**
	 * Picks the listener by the id of the clicked view. A button whose listener is null still
	 * closes the dialog, because dismiss() runs after either branch.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.music_dialog_first_button && firstClickListener != null) {
				firstClickListener.onClick(v);
			} else if (v.getId() == R.id.music_dialog_second_button && secondClickListener != null) {
				secondClickListener.onClick(v);
			}
			dismiss();
		}
	};

	/**
	 * The texts are also kept in the arguments, so a dialog that the framework recreates shows
	 * them again. The click listeners are kept in fields only.
	 */
	public static DradatroMusicDialogFragment newInstance(String title, String message, String firstButtonText, String secondButtonText, String detailText, View.OnClickListener firstClickListener, View.OnClickListener secondClickListener) {
		DradatroMusicDialogFragment musicDialog = new DradatroMusicDialogFragment();
		Bundle args = new Bundle();
		musicDialog.title = title;
		musicDialog.message = message;
		musicDialog.firstButtonText = firstButtonText;
		musicDialog.secondButtonText = secondButtonText;
		musicDialog.detailText = detailText;
		musicDialog.firstClickListener = firstClickListener;
		musicDialog.secondClickListener = secondClickListener;
		args.putString("title", title);
		args.putString("message", message);
		args.putString("firstButtonText", firstButtonText);
		args.putString("secondButtonText", secondButtonText);
		args.putString("detailText", detailText);
		musicDialog.setArguments(args);
		return musicDialog;
	}

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment. It leaves
	 * every field unset until onCreate reads the arguments.
	 */
	public DradatroMusicDialogFragment() {
	}

	/**
	 * Needs arguments to be present, as newInstance provides them. A missing key yields a null
	 * text, and setText then shows an empty view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		message = getArguments().getString("message");
		firstButtonText = getArguments().getString("firstButtonText");
		secondButtonText = getArguments().getString("secondButtonText");
		detailText = getArguments().getString("detailText");
	}

	@TargetApi(13)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, and
		// DialogFragment sets the content from the view returned here. The layout's own title view
		// therefore takes the place of the window title.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.dialog_music, container, false);

		titleView = (TextView) rootView.findViewById(R.id.music_dialog_title);
		messageView = (TextView) rootView.findViewById(R.id.music_dialog_message);
		detailView = (TextView) rootView.findViewById(R.id.music_dialog_detail);
		firstButton = (Button) rootView.findViewById(R.id.music_dialog_first_button);
		secondButton = (Button) rootView.findViewById(R.id.music_dialog_second_button);

		titleView.setText(title);
		messageView.setText(message);
		detailView.setText(detailText);
		firstButton.setText(firstButtonText);
		firstButton.setOnClickListener(buttonClickListener);
		secondButton.setText(secondButtonText);
		secondButton.setOnClickListener(buttonClickListener);

		return rootView;
	}

	/**
	 * Only passes through to the base dialog. The custom layout comes from onCreateView.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
}
