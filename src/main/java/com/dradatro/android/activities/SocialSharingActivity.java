package com.dradatro.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.dradatro.android.common.fragments.SharingFragment;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.shares.Share;
import com.dradatro.android.common.sharing.shares.SharingOptions;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.roadbike.pro.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Shares a stored ride (extra "socialSharingSessionId", the session row's id) on the share screen
 * (SharingFragment): the server's text of the ride, the user's message with its character limits,
 * the mood, Facebook and Twitter, and other apps. Loading the text starts with the screen.
 */
public class SocialSharingActivity extends DradatroBaseFragmentActivity {

    private static final String FRAGMENT_TAG = "sharing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share_title);
        // After a recreation the fragment manager restores the screen, with its own state.
        if (savedInstanceState != null) {
            return;
        }
        Share share = createShare(getIntent().getIntExtra("socialSharingSessionId", -1));
        if (share == null) {
            Toast.makeText(this, R.string.share_session_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        SharingOptions options = new SharingOptions();
        options.cropToFit = true;
        options.title = "";
        options.showOverlay = true;
        options.showShadow = true;
        options.linkUrl = "";
        options.hashtag = getString(R.string.share_message_hint);
        options.enabled = true;

        Bundle args = new Bundle();
        args.putSerializable("sharingInfo", share);
        args.putSerializable("sharingOptions", options);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SharingFragment.newInstance(args), FRAGMENT_TAG).commit();

        Intent load = new Intent(this, SharingService.class);
        load.putExtra("intent_extra_sharing_data", share);
        load.putExtra("intent_extra_sharing_options", options);
        load.putExtra("intent_extra_task", 0);
        startService(load);
    }

    @Override
    public void onBackPressed() {
        SharingFragment fragment = (SharingFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment.getView() != null) {
            fragment.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The share of the stored ride: the server's post about a session ("session") with the ride's
     * figures; a message may be up to a tweet long. Null if there is no such ride.
     */
    private Share createShare(int sessionId) {
        Cursor cursor = getContentResolver().query(DradatroContentProvider.SESSION_URI,
                new String[]{"serverSessionId", "sportType", "distance", "runtime", "startTime"}, "_id=?",
                new String[]{String.valueOf(sessionId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JsonObject parameters = new JsonObject();
            parameters.addProperty("sessionId", cursor.getLong(0));
            parameters.addProperty("sportType", cursor.getInt(1));
            parameters.addProperty("distance", cursor.getLong(2));
            parameters.addProperty("duration", cursor.getLong(3));
            parameters.addProperty("startTime", cursor.getLong(4));
            JsonObject share = new JsonObject();
            share.addProperty("provider", "session");
            share.add("parameters", parameters);
            // the content type that tracking reports
            share.addProperty("imageUrl", "session");
            share.addProperty("mentionsFriends", true);
            share.addProperty("sharingEnabled", true);
            // the share has no setters: it is made from its fields
            return new Gson().fromJson(share, Share.class);
        } finally {
            cursor.close();
        }
    }
}
