/*
 * Collects a user's first and last name, email, password, gender, birthday and avatar for
 * registration or for a profile update. onCreateView builds the form and then fills it from one of
 * three sources: the stored user settings when the "updateOnly" argument is present, a serialized
 * RegisterUserRequest under "facebookRequest", and the saved instance state. The saved state is
 * applied last, so it wins over the other two. The fields male, birthdayMillis, avatarFilePath and
 * hasLocalAvatar hold the choices made outside the text fields. The host calls validate() and then
 * reads the getters, all of which need onCreateView to have run first.
 */
package com.dradatro.android.common.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.base.DradatroFragment;
import com.dradatro.android.common.localytics.LocalyticsConstants;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.StringUtil;
import com.dradatro.android.common.view.RoundedImageView;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements OnDateSetListener so that the birthday dialog created in initBirthdayDialog reports
 * the picked date to onDateSet.
 */
public class RegistrationFragment extends DradatroFragment implements DatePickerDialog.OnDateSetListener {
	/* ui */
	private FrameLayout maleContainer;
	private FrameLayout femaleContainer;
	private TextView maleLabel;
	private TextView femaleLabel;
	RoundedImageView avatarView;
	private EditText firstNameField;
	private EditText lastNameField;
	AutoCompleteTextView emailField;
	EditText passwordField;
	private View passwordSection;
	private TextView birthdayField;
	private ImageView passwordToggle;
	private ViewGroup emailContainer;
	private ViewGroup passwordContainer;
	private ViewGroup birthdayContainer;

	private Drawable maleIcon;
	private Drawable femaleIcon;
	private int        unselectedColor;
	private int        selectedMaleColor;
	private int        selectedFemaleColor;
	DatePickerDialog birthdayDialog;

	/* data */
	final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
	/**
	 * Null means no gender chosen yet. validate() rejects null, and getGender returns "" for it.
	 */
	Boolean    male = null;
	/**
	 * Set once a photo comes back from the camera activity or a saved path is restored. From then
	 * on loadAvatar does nothing, so the chosen photo is not replaced by a default or a remote
	 * image.
	 */
	private boolean hasLocalAvatar = false;
	/**
	 * Set by validate and read in onDestroy to decide whether to log the failure event.
	 */
	private boolean passwordPolicyFailed;
	/**
	 * Null while no birthday has been chosen, and validate fails in that case. getBirthdayMillis
	 * unboxes the value, so read it only after validate has passed.
	 */
	private Long    birthdayMillis = null;
	/**
	 * Empty means no avatar file. It is filled either by a photo result or by the disk-cache file
	 * of a loaded image, and it is kept in the saved state.
	 */
	String avatarFilePath          = "";
	/**
	 * True when the form is prefilled from the settings or from a Facebook request. It hides the
	 * password section and makes validate skip the password length check.
	 */
	private boolean isUpdate       = false;

	/* if registering has been triggered by facebook */
	RegisterUserRequest registerUserRequest;

	public static RegistrationFragment newInstance() {
		RegistrationFragment registrationFragment = new RegistrationFragment();
		// The arguments bundle is always set, so the getArguments().containsKey calls in
		// onCreateView never run on null. Callers add "updateOnly" or "facebookRequest" to it.
		Bundle args = new Bundle();
		registrationFragment.setArguments(args);
		return registrationFragment;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_registration, container, false);

		avatarView = (RoundedImageView) result.findViewById(R.id.registration_avatar);
		firstNameField = (EditText) result.findViewById(R.id.registration_first_name);
		lastNameField = (EditText) result.findViewById(R.id.registration_last_name);
		emailField = (AutoCompleteTextView) result.findViewById(R.id.registration_email);
		passwordField = (EditText) result.findViewById(R.id.registration_password);
		passwordSection = result.findViewById(R.id.registration_password_section);
		birthdayField = (TextView) result.findViewById(R.id.registration_birthday);
		passwordToggle = (ImageView) result.findViewById(R.id.registration_password_toggle);

		emailContainer = (ViewGroup) result.findViewById(R.id.registration_email_container);
		passwordContainer = (ViewGroup) result.findViewById(R.id.registration_password_container);
		birthdayContainer = (ViewGroup) result.findViewById(R.id.registration_birthday_container);

