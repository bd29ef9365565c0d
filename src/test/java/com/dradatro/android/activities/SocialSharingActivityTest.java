/*
 * Drives SocialSharingActivity for one stored ride against the StandInBackend rule. setUp logs a
 * user in through Webservice, keeps the access token and the user in the view model, and inserts a
 * finished session through DradatroContentProvider; open passes that session's id to the screen.
 * The screen hands work to SharingService through started intents, which runSharingService replays
 * by hand, so each test decides when the service's answer arrives. The tests cover the shared text
 * and posted fields, failing network sign-ins, a missing connection and the tweet length limit.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.common.R;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.StandInBackend;
import com.dradatro.android.webservice.Webservice;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialSharingActivityTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * Row id of the session inserted in setUp; open narrows it to int because it is put as an int
     * extra.
     */
    private long rideId;

    @Before
    public void setUp() {
        backend.server.addUser("anna@example.org", "secret").data.setFirstName("Anna");
        StandInBackend.Answer login = new StandInBackend.Answer();
        // The login answer arrives through the Answer callback; await blocks until it comes, and
        // its data is a LoginUserResponse whose token the later requests carry.
        Webservice.login(WebserviceDataWrapper.createLoginUserHelper("anna@example.org", "secret"), null, login);
        Webservice.setAccessToken(((LoginUserResponse) login.await().data).getAccessToken());
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // Id and first name also go into the view model's user settings; the expected share text
        // starts with that first name.
        user.id.set(1L);
        user.firstName.set("Anna");

        // runtime is in milliseconds: 3723000 ms is 3723 s, shown as 1:02:03; distance 25300 is
        // shown as 25.30 km, that is, divided by 1000.
        ContentValues ride = new ContentValues();
        ride.put("startTime", 1000L);
        ride.put("distance", 25300L);
        ride.put("runtime", 3723000L);
        ride.put("sportType", 3);
        ride.put("isComplete", 1);
        rideId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(DradatroContentProvider.SESSION_URI, ride));
    }

    private SocialSharingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialSharingActivity.class).putExtra("socialSharingSessionId", (int) rideId);
        return Robolectric.buildActivity(SocialSharingActivity.class, intent).setup().get();
    }

    /** Runs the sharing service for the next request the screen made, as sent (parcelled). */
    private static void runSharingService(SocialSharingActivity activity) {
        // Takes the oldest service intent the activity started and no one has consumed, so each
        // call handles the next request in order and fails if the screen started something else.
        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(SharingService.class.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing and rereading the intent through a Parcel sends every extra through the same
        // serialisation a real start uses, so an extra that can't be parcelled fails here.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // handleIntent runs the service's work synchronously on the test thread; idling the main
        // looper then delivers whatever the service posted back to the screen.
        Robolectric.buildIntentService(SharingService.class, Intent.CREATOR.createFromParcel(parcel)).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharesTheRideWithTheServersTextAndTheUsersMessageAndMood() {
        SocialSharingActivity activity = open();
        runSharingService(activity);
        // The first service round supplies the server's text for the ride, shown in bl before
        // anything is shared.
        assertEquals("Anna rode 25.30 km in 1:02:03", ((TextView) activity.findViewById(R.id.bl)).getText().toString());

        ((EditText) activity.findViewById(R.id.br)).setText("Windy!");
        // Clicking bd sets the mood that the post below carries as subjectiveFeelingId 3.
        activity.findViewById(R.id.bd).performClick();
        // share is offered while a network is switched on; Twitter's sign-in answers later
        ((Switch) activity.findViewById(R.id.bp)).setChecked(true);
        Shadows.shadowOf(activity).clickMenuItem(R.id.bR);

        // Sharing closes the screen at once and shows toast bs; the post itself is only sent in
        // the second service round.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.bs), ShadowToast.getTextOfLatestToast());
        runSharingService(activity);
        // Exactly one post shows the share went out once; it carries twitter true and facebook
        // false because only bp was switched on.
        assertEquals(1, backend.server.getSocialMediaPosts().size());
        JsonObject sent = backend.server.getSocialMediaPosts().get(0);
        assertEquals("Windy!", sent.get("message").getAsString());
        assertEquals(3, sent.get("subjectiveFeelingId").getAsInt());
        assertTrue(sent.get("twitter").getAsBoolean());
        assertFalse(sent.get("facebook").getAsBoolean());
    }

    @Test
    public void twitterAndFacebookSwitchesTurnOffAgainWhenTheirSignInFails() {
        SocialSharingActivity activity = open();
        Switch twitter = (Switch) activity.findViewById(R.id.bp);
        twitter.setChecked(true);
        // Twitter's sign-in failure only lands once the main looper runs, so the switch is read
        // after idling.
        ShadowLooper.idleMainLooper();
        assertFalse(twitter.isChecked());
        assertEquals(activity.getString(R.string.twitter_error), ShadowToast.getTextOfLatestToast());

        Switch facebook = (Switch) activity.findViewById(R.id.bo);
        facebook.setChecked(true);
        // Facebook's switch is off again right after setChecked, with no idle in between, so its
        // failure comes back synchronously.
        assertFalse(facebook.isChecked());

        // with no network switched on, skip closes the screen
        Shadows.shadowOf(activity).clickMenuItem(R.id.bN);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheFailureIsShown() {
        SocialSharingActivity activity = open();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the service round below must report
        // failure instead of supplying text.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        runSharingService(activity);

        assertEquals(activity.getString(R.string.az), ShadowToast.getTextOfLatestToast());
        // bl stays empty because no share text came back.
        assertEquals("", ((TextView) activity.findViewById(R.id.bl)).getText().toString());
    }

    /** The share item as the menu shows it now. */
    private static MenuItem shareItem(SocialSharingActivity activity) {
        // onPreparePanel is called by hand so the menu reflects the screen's current state before
        // the item's enabled flag is read.
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.bR);
    }

    @Test
    public void aTweetTakes117CharactersAndALongerMessageBlocksSharing() {
        SocialSharingActivity activity = open();
        EditText message = (EditText) activity.findViewById(R.id.br);
        TextView count = (TextView) activity.findViewById(R.id.bn);
        StringBuilder text = new StringBuilder();
        // 120 characters, three more than the 117 a tweet may take.
        for (int i = 0; i < 120; i++) {
            text.append('x');
        }
        message.setText(text);
        // With no network switched on, no limit applies and the counter stays empty.
        assertEquals("", count.getText().toString());

        // switched on (its sign-in still pending), Twitter's limit applies to the message typed
        ((Switch) activity.findViewById(R.id.bp)).setChecked(true);
        // Once Twitter is on, 120 characters are too many: the counter shows cR and sharing is
        // disabled.
        assertEquals(activity.getString(R.string.cR), count.getText().toString());
        assertFalse(shareItem(activity).isEnabled());
        // While the message is over the limit, back press leaves the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Removing characters 110 to 120 leaves 110; 117 minus 110 leaves 7, the number the
        // counter shows.
        message.getText().delete(110, 120);
        assertEquals(activity.getString(R.string.as, "7"), count.getText().toString());
        message.getText().append("1234567890");
        // Appending ten would make 120, past 117, and the whole edit is refused rather than
        // trimmed, so the length stays 110.
        assertEquals(110, message.length());
        message.getText().append("1234567");
        // Seven more reach exactly 117: the counter shows 0 and sharing is enabled, so a message
        // of exactly the limit is allowed.
        assertEquals(activity.getString(R.string.as, "0"), count.getText().toString());
        assertTrue(shareItem(activity).isEnabled());
    }
}
