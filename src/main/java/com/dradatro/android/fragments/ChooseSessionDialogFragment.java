/*
 * Shows a dialog listing sessions chosen by id and opens the one the user taps. onCreateDialog
 * queries the session content provider for the given ids, ordered by start time, and keeps the
 * cursor open while the dialog lives. The list adapter draws each row straight from that cursor,
 * and the click handler reads the row's _ID from it. The cursor is closed when the dialog is
 * dismissed.
 */
package com.dradatro.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.activities.BaseActivity;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.MinimalSession;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroFormatter;
import com.dradatro.android.viewmodel.converter.SPORTTYPEIMAGESWITCH;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChooseSessionDialogFragment extends DialogFragment
{

    /**
     * The ids go into the arguments, so they survive fragment recreation.
     */
    public static ChooseSessionDialogFragment newInstance(ArrayList<Integer> ids)
    {
        ChooseSessionDialogFragment chooseSessionDialogFragment = new ChooseSessionDialogFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("ids", ids);
        chooseSessionDialogFragment.setArguments(args);
        return chooseSessionDialogFragment;
    }

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = null;

        builder = new AlertDialog.Builder(getActivity());
        
        // Example: ids [4, 9, 12] give the selection "_ID IN (4,9,12)". The integers are joined
        // into the SQL text rather than bound as selection arguments.
        String selection = TextUtils.join(",", this.getArguments().getIntegerArrayList("ids"));

        final Cursor cursor = getActivity().getContentResolver().query(DradatroContentProvider.SESSION_URI //
                , new String[] { "_ID" //
                        , "distance" //
                        , "runtime" //
                        , "startTime" //
                        , "sportType" //
                        , "workoutType" //
                        , "distance" } //
                , "_ID IN (" + selection + ")"
                , null //
                , "startTime"//
        );

        // The formatter and Calendar are created once and reused for every row; the Calendar is
        // reset from each row's startTime before formatting.
        final DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
        final Calendar date = Calendar.getInstance();

        // The ArrayAdapter holds no items of its own. getCount returns the cursor's row count and
        // getView moves the cursor to the requested position, so the cursor is the only data
        // source.
        builder.setAdapter(new ArrayAdapter<MinimalSession>(getActivity(), R.layout.list_item_choose_session)
        {

            /** {@inheritDoc} */
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_choose_session, null);
                }

                // Rows and the click handler share one cursor, so every read first moves it to the
                // wanted position.
                cursor.moveToPosition(position);

                int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
                long runtime = cursor.getLong(cursor.getColumnIndex("runtime"));
                int distance = cursor.getInt(cursor.getColumnIndex("distance"));
                long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));

                TextView label = ((TextView) convertView.findViewById(R.id.list_item_choose_session_label));
                TextView dateText = ((TextView) convertView.findViewById(R.id.list_item_choose_session_date));
                ImageView image = ((ImageView) convertView.findViewById(R.id.list_item_choose_session_image));

                label.setText(DradatroFormatter.formatDuration(runtime) + " - " + DradatroFormatter.formatDistanceWithUnit(distance, getActivity()));
                date.setTimeInMillis(startTime);
                dateText.setText(df.format(date.getTime()));

                // The icon is looked up by name at run time: "sporttype" plus the converted sport
                // type value names a drawable in this package.
                String drawableName = "sporttype" + SPORTTYPEIMAGESWITCH.forwardToOtherSportType(sportType);
                Resources res = getContext().getResources();
                int resID = res.getIdentifier(drawableName, "drawable", getActivity().getPackageName());
                image.setImageResource(resID);
                return convertView;
            }

            @Override
            public int getCount()
            {
                return cursor.getCount();
            }
        }, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                // which is the list position, and list positions match cursor rows because the
                // adapter draws the rows in cursor order.
                cursor.moveToPosition(which);
                long id = cursor.getLong(cursor.getColumnIndex("_ID"));
                ((BaseActivity) getActivity()).showSession(id);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setTitle(R.string.activity);
        AlertDialog dialog = builder.create();
        // Closing the cursor on dismiss ties its life to the dialog; item clicks and the cancel
        // button both end in a dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            public void onDismiss(DialogInterface dialog)
            {
                cursor.close();
            }
        });

        return dialog;
    }
}
