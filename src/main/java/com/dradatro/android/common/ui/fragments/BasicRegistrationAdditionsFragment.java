/*
 * Collects the extra profile data asked for after registering (country, height, weight and
 * birthday) and writes it into the User settings taken from the ViewModel singleton. onCreateView
 * fills the widgets from User and wires each button to a dialog. HeightDialogFragment,
 * WeightDialogFragment and a DatePickerDialog report back through the callback methods, which
 * update User and redraw the button text. When the user switches units in the height or weight
 * dialog, the unit setting is flipped and the dialog is shown again. isValid requires a birthday
 * at least 13 years back, and only then commits the country and the flags.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BasicRegistrationAdditionsFragment extends Fragment implements DatePickerDialog.OnDateSetListener, HeightDialogFragment.Callbacks, RegistrationAdditionalInfo, WeightDialogFragment.Callbacks {
    private ImageView avatarView;
    private TextView nameView;
    private Spinner countrySpinner;
    private Button heightButton;
    private Button weightButton;
    private Button birthdayButton;
    DatePickerDialog datePickerDialog;
    /**
     * Both are fetched once, in the constructor; every later read and write in this fragment goes
     * through these references.
     */
    final User user;
    final GeneralSettings generalSettings;

    public BasicRegistrationAdditionsFragment() {
        super();
        this.user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        this.generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v, container, false);
        this.avatarView = (ImageView) view.findViewById(R.id.ak);
        this.nameView = (TextView) view.findViewById(R.id.al);
        this.countrySpinner = (Spinner) view.findViewById(R.id.ai);
        this.heightButton = (Button) view.findViewById(R.id.aj);
        this.weightButton = (Button) view.findViewById(R.id.am);
        this.birthdayButton = (Button) view.findViewById(R.id.ah);
        TextView tv_agb = (TextView) view.findViewById(R.id.aS);
        tv_agb.setText(Html.fromHtml(tv_agb.getText().toString()));
        tv_agb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The tv_agb text is hidden when agbAccepted is already true.
        if (this.user.agbAccepted.get()) {
            tv_agb.setVisibility(View.GONE);
        }
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = null;
        // The country comes from the mobile network when the device has a phone radio and reports
        // a non-empty network ISO code; otherwise the default locale's country is used.
        if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && !tm.getNetworkCountryIso().equals("")) {
            countryIso = tm.getNetworkCountryIso();
        } else {
            countryIso = Locale.getDefault().getCountry();
        }
        String avatar = this.user.avatarUrl.get();
        if (avatar != null && avatar.length() > 0) {
            ImageLoader.getInstance().displayImage(avatar, this.avatarView);
        }
        this.nameView.setText(getString(R.string.aW, this.user.firstName.get()));
        // set country setting
        String[] countries = getResources().getStringArray(R.array.b);
        // Case-insensitive linear search of the country array. On a match the loop breaks with i
        // at that index. Otherwise the loop ends with i equal to the length, which is mapped to -1
        // so the spinner keeps its default. Example: a code found at index 3 leaves i at 3 and
        // selects row 3.
        int i = 0;
        for (; i < countries.length; i++) {
            if (countries[i].equalsIgnoreCase(countryIso)) {
                break;
            }
        }
        if (i >= countries.length) {
            i = -1;
        }
        if (i >= 0) {
            this.countrySpinner.setSelection(i);
        }
        // handle height
        updateHeightText();
        this.heightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeightDialog();
            }
        });
        // handle weight
        updateWeightText();
        this.weightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weight is read at click time, so the dialog opens with the latest confirmed
                // value.
                showWeightDialog(BasicRegistrationAdditionsFragment.this.user.weight.get());
            }
        });
        // handle birthday
        final Calendar calendar = GregorianCalendar.getInstance();
        // The picker opens on the day after the 13-year limit, a date the age check rejects, so
        // the user has to pick an earlier one.
        calendar.add(Calendar.YEAR, -13);// minimum age
        calendar.add(Calendar.DAY_OF_YEAR, 1); // 1 day forward
        this.datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));

        this.birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        // Users who already have a birthday don't see the birthday button.
        if (this.user.hasBirthday.get()) {
            this.birthdayButton.setVisibility(View.GONE);
        } else {
            this.birthdayButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public final boolean isValid() {
        // The birthday counts only when hasBirthday is set, the stored time is non-zero, and it
        // lies strictly before now minus 13 years. Anything else shows a toast and returns false
        // without touching any other setting.
        boolean isBirthdayValid = false;
        if (this.user.hasBirthday.get()) {
            long value = this.user.birthday.get().getTimeInMillis();
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(value);
            // check if the date was changed and if the user is old enough
            final Calendar minimumDate = Calendar.getInstance();
            minimumDate.add(Calendar.YEAR, -13);// minimum age
            isBirthdayValid = value != 0 && selectedDate.before(minimumDate);
        }

        if (!isBirthdayValid) {
            Toast.makeText(getActivity(), R.string.cV, Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after the age check passes. It marks height and weight as given by the
        // user, stores the entry of the country array at the spinner's position, and sets
        // isFirstViewAfterLogin.
        this.user.isDefaultHeight.set(false);
        this.user.isDefaultWeight.set(false);
        this.user.countryCode.set(getResources().getStringArray(R.array.b)[this.countrySpinner.getSelectedItemPosition()]);
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isFirstViewAfterLogin.set(true);
        return true;
    }

    /**
     * Opens the height dialog with the current height and unit and registers this fragment as its
     * listener.
     */
    public final void showHeightDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        HeightDialogFragment editNameDialog = HeightDialogFragment.newInstance(BasicRegistrationAdditionsFragment.this.user.height.get(), this.user.isMetric());
        editNameDialog.setCallbacks(this);
        editNameDialog.show(fm, "fragment_height");
    }

    /**
     * The weight is a parameter so a reopened dialog can keep the value the user was editing
     * rather than the stored one.
     */
    public final void showWeightDialog(float weight) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        WeightDialogFragment weightDialog = WeightDialogFragment.newInstance(weight, this.user.isKilogram());
        weightDialog.setCallbacks(this);
        weightDialog.show(fm, "fragment_weight");
    }

    @Override
    public final void onHeightChanged(float height) {
        this.user.height.set(height);
        updateHeightText();
    }

    @Override
    public final void onWeightConfirmed(float weight) {
        this.user.weight.set(weight);
        updateWeightText();
    }

    /**
     * The dialog closes when its unit button is pressed. The distance unit is flipped (code 1 when
     * switching to metric, 2 otherwise), then the text is redrawn and the dialog reopened in the
     * new unit.
     */
    @Override
    public final void onUnitChanged() {
        boolean isMetric = !this.user.isMetric();
        this.user.setUnitSystemDistance(isMetric ? 1 : 2);
        updateHeightText();
        showHeightDialog();
    }

    @Override
    public final void onWeightNeutral(float weight) {
        // Flips the weight unit code (1 when the user was on kilograms, 0 otherwise), then redraws
        // and reopens the dialog with the weight it passed back.
        this.user.setUnitSystemWeight(!this.user.isKilogram() ? 0 : 1);
        updateWeightText();
        showWeightDialog(weight);
    }

    /**
     * Height is kept in metres. Metric shows it times 100 with no decimals. Imperial truncates it
     * to whole inches and splits these into feet and inches. Example: 1.80 m is 70.866 inches,
     * truncated to 70, shown as 5' 10''.
     */
    private void updateHeightText() {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(0);
        String heightText = "";
        if (user.isMetric()) {
            heightText = format.format(user.height.get() * 100) + " " + getString(R.string.e);
        } else {
            int heightInInch = (int) (user.height.get() * 39.37008f);
            int heightFt = heightInInch / 12;
            int heightIn = heightInInch % 12;
            heightText = heightFt + "' " + format.format(heightIn) + "''";
        }
        this.heightButton.setText(heightText);
    }

    /**
     * Weight is kept in kilograms and multiplied by 2.2046 for pounds before formatting; for
     * example, 80 kg becomes about 176.4.
     */
    private void updateWeightText() {
        float weight = 0;
        if (user.isKilogram()) {
            weight = user.weight.get();
        } else {
            weight = user.weight.get() * 2.2046f;
        }

        this.weightButton.setText(UnitConverter.formatWeight(getActivity(), weight, user.isKilogram()));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starting from the current instant keeps the time of day; only year, month and day are
        // replaced.
        Calendar newDate = GregorianCalendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        this.user.birthday.set(newDate);

        // check age
        boolean isBirthdayValid = false;// 13 year limitation

        long value = this.user.birthday.get().getTimeInMillis();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(value);
        // check if the date was changed and if the user is old enough
        final Calendar minimumDate = Calendar.getInstance();
        minimumDate.add(Calendar.YEAR, -13);// minimum age

        // Same 13-year rule as isValid. A valid date sets hasBirthday; an invalid one leaves the
        // flag as it was. The birthday itself is stored either way.
        isBirthdayValid = value != 0 && selectedDate.before(minimumDate);
        if (isBirthdayValid) {
            this.user.hasBirthday.set(true);
        }
        // The button shows the picked date even when it fails the age check.
        this.birthdayButton.setText(DateUtils.formatDateTime(getActivity(), this.user.birthday.get().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils
                .FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
    }
}
