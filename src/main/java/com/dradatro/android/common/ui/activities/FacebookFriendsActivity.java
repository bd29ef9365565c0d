/*
 * Deprecated Activity that lists the user's Facebook friends and sends app invites to the friends
 * the user checks. onCreate binds the layout to the friends view model and prepares a cancellable
 * progress dialog. onResume requests the friend list through the shared Facebook interface and, on
 * success, refills the view model's contacts on the UI thread. inviteFriends reads the checked
 * contacts back from that view model, caps how many are sent, and on success updates the invite
 * counters in the general settings, reports tracking and finishes. Errors show a dialog whose OK
 * button also finishes the activity.
 */
package com.dradatro.android.common.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dradatro.android.common.R;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.viewmodel.FacebookFriendsViewModel;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookContact;
import com.dradatro.android.interfaces.FacebookFriends;

import gueei.binding.Binder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class FacebookFriendsActivity extends DradatroBaseFragmentActivity
{
    /**
     * Raw contacts from the last successful friend request. It stays null until a request
     * succeeds, and inviteFriends does nothing while it is null.
     */
    ArrayList<FacebookContact> friends;

    /**
     * Set when the user cancels the progress dialog, so that a late friend result does not fill
     * the list.
     */
    boolean cancelled;
    private ProgressDialog progressDialog;
    private boolean requestPending;
    private JSONObject jsonData = null;
    private boolean loadTokenFromUserSettings = true;

    int invitedCount;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view model must exist before binding, because the layout is bound to the instance
        // fetched right after this call.
        ViewModel.getInstance().createFacebookFriendsViewModel(this);
        Binder.setAndBindContentView(this, R.layout.activity_facebook_friends, ViewModel.getInstance().getFacebookFriendsViewModel());

        loadTokenFromUserSettings = getIntent().getBooleanExtra(
                "LOAD_TOKEN_FROM_USER_SETTINGS", true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.facebook_friends_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner also closes the activity instead of leaving an empty list on
        // screen.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                cancelled = true;
                finish();
            }
        });

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.facebook_friends_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before super.onDestroy so its window does not stay attached to a
        // destroyed Activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Forwards the lifecycle call to the shared Facebook interface before any request is made.
        Facebook.getAppInterface(this).onResume(this);

        cancelled = false;
        requestPending = false;
        // this is a friend request
        if (friends == null && !progressDialog.isShowing())
        {
            // A load starts only while no friend list exists and no load is showing, so returning
            // to the activity after a successful load sends no new request.
            progressDialog.show();

            final Bundle params = new Bundle();
            // Limits the response to these fields. The devices field feeds each friend's device
            // count.
            params.putString("fields", "name,first_name,last_name,installed,devices");

            Facebook.getAppInterface(this).requestMyFriends(this, params, new FacebookAppInterface.MyFriendsResponseListener()
            {
                @Override
                public void onSuccess(FacebookFriends fbFriends)
                {
                    // The list is stored even when the user has cancelled, so a later resume does
                    // not load again.
                    friends = fbFriends.getContacts();

                    if (!cancelled)
                    {
                        if (friends != null)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    // The list is changed only on the UI thread because the layout
                                    // is bound to it. It is cleared first so that repeated results
                                    // do not add duplicate entries.
                                    ViewModel.getInstance().getFacebookFriendsViewModel().contacts.clear();
                                    for (FacebookContact f : friends)
                                    {
                                        // A friend with no devices list counts as 0 devices.
                                        int devices = 0;
                                        if (f.devices != null)
                                        {
                                            devices = f.devices.size();
                                        }
                                        ViewModel.getInstance().getFacebookFriendsViewModel().contacts.add(new FacebookFriendsViewModel.FriendViewModel(f.getId(), f.getFirstName(), f.getLastName(), devices));
                                    }
                                    // Sorted by FriendViewModel's natural ordering.
                                    Collections.sort(ViewModel.getInstance().getFacebookFriendsViewModel().contacts);

                                }
                            });
                        }
                    }
                    // Runs whether or not the result was used, so the spinner never stays up after
                    // a success.
                    dismissProgressDialog();
                }

                @Override
                public void onError(int errorCode)
                {
                    dismissProgressDialog();
                    showErrorDialog();
                    dismissProgressDialog();
                }
            });

        }

    }

    /**
     * Can be called from the request callbacks on any thread, because the dialog is built and
     * shown inside runOnUiThread. Its OK button finishes the activity.
     */
    final void showErrorDialog()
    {
        dismissProgressDialog();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Dialogs.showDialog(FacebookFriendsActivity.this, Dialogs.createDialog(FacebookFriendsActivity.this, getString(R.string.facebook_friends_error_title),
                        getString(R.string.facebook_friends_error_message), getString(R.string.ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        }));
            }
        });
    }

    final void dismissProgressDialog()
    {
        // Covers calls that arrive before onCreate has created the dialog.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    public final void inviteFriends()
    {
        if (friends != null)
        {
            // Collects the contacts the user ticked in the bound list.
            ArrayList<FacebookFriendsViewModel.FriendViewModel> invites = new ArrayList<FacebookFriendsViewModel.FriendViewModel>();
            for (FacebookFriendsViewModel.FriendViewModel f : ViewModel.getInstance().getFacebookFriendsViewModel().contacts) {
                if (f.checked.get()) {
                    invites.add(f);
                }
            }
            // appInvitesUsers is the running total of invited users, and here it also serves as
            // the cap. A value of 0 or less means there is no cap.
            int limit = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().appInvitesUsers.get();
            if (limit > 0 && invites.size() > limit)
            {
                // Trimming happens only with at least 100 selections. It removes entries from the
                // front while the list is still longer than the loop index. For example, 120
                // selected with a limit of 30 give removeItems 90, but removal stops after 60,
                // leaving 60 entries.
                if (invites.size() >= 100)
                {
                    int removeItems = invites.size() - limit;
                    for (int i = 0; i < removeItems; i++)
                    {
                        if (invites.size() > i)
                        {
                            invites.remove(0);
                        }
                    }
                }
            }

            // At most 50 recipients are sent. subList is a view over invites, so 60 remaining
            // entries become the first 50.
            int subToIndex = Math.min(invites.size(), 50);
            List<FacebookFriendsViewModel.FriendViewModel> truncatedInvites = invites.subList(0, subToIndex);
            // Kept in a field because the success callback below reads it after this method has
            // returned.
            this.invitedCount = truncatedInvites.size();

            Log.d("FACEBOOK", "Inviting FB Users: " + truncatedInvites.size());

            final Bundle params = new Bundle();
            JSONObject data = new JSONObject();
            // putOpt declares JSONException, hence the catch. If it fails, the data string may
            // lack these keys.
            try
            {
                data.putOpt("type", "invite");
                data.putOpt("version", "new");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            params.putString("data", data.toString());
            params.putCharSequence("message", getString(R.string.facebook_invite_message));
            // Recipients are joined with commas, using each FriendViewModel's string form.
            params.putString("to", TextUtils.join(",", truncatedInvites));

            Facebook.getAppInterface(this).sendAppRequest(this, params, new FacebookAppInterface.AppRequestListener()
            {

                @Override
                public void onSuccess()
                {
                    Log.d("FACEBOOK", "sharingDone");
                    // Counts one more completed invite round and adds this round's recipients to
                    // the running user total. That total is the cap read at the start of the next
                    // call.
                    GeneralSettings settings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
                    settings.appInvitesCompleted.set(settings.appInvitesCompleted.get() + 1);
                    settings.appInvitesUsers.set(settings.appInvitesUsers.get() + invitedCount);
                    int timesAccepted = settings.appInvitesCompleted.get();

                    // Reports the new round count and the number of recipients in this round.
                    CommonTrackingHelper.getTracker().trackFacebookInvite(timesAccepted, invitedCount);

                    FacebookFriendsActivity.this.finish();
                }

                @Override
                public void onError(Exception error)
                {
                    // On failure nothing is counted, and the dialog's OK button closes the
                    // activity.
                    showErrorDialog();

                }
            });

        }
    }
}