		// Each watcher clears the field's error marker on the first edit after validate has
		// flagged it.
		firstNameField.addTextChangedListener(new ClearErrorTextWatcher(firstNameField));
		lastNameField.addTextChangedListener(new ClearErrorTextWatcher(lastNameField));
		emailField.addTextChangedListener(new ClearErrorTextWatcher(emailField));
		passwordField.addTextChangedListener(new ClearErrorTextWatcher(passwordField));

		// set our own adapter for the autocomplete-textview so that is shows the same values as the DradatroLoginFragment
		emailField.setAdapter(DradatroLoginFragment.createEmailAdapter(getActivity()));

		TextView show = (TextView) result.findViewById(R.id.registration_info);
		show.setText(getText(R.string.registration_info_text));
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// String.equals returns true only for another String, so links are added only when
				// getText returns styled text, such as a Spanned, and plain text is left unlinked.
				if (!getString(R.string.registration_info_text).equals(getText(R.string.registration_info_text))) {
					Linkify.addLinks((TextView) v, Linkify.ALL);
				}
			}
		});

		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoTakingIntent = new Intent(getActivity(), PhotoTakingActivity.class);
				// The request code 128 is matched again in onActivityResult, where the returned
				// "photoPath" extra is read.
				startActivityForResult(photoTakingIntent, 128);
			}
		});

		// Starts the picker at today's date. The prefill and restore branches below rebuild the
		// dialog with their own date.
		Calendar initialDate = new GregorianCalendar();
		initBirthdayDialog(initialDate);
		birthdayContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				birthdayDialog.show();
			}
		});

		emailContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailField.requestFocus();
			}
		});

		passwordContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.requestFocus();
			}
		});

		// show the password in plain text while the toggle is pressed
		passwordToggle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The cursor position is saved before the transformation method is swapped and
				// restored afterwards, so revealing or hiding the password does not move the
				// cursor.
				int selectionStart = passwordField.getSelectionStart();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						passwordField.setTransformationMethod(null);
						break;
					}
					case MotionEvent.ACTION_UP: {
						passwordField.setTransformationMethod(new PasswordTransformationMethod());
						break;
					}
					default: {
						break;
					}
				}
				passwordField.setSelection(selectionStart);
				return false;
			}
		});

		maleContainer = (FrameLayout) result.findViewById(R.id.registration_male_container);
		femaleContainer = (FrameLayout) result.findViewById(R.id.registration_female_container);

		maleLabel = (TextView) result.findViewById(R.id.registration_male_label);
		femaleLabel = (TextView) result.findViewById(R.id.registration_female_label);

		maleIcon = getResources().getDrawable(R.drawable.ic_gender_male);
		femaleIcon = getResources().getDrawable(R.drawable.ic_gender_female);
		// mutate() gives these drawables their own state, so the color filters set in
		// updateGenderViews do not tint other users of the same resources.
		maleIcon.mutate();
		femaleIcon.mutate();

		unselectedColor = getResources().getColor(R.color.gender_unselected);
		selectedMaleColor = getResources().getColor(R.color.gender_male_selected);
		selectedFemaleColor = getResources().getColor(R.color.gender_female_selected);

		maleContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the Facebook case, with no avatar URL in the settings, choosing a gender
				// reloads the gender's default avatar. loadAvatar(null) still does nothing if a
				// local photo is set.
				male = true;
				updateGenderViews();
				if (TextUtils.isEmpty(user.avatarUrl.get())) {
					if (registerUserRequest != null) {
						loadAvatar(null);
					}
				}
			}
		});

		femaleContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				male = false;
				updateGenderViews();
				if (TextUtils.isEmpty(user.avatarUrl.get())) {
					if (registerUserRequest != null) {
						loadAvatar(null);
					}
				}
			}
		});
		updateGenderViews();

		// if only update is allowed, in case the user updates his profile
		if (getArguments().containsKey("updateOnly")) {
			Bundle extras = getArguments();
			if (extras != null && !extras.isEmpty()) {
				isUpdate = true;
				passwordSection.setVisibility(View.GONE);

				emailField.setText(user.email.get());
				// Email editing is turned off when the stored address contains the Facebook
				// proxy-mail domain.
				emailField.setEnabled(!user.email.get().toString().contains("proxymail.facebook.com"));
				firstNameField.setText(user.firstName.get());
				lastNameField.setText(user.lastName.get());

				// Compares with lowercase "m" and "f" without lowercasing the stored value. An
				// uppercase "M" therefore leaves male unchanged, unlike the Facebook branch below.
				String gender = user.gender.get();
				if (gender.equals("M".toLowerCase()))
					male = true;
				else if (gender.equals("F".toLowerCase()))
					male = false;

				// A stored birthday of 0 ms is treated as unset and becomes null.
				birthdayMillis = user.birthday.get().getTimeInMillis() != 0 ? user.birthday.get().getTimeInMillis() : null;
				initialDate = GregorianCalendar.getInstance();
				if (birthdayMillis != null) {
					initialDate.setTimeInMillis(birthdayMillis);
					updateBirthdayLabel();
				} else {
					// With no birthday known, the birthday field takes focus so that it is the
					// next thing to fill in.
					if (user.email.get() != null) {
						birthdayField.setFocusableInTouchMode(true);
						birthdayField.requestFocus();
					}
				}
				// Rebuilds the dialog so that it opens on the prefilled birthday, or on today when
				// there is none.
				initBirthdayDialog(initialDate);

				loadAvatar(user.avatarUrl.get());
				updateGenderViews();
			}
		}

		// if facebook has already requested a registration preload it
		if (getArguments().containsKey("facebookRequest")) {
			registerUserRequest = (RegisterUserRequest) getArguments().getSerializable("facebookRequest");
			final String avatarUrl = getArguments().getString("avatarUrl");

			// A Facebook-started registration is handled as an update as well: it has no password
			// field and no password check.
			isUpdate = true;
			passwordSection.setVisibility(View.GONE);

			firstNameField.setText(registerUserRequest.getUserData().getFirstName());
			lastNameField.setText(registerUserRequest.getUserData().getLastName());

			// The gender is lowercased first, so "M" and "m" both count as male. Any other value
			// leaves male as it was.
			String gender = registerUserRequest.getUserData().getGender().toLowerCase();
			if (gender.equals("M".toLowerCase()))
				male = true;
			else if (gender.equals("F".toLowerCase()))
				male = false;

			birthdayMillis = registerUserRequest.getUserData().getBirthday();
			// Without an email in the request, the email field gets focus so the user can type
			// one.
			if (!TextUtils.isEmpty(registerUserRequest.getEmail())) {
				emailField.setText(registerUserRequest.getEmail());
			} else {
				emailField.setFocusableInTouchMode(true);
				emailField.requestFocus();
			}
			initialDate = GregorianCalendar.getInstance();
			if (birthdayMillis != null) {
				initialDate.setTimeInMillis(birthdayMillis);
				updateBirthdayLabel();
			} else {
				if (registerUserRequest.getEmail() != null) {
					birthdayField.setFocusableInTouchMode(true);
					birthdayField.requestFocus();
				}
			}
			initBirthdayDialog(initialDate);

			loadAvatar(avatarUrl);
			updateGenderViews();
		}

		// Runs after both prefill branches, so values restored after a recreation override the
		// prefilled ones.
		if (savedInstanceState != null) {
			avatarFilePath = savedInstanceState.getString("avatarFilePath");
			String gender = savedInstanceState.getString("gender");
			// A saved gender of "" means none was chosen and leaves male as the arguments set it.
			if (gender.equals("M")) {
				male = true;
			} else if (gender.equals("F")) {
				male = false;
			}
			// A restored path counts as a local avatar, so later loadAvatar calls from the gender
			// buttons cannot replace it.
			if (!StringUtil.isEmpty(avatarFilePath)) {
				hasLocalAvatar = true;
				Drawable drawable = new BitmapDrawable(getResources(), avatarFilePath);
				avatarView.setImageDrawable(drawable);
			}
			updateGenderViews();

			if (savedInstanceState.containsKey("birthdayMillis")) {
				// The value is a primitive long, so after boxing birthdayMillis is never null here
				// and the check below always passes.
				birthdayMillis = savedInstanceState.getLong("birthdayMillis");
				initialDate = GregorianCalendar.getInstance();
				if (birthdayMillis != null) {
					initialDate.setTimeInMillis(birthdayMillis);
				}
				initBirthdayDialog(initialDate);
				updateBirthdayLabel();
			}
		}
		return result;
	}

	/**
	 * Caps the picker 13 years before now. For example, on the 10th of a month in year Y, the
	 * latest day the picker allows is the same day in year Y minus 13. validate repeats this
	 * limit.
	 */
	private void initBirthdayDialog(Calendar initialDate) {
		// use maximum birthday 13 year ago
		Calendar maxDate = GregorianCalendar.getInstance();
		maxDate.add(GregorianCalendar.YEAR, -13);

		birthdayDialog = new DatePickerDialog(getActivity(), this, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH));
		birthdayDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
	}

	/**
	 * Does nothing once a local photo is set. For a null or empty url, the avatar shrinks
	 * vertically, swaps to the default for the current gender and grows back. Each half takes half
	 * the medium animation time. An unknown gender (null) shows the female default.
	 */
	private void loadAvatar(String url) {
		if (!hasLocalAvatar) {
			if (url == null || url.isEmpty()) {
				// If config_mediumAnimTime is 400 ms, each half of the shrink-and-grow animation
				// takes 200 ms.
				final int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime) / 2;
				avatarView.animate().scaleY(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						// Both removing this listener and passing null on the grow animation stop
						// the end callback from firing again when the second animation finishes.
						animation.removeListener(this);
						// Boolean.TRUE.equals treats null as not male, so an unknown gender shows
						// the female default.
						avatarView.setImageDrawable(getResources().getDrawable(Boolean.TRUE.equals(male) ? R.drawable.avatar_default_male : R.drawable.avatar_default_female));
						avatarView.animate().scaleY(1).setDuration(duration).setListener(null);
					};
				});
			} else {
				// if url is local, make sure it has the "file://" scheme
				if (url.startsWith("/")) {
					url = "file://" + url;
				}
				ImageLoader.getInstance().displayImage(url, avatarView, new SimpleImageLoadingListener() {
					@Override
					public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// After loading, the image is swapped for a drawable decoded from the
						// cached file, and that file's path becomes avatarFilePath. A remote URL
						// therefore yields a local file path, but hasLocalAvatar stays false.
						File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
						if (file != null && file.exists()) {
							avatarFilePath = file.getAbsolutePath();
							Drawable drawable = new BitmapDrawable(getResources(), avatarFilePath);
							avatarView.setImageDrawable(drawable);
						}
					}
				});
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Gender is saved as "M", "F" or "" for no choice, which matches the strings read back in
		// onCreateView.
		String gender = "";
		if (male != null && male == true) {
			gender = "M";
		} else if (male != null && male == false) {
			gender = "F";
		}
		outState.putString("avatarFilePath", avatarFilePath);
		outState.putString("gender", gender);
		// Written only when a birthday is set, so the restore code can use containsKey to tell
		// "unset" apart from a value.
		if (birthdayMillis != null) {
			outState.putLong("birthdayMillis", birthdayMillis);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == 128) {
			// Relies on the photo activity returning a non-null "photoPath" extra with RESULT_OK.
			// A path whose file is missing is ignored.
			String photoPath = data.getStringExtra("photoPath");
			if (new File(photoPath).exists()) {
				hasLocalAvatar = true;
				avatarFilePath = photoPath;
				Drawable drawable = new BitmapDrawable(getResources(), photoPath);
				avatarView.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Colors both labels and tints both icons for null, male or female. It then sets the icons on
	 * the labels again so that the tinted drawables are the ones shown.
	 */
	final void updateGenderViews() {
		if (male == null) {
			maleLabel.setTextColor(unselectedColor);
			femaleLabel.setTextColor(unselectedColor);
			maleIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
			femaleIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		} else if (male) {
			maleLabel.setTextColor(selectedMaleColor);
			femaleLabel.setTextColor(unselectedColor);
			maleIcon.setColorFilter(selectedMaleColor, PorterDuff.Mode.SRC_ATOP);
			femaleIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
		} else {
			maleLabel.setTextColor(unselectedColor);
			femaleLabel.setTextColor(selectedFemaleColor);
			maleIcon.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
			femaleIcon.setColorFilter(selectedFemaleColor, PorterDuff.Mode.SRC_ATOP);
		}

		maleLabel.setCompoundDrawablesWithIntrinsicBounds(maleIcon, null, null, null);
		femaleLabel.setCompoundDrawablesWithIntrinsicBounds(femaleIcon, null, null, null);
	}

	private void updateBirthdayLabel() {
		// Formats the date with the year and an abbreviated month, in the activity's locale.
		birthdayField.setText(DateUtils.formatDateTime(getActivity(), birthdayMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar birthdayDate = GregorianCalendar.getInstance();
		// set() changes only the year, month and day, so the millis keep the current time of day.
		// This is the value validate compares against its 13-year limit.
		birthdayDate.set(year, monthOfYear, dayOfMonth);
		birthdayMillis = birthdayDate.getTimeInMillis();
		updateBirthdayLabel();
		birthdayField.setError(null);
	}

	/*
	 * simple Textwatchers to clear (old) errors whenever a user changes the
	 * text in a textfield;
	 */
	private class ClearErrorTextWatcher implements TextWatcher {

		private final EditText editText;

		public ClearErrorTextWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// clear errors asap
			editText.setError(null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// nothing to do here.
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// nothing to do here.
		}

	}

	/**
	 * Each getter reads its view or field directly, so it is only meaningful after onCreateView
	 * has run.
	 */
	public final String getFirstName() {
		return firstNameField.getText().toString();
	}

	public final String getLastName() {
		return lastNameField.getText().toString();
	}

	/**
	 * 
	 * @return String "F" for female, "M" for male, empty String for unknown
	 */

	public final String getGender() {
		return male != null ? male ? "M" : "F" : "";
	}

	public final String getEmail() {
		return emailField.getText().toString();
	}

	public final String getPassword() {
		return passwordField.getText().toString();
	}

	public final long getBirthdayMillis() {
		return birthdayMillis;
	}

	public final String getAvatarFilePath() {
		return avatarFilePath;
	}

	/**
	 * Runs every check instead of stopping at the first failure, so all the faulty fields are
	 * flagged together, and returns true only if every check passes. The gender toast and the age
	 * toast appear only when all the checks before them passed.
	 */
	public final boolean validate() {
		boolean result = true;

		// only check for length
		if (TextUtils.isEmpty(firstNameField.getText()) || firstNameField.getText().length() < 2) {
			firstNameField.setError(getString(R.string.error_first_name));
			result = false;
		}
		if (TextUtils.isEmpty(lastNameField.getText()) || lastNameField.getText().length() < 2) {
			lastNameField.setError(getString(R.string.error_last_name));
			result = false;
		}
		// An email is accepted only when the whole text matches
		// CommonConstants.Patterns.EMAIL_ADDRESS.
		if (!CommonConstants.Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
			emailField.setError(getString(R.string.error_email));
			result = false;
		}

		// A new registration needs a password of at least 6 characters, so "abcde" fails. In
		// update mode the check is skipped.
		if (!isUpdate && passwordField.getText().length() < 6) {
			passwordField.setError(getString(R.string.error_password));
			result = false;
		}
		// passwordPolicyFailed becomes true only when the name, email and password checks all
		// passed but no gender was chosen. Every other outcome resets it to false.
		if (result && male == null) {
			Toast.makeText(getActivity(), R.string.error_gender, Toast.LENGTH_LONG).show();
			result = false;
			passwordPolicyFailed = true;
		} else {
			passwordPolicyFailed = false;
		}

		if (birthdayMillis == null) {
			birthdayField.setError(getString(R.string.error_birthday));
			Toast.makeText(getActivity(), R.string.error_birthday, Toast.LENGTH_LONG).show();
			result = false;
		} else {
			Calendar birthday = Calendar.getInstance();
			birthday.setTimeInMillis(birthdayMillis);

			// use maximum birthday 13 year ago
			Calendar maxDate = Calendar.getInstance();
			maxDate.add(GregorianCalendar.YEAR, -13);

			// A birthday after the limit means an age under 13. A birthday of exactly 0 ms is
			// rejected as well.
			if (result && (birthdayMillis == 0l || birthday.after(maxDate))) {
				Toast.makeText(getActivity(), R.string.error_birthday, Toast.LENGTH_LONG).show();
				result = false;
			}
		}

		return result;
	}

	public final RegisterUserRequest getRegisterUserRequest() {
		return registerUserRequest;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Logs the event only when the fragment is destroyed for good, not during a configuration
		// change such as a rotation, and only if the last validate set the flag.
		if (!getActivity().isChangingConfigurations() && passwordPolicyFailed) {
			getLocalyticsUtil().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", getActivity(), "Register Password Policy Failed"));
		}
	}
}
