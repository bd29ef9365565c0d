/*
 * Shows a remote-control panel for whatever app is currently playing music, driven entirely by
 * EventBus events. onStart registers for sticky events, starts a background check for
 * notification-listener access and posts a request for the current music state. Metadata, play
 * state and transport-flag events then update the title, artwork, badge and button visibility on
 * the main thread. Three panels share the screen: permission, no-music and controls. Which one is
 * shown depends on grantedPermission and hasData, and both flags are re-evaluated in
 * checkMusicActive and in the permission task's onPostExecute. Button taps are sent back out as
 * media key events instead of being handled here.
 */
package com.dradatro.android.fragments.bolt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RemoteControlClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.events.bolt.music.ArtworkConfigurationEvent;
import com.dradatro.android.events.bolt.music.MediaKeyEvent;
import com.dradatro.android.events.bolt.music.MusicMetadataChangedEvent;
import com.dradatro.android.events.bolt.music.MusicStateChangedEvent;
import com.dradatro.android.events.bolt.music.PostCurrentMusicStateEvent;
import com.dradatro.android.events.bolt.music.TransportControlEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.MusicPlayerHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class MusicControlFragmentKitKat extends BaseFragment
{
    /**
     * Both tints go to ImageView.setColorFilter over the background image. The album tint has the
     * larger alpha byte, so real artwork is dimmed more than the bundled splash image.
     */
    private static final int IMAGE_TINT_ALBUM = 0x88000000;
    private static final int IMAGE_TINT_VALLEY = 0x33000000;

    @Bind(R.id.fragment_music_control_kitkat_badge)
    ImageView badge;

    @Bind(R.id.fragment_music_control_kitkat_image)
    ImageView image;

    @Bind(R.id.fragment_music_control_kitkat_title)
    TextView title;

    @Bind(R.id.fragment_music_control_kitkat_artist)
    TextView artistAlbum;

    @Bind(R.id.fragment_music_control_kitkat_action_play)
    ImageView play;

    @Bind(R.id.fragment_music_control_kitkat_action_prev)
    ImageView prev;

    @Bind(R.id.fragment_music_control_kitkat_action_next)
    ImageView next;

    @Bind(R.id.fragment_music_control_kitkat_controls)
    ViewGroup controls;

    @Bind(R.id.fragment_music_control_kitkat_no_music)
    ViewGroup noMusic;

    @Bind(R.id.fragment_music_control_kitkat_permission)
    ViewGroup permission;

    @Bind(R.id.fragment_music_control_kitkat_no_music_open_player_icon)
    ColoredImageView noMusicIcon;

    @Bind(R.id.fragment_music_control_kitkat_no_music_open_player_text)
    TextView noMusicText;

    /**
     * Bit mask taken from the last TransportControlEvent. It starts at 0, so prev, next and play
     * stay invisible until such an event arrives.
     */
    private int transportControlFlags;

    /**
     * Package of the app that sent the latest metadata. It stays null until metadata carries one,
     * and while it is null a badge tap does nothing.
     */
    private String remoteControlClientPackage;

    /**
     * Kept across view recreation so onStart can put the artwork back, and used with sameAs to
     * skip redrawing identical artwork.
     */
    private Bitmap currentAlbumArt;

    /**
     * Written only by the permission task's onPostExecute. While it is false, checkMusicActive
     * never shows the no-music panel.
     */
    private boolean grantedPermission = false;

    /**
     * True once any metadata event carries a title, album, artist or artwork. An event where all
     * four are null resets it to false.
     */
    private boolean hasData = false;

    /**
     * Remembered so onStart can restore the marquee state after onStop has turned it off.
     */
    private boolean isVisibleToUser;

    public static MusicControlFragmentKitKat newInstance()
    {
        return new MusicControlFragmentKitKat();
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden button keeps its space and the remaining
     * buttons do not shift.
     */
    private static void setVisibilityBasedOnFlag(View button, int flags, int flag)
    {
        if ((flags & flag) != 0)
        {
            button.setVisibility(View.VISIBLE);
        }
        else
        {
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_music_control_kitkat, container, false);
        ButterKnife.bind(this, v);

        // The artwork request is a square whose side is the shorter screen dimension. For example,
        // 1080x1920 pixels posts a size of 1080x1080.
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);

        EventBus.getDefault().post(new ArtworkConfigurationEvent(size, size));

        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding nulls the view fields, which is why setEnableMarquee and onPostExecute check
        // for null before touching views.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * The framework can call this before the view exists, so setEnableMarquee tolerates null
     * fields here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        setEnableMarquee(isVisibleToUser);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        setEnableMarquee(isVisibleToUser);

        // The permission check runs in the background and corrects the panels later.
        // registerSticky comes before checkMusicActive(true), so the last sticky events and the
        // replies to the state request reach this fragment.
        new CheckMusicListenerPermission(getActivity()).execute();
        EventBus.getDefault().registerSticky(this);
        checkMusicActive(true);
        // The view may have been recreated since the artwork arrived, so the cached bitmap is put
        // back without waiting for a new event.
        if (currentAlbumArt != null)
        {
            this.image.setImageBitmap(currentAlbumArt);
        }
    }

    /**
     * Picks between the no-music panel and the controls, tints the background to match, and fills
     * the no-music panel with the default player's icon and name. When requestState is true, it
     * also asks for the current music state to be posted. It returns early when the fragment is
     * detached, because the package-manager lookups need the activity.
     */
    private void checkMusicActive(boolean requestState)
    {
        if (getActivity() == null)
        {
            return;
        }

        // The no-music panel is shown only when permission is known to be granted and no metadata
        // has arrived. Before the permission task finishes, grantedPermission is false, so the
        // controls are shown by default.
        if (!hasData && grantedPermission)
        {
            noMusic.setVisibility(View.VISIBLE);
            controls.setVisibility(View.GONE);

            image.setImageResource(R.drawable.splash_blurred_small);
            image.setColorFilter(IMAGE_TINT_VALLEY);
        }
        else
        {
            noMusic.setVisibility(View.GONE);
            controls.setVisibility(View.VISIBLE);

            image.setColorFilter(IMAGE_TINT_ALBUM);
        }

        if (noMusic.getVisibility() == View.VISIBLE)
        {
            // If no default player resolves, the generic music icon is drawn instead, filled white
            // through ColoredImageView.
            Drawable icon = getDefaultMusicIcon();
            if (icon != null)
            {
                noMusicIcon.setDoColorFill(false);
                noMusicIcon.setImageDrawable(icon);
            }
            else
            {
                noMusicIcon.setDoColorFill(true);
                noMusicIcon.setFillColor(Color.WHITE);
                noMusicIcon.setImageResource(R.drawable.ic_action_music);
            }

            // The label falls back to the generic music_player string when there is no single
            // default player, then goes into the open_app format.
            CharSequence label = getDefaultMusicLabel();
            if (label == null)
            {
                label = getString(R.string.music_player);
            }
            noMusicText.setText(getString(R.string.open_app, label));
        }

        // Metadata handling passes false here so that processing an update does not post another
        // state request.
        if (requestState)
        {
            EventBus.getDefault().post(new PostCurrentMusicStateEvent());
        }
    }

    /**
     * Resolves the activity that handles the music-player intent and returns its label, or null
     * when nothing matches.
     */
    private CharSequence getDefaultMusicLabel()
    {
        Intent intent = new Intent("android.intent.action.MUSIC_PLAYER"); // Intent.ACTION_MUSIC_PLAYER, gone from the SDK
        PackageManager packageManager = getActivity().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When several players exist and none is the default, resolution returns the system
        // chooser. That result is treated like no match, so the chooser's own label is never
        // shown.
        if (resolveInfo != null && !resolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity"))
        {
            return resolveInfo.loadLabel(packageManager);
        }
        return null;
    }

    /**
     * Uses the same resolution as getDefaultMusicLabel, but loads the icon instead of the label.
     */
    private Drawable getDefaultMusicIcon()
    {
        Intent intent = new Intent("android.intent.action.MUSIC_PLAYER"); // Intent.ACTION_MUSIC_PLAYER, gone from the SDK
        PackageManager packageManager = getActivity().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && !resolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity"))
        {
            return resolveInfo.loadIcon(packageManager);
        }
        return null;
    }

    @Override
    public void onStop()
    {
        // Unregistering here pairs with registerSticky in onStart, so events arrive only between
        // start and stop.
        super.onStop();
        setEnableMarquee(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A TextView's selected state is what drives marquee scrolling, so text scrolls only while the
     * page is visible and started.
     */
    private void setEnableMarquee(boolean enable)
    {
        if (title != null)
        {
            title.setSelected(enable);
        }

        if (artistAlbum != null)
        {
            artistAlbum.setSelected(enable);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_music_control_kitkat_badge)
    public void onBadgeClicked()
    {
        if (remoteControlClientPackage != null)
        {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(remoteControlClientPackage);
            if (intent != null)
            {
                startActivity(intent);
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_music_control_kitkat_action_play)
    public void play()
    {
        // A single play/pause key is sent either way. The icon follows the state reported later
        // through MusicStateChangedEvent, not this tap.
        EventBus.getDefault().post(new MediaKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_music_control_kitkat_action_prev)
    public void prev()
    {
        EventBus.getDefault().post(new MediaKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_music_control_kitkat_action_next)
    public void next()
    {
        EventBus.getDefault().post(new MediaKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_music_control_kitkat_permission_settings)
    public void openSettings()
    {
        // Opens the system screen for granting notification-listener access, in a new task. The
        // result reaches this fragment only through the permission re-check in the next onStart.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @SuppressWarnings("unused")
    @OnClick({ R.id.fragment_music_control_kitkat_permission_player, R.id.fragment_music_control_kitkat_no_music_open_player })
    public void openPlayer(View v)
    {
        // Delegates to MusicPlayerHelper, whatever the clicked view is.
        MusicPlayerHelper.openMusicPlayer(getActivity());
    }

    /**
     * Handles track changes. An event with all four fields null only clears hasData, and the
     * panels change on the next checkMusicActive call. Any other event fills the badge, text and
     * artwork and re-applies button visibility.
     */
    public void onEventMainThread(MusicMetadataChangedEvent event)
    {
        if (event.getTitle() == null && event.getAlbum() == null && event.getArtist() == null && event.getArtwork() == null)
        {
            hasData = false;
        }
        else
        {
            hasData = true;

            // This call runs before the texts are set, so the controls panel is visible by the
            // time the fields update.
            checkMusicActive(false);

            // The badge is refreshed only when the event names a package. A missing package keeps
            // the previous badge and package.
            if (event.getRemoteClientPackage() != null)
            {
                remoteControlClientPackage = event.getRemoteClientPackage();

                Drawable ghost = null;
                Drawable icon = null;
                try
                {
                    icon = getActivity().getPackageManager().getApplicationIcon(remoteControlClientPackage);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    Log.e("sportsapp", "Couldn't get remote control client package icon", e);
                }

                // The ghost icon needs an icon that loaded. If the lookup failed, the badge is
                // cleared rather than left showing the previous app.
                if (icon != null)
                {
                    ghost = getGhostIcon(icon);
                }

                if (ghost != null)
                {
                    badge.setImageDrawable(ghost);
                }
                else
                {
                    badge.setImageDrawable(null);
                }
            }

            // An empty title leaves the previous title on screen, while the artist/album line
            // below is always overwritten.
            if (!TextUtils.isEmpty(event.getTitle()))
            {
                title.setText(event.getTitle());
            }

            // Joins whichever parts are present with " - ". Artist "A" and album "B" give "A - B",
            // only album "B" gives "B", and neither gives an empty line.
            StringBuilder info = new StringBuilder();

            if (!TextUtils.isEmpty(event.getArtist()))
            {
                if (info.length() != 0)
                {
                    info.append(" - ");
                }

                info.append(event.getArtist());
            }

            if (!TextUtils.isEmpty(event.getAlbum()))
            {
                if (info.length() != 0)
                {
                    info.append(" - ");
                }

                info.append(event.getAlbum());
            }

            artistAlbum.setText(info.toString());

            if (event.getArtwork() != null)
            {
                // sameAs compares pixel content, so a repeated event with equal artwork does not
                // reset the image.
                if (this.currentAlbumArt == null || !this.currentAlbumArt.sameAs(event.getArtwork()))
                {
                    image.setImageBitmap(event.getArtwork());
                    this.currentAlbumArt = event.getArtwork();
                }
            }
            else
            {
                // Without artwork the splash image returns and the cache is cleared, so onStart
                // will not restore stale art.
                image.setImageResource(R.drawable.splash_blurred_small);
                this.currentAlbumArt = null;
            }

            // Button visibility is reapplied from the last stored flags, because the controls may
            // have just become visible.
            updateControlsVisibility();
        }
    }

    public void onEventMainThread(MusicStateChangedEvent event)
    {
        updatePlayPauseState(event.getState());
    }

    public void onEventMainThread(TransportControlEvent event)
    {
        // The flags are stored so later metadata events can reapply them.
        this.transportControlFlags = event.getTransportControlFlags();
        updateControlsVisibility();
    }

    private void updateControlsVisibility()
    {
        int transportControlFlags = this.transportControlFlags;
        // Each button follows its own flag. For example, flags containing only FLAG_KEY_MEDIA_NEXT
        // leave next visible and prev and play invisible.
        setVisibilityBasedOnFlag(prev, transportControlFlags, RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);

        setVisibilityBasedOnFlag(next, transportControlFlags, RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        // Play stays visible if any one of the play, play-pause, pause or stop flags is set.
        setVisibilityBasedOnFlag(play, transportControlFlags,
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP);
    }

    /**
     * Maps the reported state to the play button's icon. State 3 shows pause, 8 shows stop, 9
     * shows the alert icon, and any other value shows play.
     */
    private void updatePlayPauseState(int state)
    {
        int resId;
        switch (state)
        {
            case 3:
                resId = R.drawable.ic_music_pause;
                break;
            case 8:
                resId = R.drawable.ic_music_stop;
                break;
            case 9:
                resId = R.drawable.ic_alert;
                break;
            default:
                resId = R.drawable.ic_music_play;
                break;
        }

        play.setImageResource(resId);
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size, then wraps it with a
     * paint that removes all colour, draws in SCREEN mode and uses partial alpha. The result is a
     * faded grey copy for the badge.
     */
    private BitmapDrawable getGhostIcon(Drawable source)
    {
        int w = source.getIntrinsicWidth();
        int h = source.getIntrinsicHeight();

        // Drawables that report no intrinsic size cannot be rasterised here, so this throws
        // instead of creating an empty bitmap.
        if (w <= 0 || h <= 0)
        {
            throw new UnsupportedOperationException("Source drawable needs an intrinsic size.");
        }

        Bitmap destBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);

        source.setBounds(0, 0, w, h);
        source.draw(canvas);

        BitmapDrawable result = new BitmapDrawable(getResources(), destBitmap);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        result.getPaint().setColorFilter(new ColorMatrixColorFilter(matrix));
        result.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        result.getPaint().setAlpha(0xef);
        return result;
    }

    /**
     * Reads the system list of enabled notification listeners off the main thread, then applies
     * the result to the permission panel on the main thread.
     */
    private class CheckMusicListenerPermission extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Holding the context weakly means the background work does not keep the activity alive.
         * If it has been collected, the check reports false.
         */
        private final WeakReference<Context> context;

        CheckMusicListenerPermission(Context activity)
        {
            this.context = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Context context = this.context.get();
            if (context == null)
            {
                return false;
            }

            String str = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            if (!TextUtils.isEmpty(str))
            {
                String packageName = context.getPackageName();
                // The setting is a colon-separated list of flattened component names, and only the
                // package part of each one is compared.
                String strings[] = str.split(":");
                for (String string : strings)
                {
                    ComponentName componentName = ComponentName.unflattenFromString(string);
                    if (componentName != null)
                    {
                        if (TextUtils.equals(componentName.getPackageName(), packageName))
                        {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            // The result may arrive after the fragment was removed or its view unbound. In that
            // case nothing is touched, and grantedPermission keeps its old value.
            if (!isAdded() || permission == null)
            {
                return;
            }

            // With permission granted, checkMusicActive(true) re-evaluates the no-music and
            // controls panels and asks for the state again.
            grantedPermission = aBoolean;
            if (aBoolean)
            {
                permission.setVisibility(View.GONE);
                checkMusicActive(true);
            }
            else
            {
                // Without permission, only the permission panel stays visible, over the tinted
                // splash background.
                permission.setVisibility(View.VISIBLE);
                controls.setVisibility(View.GONE);
                noMusic.setVisibility(View.GONE);

                image.setImageResource(R.drawable.splash_blurred_small);
                image.setColorFilter(IMAGE_TINT_VALLEY);
            }
        }
    }
}
