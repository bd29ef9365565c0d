/*
 * Drives the drawer's session screen: a pager of session pages, the options menu, the start
 * sequence and the state shown on the remote control. Starting runs through events: a
 * PreStartSessionEvent passes a GPS-off dialog, a weak-GPS warning, an optional live-tracking
 * question and an optional countdown before startSessionNow fires StartSessionEvent. The event
 * manager then calls the on* handlers registered in onAttach, which unlock the pager, lock
 * navigation and refresh the menu. Flags such as gpsDialogShown and liveTrackingDialogShown are
 * shared across these re-entrant passes so a dialog already answered is skipped on the next pass.
 * The geotag item starts the camera and may pause the session; onActivityResult builds a
 * GeotaggedPhoto event from the picture and resumes the session.
 */
package com.dradatro.android.fragments.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerTabStrip;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.ChoosePlaylistActivity;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SettingsPowerSongActivity;
import com.dradatro.android.adapter.drawer.DrawerSessionPagerAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.common.ui.fragments.DradatroMusicDialogFragment;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.MusicController;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.system.InvalidSessionEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartPlaylistEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.voiceFeedback.PowerSongEvent;
import com.dradatro.android.fragments.SessionMainFragment;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.layout.Countdown;
import com.dradatro.android.layout.InvalidSpeedOverlay;
import com.dradatro.android.layout.Overlay;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.service.ServiceHelper;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.util.VisibilityAnimatorListener;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import gueei.binding.IObservable;
import gueei.binding.Observer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Implements DrawerFragment, from which handleBackPress is overridden, so the drawer host can
 * offer back presses to this screen before acting on them itself.
 */
public class DrawerSessionFragment extends Fragment implements DrawerFragment
{
    /**
     * Created in onCreate, before onCreateView attaches it to the pager; its State (Started or
     * Stopped) is switched by the session handlers and at view creation.
     */
    DrawerSessionPagerAdapter pagerAdapter;
    /**
     * Swiping is locked whenever no session runs and unlocked once one starts; the fullscreen map
     * and a locked drawer also lock it.
     */
    DradatroViewPager viewPager;
    private PagerTabStrip pagerTabStrip;
    /**
     * The countdown shown before a start; handleBackPress cancels it and sets this to null.
     */
    private Countdown countdown;
    /**
     * At most one overlay at a time: onInvalidSession shows nothing new while this is non-null,
     * and a back press dismisses it and clears the field.
     */
    Overlay overlay;
    /**
     * Set when the invalid-speed overlay is first created and never reset in this class, so that
     * overlay appears at most once per fragment instance.
     */
    private boolean invalidSpeedOverlayShown = false;
    DradatroAlertDialog liveTrackingDialog;
    /**
     * Read by the live-tracking dialog's dismiss listener: after a yes, liveTrackingDialogShown
     * stays set so the re-fired PreStartSessionEvent does not ask again.
     */
    boolean liveTrackingAccepted = false;
    /**
     * True while the session-recovery dialog is pending; updateRemoteControlState then keeps the
     * watch on PHONE_ATTENTION instead of offering a start.
     */
    boolean recoveringSession = false;
    /**
     * Set once the live-tracking question has been shown; cleared on completion, on countdown
     * cancel, on a direct start and when the dialog closes without a yes.
     */
    boolean liveTrackingDialogShown = false;
    /**
     * Lets the next pass of onPreStartSession skip the GPS-off dialog; cleared when that dialog is
     * cancelled and when a start completes or is cancelled.
     */
    boolean gpsDialogShown = false;
    /**
     * Lets the next pass skip the weak-GPS warning; its dismiss listener clears it, so the warning
     * only stays skipped within the same chain of dialogs.
     */
    boolean invalidGpsDialogShown = false;
    /**
     * Time of the last StartSessionEvent fired by startSessionNow; -1 means none yet, so the
     * three-second guard passes on the first call.
     */
    private long lastSessionStartMillis = -1;
    /**
     * True from showCountdown until onStartSession or a back-press cancel; handleBackPress uses it
     * to decide whether back should stop the countdown.
     */
    private boolean countdownRunning;
    /**
     * Whether the session was already paused when the camera opened, so resumeSessionAfterGeotag
     * resumes only a pause that geotagging caused; kept across recreation via the saved state.
     */
    private boolean pausedBeforeGeoTag = false;
    /**
     * True from the camera launch until resumeSessionAfterGeotag or session completion; it makes
     * the session-state observer leave the watch's PHONE_ATTENTION state alone.
     */
    boolean geoTagInProgress = false;
    /**
     * The menu items stay null until onCreateOptionsMenu runs, which is why every update below
     * checks them for null.
     */
    MenuItem geotagItem;
    MenuItem powerSongItem;
    MenuItem navigatorSettingsItem;
    MenuItem musicGroupItem;
    MenuItem selectPlaylistItem;
    MenuItem musicPlayerItem;
    /**
     * Set through setDrawerEnabled; while true, onResume keeps navigation and the pager locked and
     * updateMenuState hides the geotag, navigator-settings and power song items.
     */
    boolean drawerLocked = false;
    /**
     * The geotag note dialog while it is open, so onDestroy can cancel it.
     */
    Dialog activeDialog = null;

    /**
     * Absolute path of the file the camera writes to; set before the camera starts, read in
     * createGeotaggedPhoto, and kept in the saved state because the fragment may be recreated
     * while the camera is in front.
     */
    private String geotagPath = null;

    /**
     * Keeps the power song menu item in step with voice-feedback playback: it shows a stop icon
     * while the power song plays and the power song icon otherwise.
     */
    private final Observer voiceObserver = new Observer() {

        @Override
        public void onPropertyChanged(IObservable<?> observable, Collection<Object> set) {
            if(observable instanceof VoiceFeedbackObservable){
                VoiceFeedbackObservable.PlaybackState playbackState = ((VoiceFeedbackObservable) observable).getPlaybackState();

                // Only POWERSONG, PLAY and STOP change the item; any other playback state leaves
                // it as it is.
                switch (playbackState){
                    case POWERSONG:
                    case PLAY:
                    case STOP:
                        // Example: state POWERSONG gives ic_action_stop, while PLAY or STOP give
                        // ic_action_powersong.
                        final boolean isPowerSongPlaying = VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.POWERSONG;
                        final int powerSongIcon = isPowerSongPlaying ? R.drawable.ic_action_stop : R.drawable.ic_action_powersong;
                        // When session extras are disabled the item stays hidden whatever the
                        // drawer state; otherwise it is visible only while the drawer is not
                        // locked.
                        final boolean isPowerSongAllowed = ApplicationStatus.getInstance().getProjectConfiguration().isSessionExtrasEnabled();

                        DradatroDrawerActivity activity = null;

                        if (getActivity() instanceof DradatroDrawerActivity) {
                            activity = (DradatroDrawerActivity) getActivity();
                        }

                        // Menu items are touched only on the UI thread, and only when the host is
                        // a DradatroDrawerActivity.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(powerSongItem != null){
                                        if(!isPowerSongAllowed)
                                            powerSongItem.setVisible(false);
                                        else
                                            powerSongItem.setVisible(!drawerLocked);
                                        powerSongItem.setIcon(powerSongIcon);
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Both outcomes of the publish-permission request continue the start with live tracking on; a
     * refused permission does not stop the ride from starting.
     */
    final FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {

        @Override
        public void onLoginSucceeded(String accessToken, long expires) {
            notifyLoginFinished();
        }

        @Override
        public void onLoginFailed(boolean permissionError, Exception e) {
            notifyLoginFinished();
        }

        private void notifyLoginFinished() {
            // The login result can arrive after the activity has gone or is finishing; the
            // continuation is skipped then.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Closes the live-tracking dialog, which stayed open during the permission
                        // request, then restarts the pre-start chain with live tracking chosen.
                        liveTrackingDialog.dismissDialog();
                        PreStartSessionEvent preStartSessionEvent = new PreStartSessionEvent();
                        preStartSessionEvent.setLiveTracking(true);
                        EventManager.getInstance().fire(preStartSessionEvent);
                    }
                });
            }
        }
    };


    /**
     * A watch's start, broadcast by the remote control, starts a ride as the Start button does.
     */
    private final BroadcastReceiver remoteStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes null as the command argument; the broadcast intent's extras are not read.
            DradatroViewModel.getInstance().getCurrentSessionViewModel().startSession.Invoke(null);
        }
    };

    /**
     * The watch's allowed commands follow the session as it starts, pauses, resumes and
     * completes. The session service sets these values on the main thread, after the session
     * events have reached this fragment; while a geotag photo is taken the watch keeps pointing
     * at the phone.
     */
    private final Observer sessionStateObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> observable, Collection<Object> set) {
            // During geotagging the pause fired for the camera would otherwise replace the
            // PHONE_ATTENTION state set in onSessionPaused with the paused-session state.
            if (!geoTagInProgress) {
                updateRemoteControlState();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each event class is registered with the handler name from EventMethod; the public on*
        // methods below receive these events, and every registration here has a matching
        // unregister in onDetach.
        EventManager.getInstance().registerObserver(this, EventMethod.PRE_START_SESSION.getName(), PreStartSessionEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.START_SESSION.getName(), StartSessionEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.SESSION_STARTED.getName(), SessionStartedEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.PAUSE_SESSION.getName(), PauseSessionEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.SESSION_PAUSED.getName(), SessionPausedEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.RESUME_SESSION.getName(), ResumeSessionEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.STOP_SESSION.getName(), StopSessionEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.SESSION_COMPLETED.getName(), SessionCompletedEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.INVALID_SESSION.getName(), InvalidSessionEvent.class);

        // Subscribed here and unsubscribed in onDetach, so the observers live exactly as long as
        // the fragment is attached.
        VoiceFeedbackObservable.getInstance().subscribe(voiceObserver);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionRunning.subscribe(sessionStateObserver);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionPaused.subscribe(sessionStateObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the geotag state written by onSaveInstanceState; the keys must match those used
        // there.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("geotagPath")) {
                this.geotagPath = savedInstanceState.getString("geotagPath");
            }
            if(savedInstanceState.containsKey("pauseBeforeGeoTag")) {
                this.pausedBeforeGeoTag = savedInstanceState.getBoolean("pauseBeforeGeoTag");
            }
        }

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        // Built on the child fragment manager so the pages are nested in this fragment;
        // handleBackPress and refreshChildFragments look the pages up there by tag.
        pagerAdapter = new DrawerSessionPagerAdapter(getActivity(), getChildFragmentManager());

        // no session running: offer to recover an unfinished one
        if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
            SessionRecoveryUtil sessionRecovery = new SessionRecoveryUtil(getActivity());

            // A stored session id above zero means an unfinished session that can be recovered.
            if (sessionRecovery.loadSessionId() > 0) {
                recoveringSession = true;
                // If the activity is finishing the dialog is not shown, and recoveringSession
                // stays true.
                if(!getActivity().isFinishing()) {
                    sessionRecovery.showRecoveryDialog(new SessionRecoveryUtil.SessionRecoveryCallback() {
                        @Override
                        public void onRecoveryResult(boolean wasRecovered) {
                            // Only a declined recovery refreshes the watch state here; after a
                            // recovery the flag is just cleared.
                            recoveringSession = false;
                            if(!wasRecovered)
                                updateRemoteControlState();
                        }
                    }).show();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // A locked drawer wins over the session state: navigation and pager are both locked even
        // while a session runs; otherwise only navigation follows the session and the pager keeps
        // the lock set elsewhere.
        if (drawerLocked) {
            setNavigatorLocked(true);
            viewPager.lock();
        } else if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
            lockNavigator();
        } else {
            unlockNavigator();
        }

        // Settings and session state may have changed while the fragment was paused, so menu and
        // watch state are recomputed.
        updateMenuState();
        updateRemoteControlState();
    }

    @Override
    public void onStart() {
        super.onStart();
        CommonTrackingHelper.getTracker().trackScreen(getActivity(), "main");
        // Remote-control starts arrive as this broadcast action while the fragment is started.
        IntentFilter remoteStart = new IntentFilter("com.dradatro.android.pro2.remotecontrol.startSession");
        // From Android 13 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(remoteStartReceiver, remoteStart, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(remoteStartReceiver, remoteStart);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the note dialog runs its OnCancelListener, which saves the photo, so a
        // destroy while the note is being typed still stores the picture.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.cancel();
            activeDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay in these callbacks.
        getActivity().unregisterReceiver(remoteStartReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_drawer_pager, container, false);

        viewPager = (DradatroViewPager)v.findViewById(R.id.fragment_drawer_pager_pager);
        pagerTabStrip = (PagerTabStrip)v.findViewById(R.id.fragment_drawer_pager_pager_strip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColorResource(R.color.accent);

        // Keeps up to two pages on each side of the current one alive, so their fragments stay
        // findable by tag.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(pagerAdapter);
        // Page 1 is shown first; handleBackPress casts the fragment of page 1 to
        // SessionMainFragment, so that page must stay at this index.
        viewPager.setCurrentItem(1);
        // Locked first and unlocked only for a running session, so a stopped screen cannot be
        // swiped to the other pages.
        viewPager.lock();

        if(DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()){
            pagerAdapter.setState(DrawerSessionPagerAdapter.State.Started);
            viewPager.unlock();
        } else {
            pagerAdapter.setState(DrawerSessionPagerAdapter.State.Stopped);
        }

        return v;
    }

    /**
     * Hiding slides the strip up by its own height over 150 ms, e.g. a 48 px strip moves to
     * translationY -48; the listener is given GONE for the end of the hide and VISIBLE for the
     * start of the show.
     */
    public final void animateTabStrip(boolean show) {
        if(show) {
            pagerTabStrip.animate().translationY(0).setDuration(150).setListener(new VisibilityAnimatorListener(pagerTabStrip, View.VISIBLE, VisibilityAnimatorListener.Moment.Start)).start();
        } else {
            pagerTabStrip.animate().translationY(pagerTabStrip.getHeight() * -1).setDuration(150).setListener(new VisibilityAnimatorListener(pagerTabStrip, View.GONE, VisibilityAnimatorListener.Moment.End)).start();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Every registration from onAttach is undone before super.onDetach, so no event or
        // observer reaches the fragment once it is detached.
        EventManager.getInstance().unregisterObserver(this, PreStartSessionEvent.class);
        EventManager.getInstance().unregisterObserver(this, StartSessionEvent.class);
        EventManager.getInstance().unregisterObserver(this, SessionStartedEvent.class);
        EventManager.getInstance().unregisterObserver(this, PauseSessionEvent.class);
        EventManager.getInstance().unregisterObserver(this, SessionPausedEvent.class);
        EventManager.getInstance().unregisterObserver(this, ResumeSessionEvent.class);
        EventManager.getInstance().unregisterObserver(this, StopSessionEvent.class);
        EventManager.getInstance().unregisterObserver(this, SessionCompletedEvent.class);
        EventManager.getInstance().unregisterObserver(this, InvalidSessionEvent.class);

        VoiceFeedbackObservable.getInstance().unsubscribe(voiceObserver);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionRunning.unsubscribe(sessionStateObserver);
        DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionPaused.unsubscribe(sessionStateObserver);
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The items are cached for updateMenuState, which sets their visibility from session,
        // drawer and settings state right after.
        inflater.inflate(R.menu.menu_session, menu);

        geotagItem  = menu.findItem(R.id.menu_session_geotag);
        powerSongItem = menu.findItem(R.id.menu_session_powersong);
        musicGroupItem = menu.findItem(R.id.action_group_music);
        navigatorSettingsItem = menu.findItem(R.id.menu_navigator_settings);
        selectPlaylistItem = menu.findItem(R.id.menu_session_select_playlist);
        musicPlayerItem = menu.findItem(R.id.menu_session_dradatro_music_player);

        updateMenuState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

                Intent intent;
        switch(item.getItemId())
        {

            case R.id.menu_session_go_to_player:
                // The companion player opens only when the setting is on and its package is
                // installed; in every other case the player chooser is shown.
                final boolean useDradatroMusic = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.get();
                if(useDradatroMusic && CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")) {
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity"));
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Request code 2185 is shared with the playlist chooser; onActivityResult
                    // reads an extra_id from a successful result and starts that playlist.
                    startActivityForResult(intent, 2185);
                } else {
                    MusicController.chooseMusicPlayer(getActivity());
                }
                break;

            case R.id.menu_session_select_playlist:
                // With the companion package installed the in-app playlist chooser opens;
                // otherwise the install-or-use music dialog appears.
                final boolean isExternalMusicPlayer = Boolean.valueOf(CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music"));

                if(isExternalMusicPlayer){
                    intent = new Intent(getActivity(), ChoosePlaylistActivity.class);
                    startActivityForResult(intent, 2185);
                } else {
                    showMusicDialog();
                }

                break;

            case R.id.menu_session_dradatro_music_player:
                showMusicDialog();
                break;

            case R.id.menu_session_powersong:
                // A locked power song opens the upgrade screen; when unlocked, the configured path
                // is sent as a PowerSongEvent, or the power song settings open when the event
                // reports it invalid.
                if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isPowerSongUnlocked()) {
                    startActivity(new Intent(getActivity(), GoProActivity.class));
                } else {
                    String powerSongFolder = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().powerSongPathAndFile.get();
                    PowerSongEvent powerSongEvent = new PowerSongEvent(powerSongFolder);
                    if (powerSongEvent.isValid()) {
                        EventManager.getInstance().fire(powerSongEvent);
                    } else {
                        startActivity(new Intent(getActivity(), SettingsPowerSongActivity.class));
                    }
                }
                break;

            case R.id.menu_session_geotag:
                String folder = "";

                // With external storage mounted the photo goes to a DCIM subfolder created here;
                // otherwise it goes to a DCIM path under the app's files directory.
                if (FileUtil.isExternalStorageMounted()) {
                    folder = FileUtil.getExternalStoragePath() + File.separator + "DCIM" + File.separator + "sportsapp";
                    FileUtil.createDirectories(folder);
                } else {
                    folder = FileUtil.getFilesDirPath(getActivity()) + File.separator + "DCIM";
                }

                // The unlock check runs after the folder is chosen, so the external folder may be
                // created even when geotagging is locked.
                if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isGeoTaggingUnlocked()) {
                    DradatroUtils.showGoPro(getActivity(), "geotag_button");
                    break;
                } else {
                    Intent takePictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The name has one-second resolution, so two photos taken in the same second
                    // would get the same file name.
                    String now = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(System.currentTimeMillis()));
                    final File imageFile = new File(folder, "sportsapp" + now + ".jpg");
                    // Stored before the camera starts because the result arrives later, possibly
                    // in a recreated fragment, and only the path tells which file to read.
                    geotagPath = imageFile.getAbsolutePath();
                    // The camera app gets a content URI with write access; a file URI would be
                    // refused when the camera starts.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Request code 1337 marks the geotag result in onActivityResult.
                    startActivityForResult(takePictureIntent, 1337);
                    // Set right after the camera launch so the pause fired below does not switch
                    // the watch away from PHONE_ATTENTION.
                    geoTagInProgress = true;
                    DradatroTrackingHelper.getInstance().trackGeoTag();
                    Log.v("sportsapp", "onCameraClick");

                    // Example: session running and pauseDuringGeoTagging on gives
                    // pausedBeforeGeoTag false and a PauseSessionEvent; a session already paused
                    // gives true and no event, so nothing is resumed afterwards.
                    pausedBeforeGeoTag = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionPaused();
                    if (!pausedBeforeGeoTag && DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().pauseDuringGeoTagging.get()) {
                        EventManager.getInstance().fire(new PauseSessionEvent(true));
                    }

                    break;
                }
            default:
                break;
        }

        // The super result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each start attempt passes through here, and the live-tracking branch re-fires this event
     * with the user's choice, so the dialog flags decide which step the pass reaches.
     */
    public void onPreStartSession(PreStartSessionEvent event){

        // The quality is derived from the view model's current GPS availability value; a null
        // result counts as a weak signal below.
        Sensor.SensorQuality.SourceQuality qualityGps = Sensor.SensorQuality.SourceQuality
                .get(DradatroViewModel.getInstance().getCurrentSessionViewModel().isGpsAvailable.get());

        // Reset on every pass; only a yes in the live-tracking dialog sets it again.
        liveTrackingAccepted = false;

        // first thing: check if gps is active and if it is available for track-recording
        if (!gpsDialogShown && !isGpsEnabled()){
            // show dialog in case gps is disabled
            showActivateGpsDialog(event);
            // Set after showing so the next pass skips this dialog; its cancel listener clears the
            // flag again.
            gpsDialogShown = true;
        } else if (!invalidGpsDialogShown && isGpsEnabled() &&
                (qualityGps == null
                        || qualityGps == Sensor.SensorQuality.SourceQuality.INVALID
                        || qualityGps == Sensor.SensorQuality.SourceQuality.UNKNOWN)) {
            // in case gps is on but signal is weak: display warning
            showInvalidGpsDialog(event);
            // Set after showing so the next pass skips the warning; the dialog's dismiss listener
            // clears it.
            invalidGpsDialogShown = true;
        } else {
            // otherwise continue with the live tracking dialog or the countdown
            showLiveTrackingAndCountDownDialog(event);
        }
    }

    /**
     * The countdown is over once the session starts, so back presses no longer try to cancel it.
     */
    public void onStartSession(final StartSessionEvent event) {
        countdownRunning = false;

        // Pager and adapter changes are posted to the UI thread because the event may arrive on
        // another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.unlock();
                // Navigation stays locked for the length of the ride, until onStopSession unlocks
                // it.
                lockNavigator();
                pagerAdapter.setState(DrawerSessionPagerAdapter.State.Started);
            }
        });
    }

    public final void lockPager(){
        viewPager.lock();
    }

    /**
     * Leaves the pager locked when no session runs, so leaving the fullscreen map cannot make a
     * stopped screen swipeable.
     */
    public final void unlockPagerIfRunning(){
        if(DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()){
            viewPager.unlock();
        }
    }

    /**
     * Has an effect only when the host is a NavigatorActivity; other hosts are left untouched.
     */
    public final void setNavigatorLocked(boolean locked){
        if(getActivity() instanceof NavigatorActivity){
            ((NavigatorActivity) getActivity()).setNavigationLocked(locked);
        }
    }
    /**
     * A running session unlocks the pager; otherwise only navigation is unlocked and the pager
     * keeps its current lock.
     */
    public final void updatePagerLock(){
        if(DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()){
            viewPager.unlock();
        } else {
            unlockNavigator();
        }
    }

    /**
     * The flag change takes effect through updateMenuState now and through onResume on the next
     * resume.
     */
    public final void lockDrawer(){
        drawerLocked = true;
        updateMenuState();
    }
    public final void unlockDrawer(){
        drawerLocked = false;
        updateMenuState();
    }

    public void onSessionStarted(SessionStartedEvent event)
    {
        // Screen lock starts with the ride only when the user enabled it in the general settings.
        if(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().enableScreenLock.get()){
            DradatroViewModel.getInstance().getCurrentSessionViewModel().setLocked(true);
        }
        // The geotag item depends on the session running, so the menu is refreshed once the
        // session has started.
        updateMenuState();
    }

    public void onPauseSession(PauseSessionEvent event)
    {

    }

    public void onSessionPaused(SessionPausedEvent event)
    {
        // During geotagging the watch is told to look at the phone, since the camera is in front.
        if (geoTagInProgress) {
            DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
        }
    }

    public void onResumeSession(ResumeSessionEvent event)
    {

    }

    public void onStopSession(StopSessionEvent event)
    {
        // Back to the stopped state: the pager locks on the main page and navigation is freed
        // again.
        pagerAdapter.setState(DrawerSessionPagerAdapter.State.Stopped);
        viewPager.lock();

        unlockNavigator();
    }

    public void onSessionCompleted(SessionCompletedEvent event) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the geotag and live-tracking state so the next ride starts fresh and asks
                // about live tracking again.
                geoTagInProgress = false;
                liveTrackingDialogShown = false;

                CurrentSessionViewModel viewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
                // The workout type falls back to BasicWorkout unless the indoor provider is
                // "lifeFitness" and the type is Indoor or the subtype is LifeFitness; e.g. Indoor
                // with any other provider is reset.
                if ((viewModel.workoutType.get() != WorkoutType.Type.Indoor &&
                        viewModel.workoutSubType.get() != WorkoutType.SubType.LifeFitness) ||
                        !"lifeFitness".equals(viewModel.getIndoorSessionProvider())) {
                    viewModel.workoutType.set(WorkoutType.Type.BasicWorkout);
                }
            }
        });
    }

    /**
     * The OK button opens the location settings and ends this attempt; the cancel button goes on
     * without GPS to live tracking or countdown.
     */
    private void showActivateGpsDialog(final PreStartSessionEvent event){
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().startActivity(new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }};

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLiveTrackingAndCountDownDialog(event);
            }};

        Dialog dialog = DradatroDialogs.createDialog(getActivity(), R.string.warning, R.string.gps_message, R.string.gps_ok, okListener,
                                   R.string.cancel, cancelListener);

        // Cancelling the dialog, e.g. with back, clears gpsDialogShown so the next attempt checks
        // GPS again, and restores the watch state.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0)
            {
                gpsDialogShown = false;
                updateRemoteControlState();
            }
        });

        DradatroDialogs.showDialog(getActivity(), dialog);

        // While the dialog is open the watch shows that the phone needs attention.
        DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
    }

    private void showInvalidGpsDialog(final PreStartSessionEvent event) {
                // Continue proceeds despite the weak signal; the negative button does nothing
                // else, so that attempt ends there.
                DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLiveTrackingAndCountDownDialog(event);
                    }
                };

                DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

                // Any way of closing the warning clears its flag and restores the watch state.
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        invalidGpsDialogShown = false;
                        updateRemoteControlState();
                    }
                };

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View titleView = inflater.inflate(R.layout.popup_webview, null, false);
                TextView txtTitle = (TextView)titleView.findViewById(R.id.popup_webview_title);
                txtTitle.setText(R.string.weak_gps_title);

                WebView webView = (WebView)titleView.findViewById(R.id.popup_webview_webview);
                String gpsWeakStr = getString(R.string.weak_gps_content);
                // The HTML-wrapped string is loaded with a custom base URL and an explicit utf-8
                // encoding so non-ASCII text renders correctly.
                webView.loadDataWithBaseURL("sportsapp://sportsapp.example", CommonUtils.wrapHtml(gpsWeakStr), "text/html", "utf-8", null);
                webView.getSettings().setDefaultTextEncodingName("utf-8");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(titleView);

                builder.setPositiveButton(R.string.continue_action, continueListener);
                builder.setNegativeButton(getString(R.string.cancel), negativeButtonListener);

                AlertDialog alertDialog = builder.create();
                alertDialog.setOnDismissListener(onDismissListener);
                alertDialog.show();

                DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
    }

    final void showLiveTrackingAndCountDownDialog(final PreStartSessionEvent event) {

        // The start button stays disabled during the dialogs and countdown; the dismiss listener,
        // countdown cancel and back-press cancel turn it on again.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(false);

        // The question is asked only for a signed-in user (id above zero) with live tracking
        // enabled and set to ask every session, and only once per start attempt.
        if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() > 0
                && DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingEnabled.get()
                && DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingAskEverySession.get()
                && !liveTrackingDialogShown) {
            // Returns without showing anything when the fragment is no longer attached or the
            // activity is finishing.
            if(!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            liveTrackingDialog = new DradatroAlertDialog(getActivity());
            liveTrackingDialog.setContent(getString(R.string.feature_live_tracking),
                    getString(R.string.feature_live_tracking_description),
                    getString(R.string.yes),
                    getString(R.string.no),
                    R.drawable.ic_go_pro_live_tracking,
                    new DradatroAlertDialog.PositiveButtonClickListener() {

                        @Override
                        public void onClicked(DradatroAlertDialog dialog) {
                            liveTrackingAccepted = true;
                            Dialogs.dismissDialog(getActivity(), dialog);

                            // The publish permission is requested only when social sharing is
                            // allowed, a Facebook session exists and that permission is missing;
                            // facebookLoginListener then continues the start.
                            if (DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().allowShareOnSocialNetworks.get() && Facebook.getAppInterface(getActivity()).hasValidSession(getActivity())
                                    && !Facebook.getAppInterface(getActivity()).hasPermission("publish_actions")) {
                                Facebook.getAppInterface(getActivity()).requestExtendedPermission(getActivity(), "publish_actions", facebookLoginListener);
                            } else {
                                liveTrackingDialog.dismissDialog();

                                // start again, now with the live tracking choice
                                PreStartSessionEvent preStartSessionEvent = new PreStartSessionEvent();
                                preStartSessionEvent.setLiveTracking(true);
                                EventManager.getInstance().fire(preStartSessionEvent);
                            }
                        }
                    },
                    new DradatroAlertDialog.NegativeButtonClickListener() {

                        @Override
                        public void onClicked(
                                DradatroAlertDialog dialog) {
                            // The choice no is sent in the re-fired event, so the ride starts
                            // without live tracking.
                            liveTrackingAccepted = false;

                            liveTrackingDialog.dismissDialog();

                            // start again, now with the live tracking choice
                            PreStartSessionEvent preStartSessionEvent = new PreStartSessionEvent();
                            preStartSessionEvent.setLiveTracking(false);
                            EventManager.getInstance().fire(preStartSessionEvent);
                        }
                    });


            liveTrackingDialog.setDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // After a yes the shown flag is kept so the re-fired event does not ask again;
                    // otherwise it is cleared so the next attempt asks.
                    if (!liveTrackingAccepted) {
                        liveTrackingDialogShown = false;
                    }
                    gpsDialogShown = false;
                    updateRemoteControlState();
                    dialogInterface.dismiss();

                    // Closing the dialog by any path turns the start button back on.
                    DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
                }
            });

            // Shown only while the activity is not finishing; the flag and watch state change only
            // if the dialog actually appears.
            if(!getActivity().isFinishing()){
                liveTrackingDialog.showDialog();
                liveTrackingDialogShown = true;
                DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
            }
        } else if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().countDownBeforeStart.get()) {
            // The countdown path starts the session later from the countdown listener.
            showCountdown(event);
        } else {
            // With no dialog or countdown left, all dialog flags are cleared so the next attempt
            // checks everything again, and the session starts now.
            liveTrackingDialogShown = false;
            gpsDialogShown = false;
            invalidGpsDialogShown = false;
            startSessionNow(event.isLiveTracking());
        }
    }

    private void showCountdown(final PreStartSessionEvent event){

        // The watch gets session data carrying the metric setting and is set inactive while the
        // countdown runs.
        final RemoteControlSessionData sessionData = new RemoteControlSessionData();
        sessionData.setMetric(ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric());
        DradatroViewModel.getInstance().getRemoteControlViewModel().setSessionData(sessionData);
        DradatroViewModel.getInstance().getRemoteControlViewModel().setInactive();

        countdown = new Countdown(getActivity(), new Countdown.CountdownListener() {

            @Override
            public final void onCountdownFinished()
            {
                // The live-tracking choice carried by the event that led to this countdown is kept
                // for the start.
                startSessionNow(event.isLiveTracking());
                gpsDialogShown = false;
                invalidGpsDialogShown = false;
            }

            @Override
            public final void onCountdownCancelled()
            {
                liveTrackingDialogShown = false;
                gpsDialogShown = false;
                // A cancelled countdown ends the attempt: the start button comes back and the
                // service prepared below is released.
                DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);

                ServiceHelper.releaseService((NavigatorActivity)getActivity());
            }
        });

        countdown.prepare();
        // The countdown is prepared before it starts; countdownRunning is set so a back press can
        // cancel it.
        countdown.start();
        countdownRunning = true;

        // The service is prepared as the countdown starts; the cast requires the host to be a
        // NavigatorActivity.
        ServiceHelper.prepareService((NavigatorActivity) getActivity(), true);
    }

    /**
     * Checks only the GPS provider; network location being on does not count.
     */
    private boolean isGpsEnabled(){
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Synchronized because the countdown, dialogs and overlay can all call it; example: a start at
     * t=10000 ms blocks calls until t>13000, since 10000+3000 < 12000 is false.
     */
    final synchronized void startSessionNow(boolean liveTracking) {
        if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
            // ignore further start requests within three seconds of the last one
            if(lastSessionStartMillis+3000 < System.currentTimeMillis()) {

                EventManager.getInstance().fire(new StartSessionEvent(liveTracking, DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get()));

                lastSessionStartMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Branches are checked in order, so a pending recovery overrides every session state; a paused
     * session that is not running matches no branch and leaves the watch state unchanged.
     */
    protected final void updateRemoteControlState() {
        CurrentSessionViewModel sessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        RemoteControlViewModel remoteControlViewModel = DradatroViewModel.getInstance().getRemoteControlViewModel();

        // session recovery pending -> attention needed on the phone
        if (recoveringSession) {
            remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
        }
        // no session -> ready for start
        else if (!sessionViewModel.isSessionPaused() && !sessionViewModel.isSessionRunning()) {
            // With no session the watch may start one; a remote start arrives through
            // remoteStartReceiver.
            remoteControlViewModel.setStartAllowed(true);
            remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.MAIN);
        }
        // session running but not paused -> allow pause
        else if (sessionViewModel.isSessionRunning() && !sessionViewModel.isSessionPaused()) {
            remoteControlViewModel.setPauseAllowed(true);
            remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.MAIN_SESSION_RUNNING);
        }
        // session running and paused -> allow stop and resume
        else if (sessionViewModel.isSessionRunning() && sessionViewModel.isSessionPaused()) {
            // A paused ride lets the watch either stop or resume it.
            remoteControlViewModel.setStopResumeAllowed(true, true);
            remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.MAIN_SESSION_PAUSED);
        }
    }

    public void onInvalidSession(InvalidSessionEvent event){
        // Only a running session with no overlay on screen is handled; the reason code selects
        // which overlay is created.
        if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning() && overlay == null) {
            switch (event.getReason()){
                case 1:
                    // The invalid-speed overlay is created once; later invalid-speed events return
                    // here without marking the session invalid again.
                    if(!invalidSpeedOverlayShown){
                        overlay = new InvalidSpeedOverlay(getActivity(), new Runnable(){

                            @Override
                            public void run()
                            {
                                startSessionNow(true);
                            }
                        });
                        invalidSpeedOverlayShown = true;
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            // The session is marked invalid before the overlay is shown.
            DradatroViewModel.getInstance().getCurrentSessionViewModel().setSessionInvalid(true);
            overlay.show();
        }
    }

    /**
     * Has an effect only when the host is a NavigatorActivity.
     */
    final void lockNavigator(){
        if (getActivity() instanceof NavigatorActivity) {
            ((NavigatorActivity) getActivity()).setNavigationLocked(true);
        }
    }

    private void unlockNavigator(){
        if (getActivity() instanceof NavigatorActivity) {
            ((NavigatorActivity) getActivity()).setNavigationLocked(false);
        }
    }

    @Override
    public final boolean handleBackPress() {
        boolean handled = false;

        // The session main page gets the back press first; this fragment acts only when that page
        // does not handle it.
        SessionMainFragment fragment = (SessionMainFragment) getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(1));
        if (fragment == null || !fragment.handleBackPress()) {

            if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
                // During a ride back only dismisses an open overlay; with no overlay it is left
                // unhandled.
                if (overlay != null) {
                    overlay.dismiss();
                    overlay = null;
                    handled = true;
                }
            } else if (countdownRunning) {
                // Before a ride back cancels a running countdown and turns the start button back
                // on.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = null;
                countdownRunning = false;
                handled = true;
                DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);

            }
        } else {
            handled = true;
        }

        // False lets the host handle the back press itself.
        return handled;
    }

    private void updateMenuState(){
        // Session and configuration flags are read once here; the music setting and playback state
        // are read inside the posted runnable.
        final boolean isSessionRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();
        final boolean isMusicPlayerAllowed = ApplicationStatus.getInstance().getProjectConfiguration().isSessionExtrasEnabled();
        final boolean isStoryRunSession = DradatroViewModel.getInstance().getCurrentSessionViewModel().isStoryRunningSession();


        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(geotagItem != null){
                        // The geotag item uses the session-extras flag, so it shows only with
                        // extras enabled, a running session and an unlocked drawer.
                        geotagItem.setVisible(isMusicPlayerAllowed && isSessionRunning && !drawerLocked);
                    }

                    if(musicGroupItem != null){
                         // The music group item is hidden in every state.
                         musicGroupItem.setVisible(false);
                    }

                    if(navigatorSettingsItem != null){
                        navigatorSettingsItem.setVisible(!drawerLocked);
                    }

                    // True only with the setting on and the companion package installed; it picks
                    // between the playlist item and the generic player item.
                    final Boolean useDradatroMusic = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.get() && CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music");

                    if(musicPlayerItem != null) {
                        musicPlayerItem.setVisible(!useDradatroMusic);
                    }

                    if(selectPlaylistItem != null) {
                        // Playlists are not offered during a story-run session.
                        selectPlaylistItem.setVisible(useDradatroMusic && !isStoryRunSession);
                    }

                    final boolean isPowerSongPlaying = VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.POWERSONG;
                    final int powerSongIcon = isPowerSongPlaying ? R.drawable.ic_action_stop : R.drawable.ic_action_powersong;
                    final boolean isPowerSongAllowed = ApplicationStatus.getInstance().getProjectConfiguration().isSessionExtrasEnabled();

                    // Same power song rule as voiceObserver: hidden without session extras,
                    // otherwise visible only while the drawer is unlocked, with a stop icon during
                    // power song playback.
                    DradatroDrawerActivity activity = null;

                    if (getActivity() instanceof DradatroDrawerActivity) {
                        activity = (DradatroDrawerActivity) getActivity();
                    }

                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(powerSongItem != null){
                                    if(!isPowerSongAllowed)
                                        powerSongItem.setVisible(false);
                                    else
                                        powerSongItem.setVisible(!drawerLocked);
                                    powerSongItem.setIcon(powerSongIcon);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);


        // Keys must match those read in onCreate; geotagPath may be null and is restored as null.
        savedInstanceState.putString("geotagPath", geotagPath);
        savedInstanceState.putBoolean("pauseBeforeGeoTag", pausedBeforeGeoTag);
    }

    private void showMusicDialog(){
        // With the companion package installed the dialog opens its settings screen; otherwise it
        // offers the download link; both variants can fall back to the player chooser.
        if(CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")){
            DradatroMusicDialogFragment.newInstance(
                    getString(R.string.dradatro_music),
                    getString(R.string.free),
                    getString(R.string.use_it_now),
                    getString(R.string.choose_other_player),
                    getString(R.string.music_use_dialog_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicSettingsActivity"));
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(intent);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MusicController.chooseMusicPlayer(getActivity());
                        }
                    }).show(getFragmentManager(), "installDialog");
        } else {
            DradatroMusicDialogFragment.newInstance(
                            getString(R.string.dradatro_music),
                            getString(R.string.free),
                            getString(R.string.download),
                            getString(R.string.choose_other_player),
                            getString(R.string.music_install_dialog_text),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(DradatroConfiguration.getMusicDownloadUrl()));
                                    startActivity(intent);
                                }
                            }
                            ,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MusicController.chooseMusicPlayer(getActivity());
                                }
                            }).show(getFragmentManager(), "useDialog");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook interface first, so the publish-permission
        // request from the live-tracking dialog can complete.
        Facebook.getAppInterface(getActivity()).onActivityResult(getActivity(), requestCode, resultCode, data);

        //startActivityForResult for geotag
        if(requestCode == 1337) {
            // A successful capture either asks for a note or saves the photo straight away; a
            // cancelled or failed capture only resumes the session.
            if(resultCode == Activity.RESULT_OK) {
                if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().enterNoticeforGeoTagging.get()) {
                    if (!getActivity().isFinishing()) {
                        final Activity context = getActivity();
                        final EditText text = new EditText(getActivity());
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Cancel, the negative button and OK all save the photo with whatever was
                        // typed, so the note is optional and closing the dialog never drops the
                        // picture.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog1) {
                                activeDialog = null;
                                saveGeotaggedPhoto(text.getText().toString());
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                activeDialog = null;
                                saveGeotaggedPhoto(text.getText().toString());
                            }
                        }
                        );

                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                activeDialog = null;
                                saveGeotaggedPhoto(text.getText().toString());
                            }
                        });

                        final AlertDialog dialog = builder.create();

                            // The text field fills the dialog with no padding around it.
                            dialog.setView(text, 0, 0, 0, 0);

                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View titleView = inflater.inflate(R.layout.popupheader, null, false);
                            TextView txtTitle = (TextView) titleView.findViewById(R.id.popup_txt_title);
                            txtTitle.setText(R.string.note);
                            dialog.setCustomTitle(titleView);

                            // Once the field gains focus the dialog window is asked to show the
                            // soft keyboard.
                            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                    }
                                }
                            });
                            text.requestFocus();
                            // Kept so onDestroy can cancel it; each close handler clears it again.
                            activeDialog = dialog;
                            dialog.show();

                        }
                    }
                else {
                    // Without the note setting the photo is saved with empty text.
                    saveGeotaggedPhoto("");
                }
            } else {
                resumeSessionAfterGeotag();
            }
        } else if (requestCode == 2185 && resultCode == Activity.RESULT_OK) {
            // A result missing extra_id yields -1 and still fires StartPlaylistEvent.
            long id = data.getLongExtra("extra_id", -1);
            EventManager.getInstance().fire(new StartPlaylistEvent(id));
        }
    }

    /**
     * Declares Throwable so errors from image scaling, such as OutOfMemoryError, reach
     * saveGeotaggedPhoto's handler.
     */
    private GeotaggedPhoto createGeotaggedPhoto(String text) throws Throwable {
        DradatroAppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();

        // A null note is stored as empty text.
        if (text == null) {
            text = "";
        }

        int resizeVal = appSettings.maxGeoImageSize.get();
        // Scales and rotates the image at geotagPath to the configured maximum size; the first
        // three values of the returned array go into the photo record.
        int[] size = FileUtil.scaleAndRotateImage(geotagPath, resizeVal);

        CurrentSessionViewModel sessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();

        GpsCoordinate gpsCoordinate = null;
        // Any failure reading the last location, such as a missing location, leaves gpsCoordinate
        // null and the photo is still created without a position.
        try {
            Location lastLocationForGeoTag = sessionViewModel.lastLocationForGeoTag;
            // The coordinate takes longitude, latitude and altitude in that order, each narrowed
            // from double to float.
            gpsCoordinate = new GpsCoordinate(
                    (float) lastLocationForGeoTag.getLongitude(),
                    (float) lastLocationForGeoTag.getLatitude(),
                    (float) lastLocationForGeoTag.getAltitude());
        } catch (Exception e) {
        }

        // The record ties the photo to the current session id, its duration and distance at the
        // moment of saving.
        GeotaggedPhoto geotaggedPhoto = new GeotaggedPhoto(DradatroViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get(),
                System.currentTimeMillis(), size[0], size[1], size[2], geotagPath, text, System.currentTimeMillis(),
                sessionViewModel.duration.get(), sessionViewModel.distance.get(),
                false, gpsCoordinate);

        return geotaggedPhoto;
    }

    private void resumeSessionAfterGeotag(){
        // Resumes only a pause that geotagging caused: the setting must still be on and the
        // session must not have been paused before the camera opened.
        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().pauseDuringGeoTagging.get() && !pausedBeforeGeoTag) {
            EventManager.getInstance().fire(new ResumeSessionEvent(true));
        }
        // Both flags are cleared so the watch state follows the session again.
        pausedBeforeGeoTag = false;
        geoTagInProgress = false;
    }

    private void saveGeotaggedPhoto(String text){
        try {
            // The photo is sent as an AddGeoTaggedPhotoEvent only if building it succeeded.
            GeotaggedPhoto geotaggedPhoto = createGeotaggedPhoto(text);
            EventManager.getInstance().fire(new AddGeoTaggedPhotoEvent(geotaggedPhoto));
        } catch (Throwable throwable) {
            // OutOfMemoryError and exceptions are logged; either way the user sees a save-error
            // dialog if the activity is still up.
            if (throwable instanceof OutOfMemoryError) {
                Log.e("DrawerSessionFragment", "convertPhotoSendMessageAndResumeSession, outOfMemoryError", throwable);
            } else if (throwable instanceof Exception) {
                Log.e("DrawerSessionFragment", "convertPhotoSendMessageAndResumeSession, Exception", throwable);
            }

            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing())
            {
                DradatroDialogs.showDialog(getActivity(),
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.error_geotag_save_photo)
                                .setPositiveButton(R.string.ok, null)
                                .create());
            }
        } finally {
            // Runs after success and failure alike; when the story run has finished the session is
            // not resumed and the geotag flags stay as they are.
            if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isStoryRunFinished()){
                resumeSessionAfterGeotag();
            }
        }
    }

    public final void refreshChildFragments(){
        // Asks each of the three session pages to reload its ad; pages not yet created are
        // skipped.
        refreshFragment(getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(DrawerSessionPagerAdapter.sessionPage)));
        refreshFragment(getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(DrawerSessionPagerAdapter.graphsPage)));
        refreshFragment(getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(DrawerSessionPagerAdapter.splitTablePage)));
    }
    private static void refreshFragment(Fragment fragment){
        // Only pages that are DradatroFragment instances have reloadAd; other fragments and null
        // are ignored.
        if(fragment != null && fragment instanceof DradatroFragment){
            ((DradatroFragment)fragment).reloadAd();
        }
    }

    /**
     * The session page's map went fullscreen: the tab strip slides away and the pager stays put.
     */
    public final void enterMapFullscreen() {
        lockPager();
        animateTabStrip(false);
    }

    public final void exitMapFullscreen() {
        // The tab strip slides back in; the pager unlocks only if a session is running.
        animateTabStrip(true);
        unlockPagerIfRunning();
    }

    public final void setDrawerEnabled(boolean enabled) {
        // Enabling unlocks the drawer and disabling locks it; both refresh the menu.
        if (enabled) {
            unlockDrawer();
        } else {
            lockDrawer();
        }
    }

    /**
     * In the fullscreen map the home button shows "up" instead of the drawer indicator.
     */
    public final void setHomeAsUpEnabled(boolean enabled) {
        // Has an effect only when the host is a DradatroDrawerActivity with a drawer toggle.
        if (getActivity() instanceof DradatroDrawerActivity && ((DradatroDrawerActivity) getActivity()).getDrawerToggle() != null) {
            ((DradatroDrawerActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(!enabled);
        }
    }

    public final void onMapFullscreenShown() {
        // The drawer lock may have changed with the fullscreen map, so menu visibility is
        // recomputed.
        updateMenuState();
    }

    public final void onMapFullscreenHidden() {
        // Recomputes the menu for the same reason when the fullscreen map is hidden.
        updateMenuState();
    }

    public final void onMapFullscreenClosed() {
        // Only a NavigatorActivity host is told that the map is no longer fullscreen.
        if (getActivity() instanceof NavigatorActivity) {
            ((NavigatorActivity) getActivity()).setMapFullscreen(false);
        }
    }
}
