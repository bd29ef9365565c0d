/*
 * Drives the in-session screen: a dashboard of tiles, session control buttons, a small map that
 * expands to fullscreen on a tap, a screen-lock curtain, and a tile download window for OSM
 * layers. Views are inflated and bound to the current session view model in onCreateView. The map
 * child fragment is added in onActivityCreated and later looked up lazily by its "map" tag through
 * getMapFragment. Shared flags (dashboardShown, downloadWindowShown, mapFullscreen and the fit and
 * align modes) record which mode is active, and handleBackPress unwinds them in that order. Map
 * mode changes are announced through EventManager events, and session start and completion events
 * lock and unlock the screen.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Display;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.ApplicationUtil;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.ui.MapDistanceMarkerStatusChangedEvent;
import com.dradatro.android.events.ui.MapFitStatusChangedEvent;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.fragments.drawer.DrawerSessionFragment;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2SessionMapFragment;
import com.dradatro.android.layout.MapDownloadView;
import com.dradatro.android.maps.GoogleV2OsmTileProvider;
import com.dradatro.android.maps.MapTileUtils;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.util.DradatroAdManager;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.util.VisibilityAnimatorListener;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import gueei.binding.Binder;
import gueei.binding.BinderPlusPlus;

import java.util.HashMap;

public class SessionMainFragment extends DradatroFragment {
    /** Listener for drag of map and size estimate label. */
    GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        /** Indicates if the map area to be downloaded exceeds the maximum allowed area. */
        private boolean tooZoomedOut = false;

        // Acts only when the zoom crosses 10, so the red warning state is applied once rather than
        // on every camera move. Example: zooming out to 9.5 while unflagged disables and hides the
        // start button, turns the frame and label red and returns. Zooming back in to 10.5
        // restores the white colors and the button, then refreshes the estimate. At exactly 10
        // neither transition fires: a flagged state stays flagged and returns early, while an
        // unflagged state only refreshes the estimate.
        @Override
        public void onCameraChange(CameraPosition position) {
            // only show size estimate label if the map is zoomed in enough
            // and disable download button
            if (tooZoomedOut == false && position.zoom < 10) {
                // The flag lives inside this listener, so it persists across download window
                // openings for as long as the fragment exists.
                tooZoomedOut = true;
                mapDownloadStart.setEnabled(false);
                mapDownloadStart.setVisibility(View.INVISIBLE);
                mapDownloadView.setFrameBorderColor(0xffff0000);
                mapDownloadInfo.setText(getString(R.string.map_area_too_big));
                mapDownloadInfo.setBackgroundColor(0xffff0000);
                return;
            } else if (tooZoomedOut == true && position.zoom > 10) {
                // The warning text is not reset here because the updateDownloadSizeEstimate call
                // below overwrites it.
                tooZoomedOut = false;
                mapDownloadStart.setEnabled(true);
                mapDownloadView.setFrameBorderColor(0xffffffff);
                mapDownloadInfo.setBackgroundColor(0xffffffff);
                mapDownloadStart.setVisibility(View.VISIBLE);
            } else if (tooZoomedOut) {
                // map area is still too big, do nothing
                return;
            }
            // Reached on every camera move while the area is small enough, so the label follows
            // the visible region as the user pans or zooms.
            updateDownloadSizeEstimate();
        }
    };
    /** Menu items of the available map layers, keyed by map type. */
    private final HashMap<Integer, MenuItem> menuItemsByMapType = new HashMap<Integer, MenuItem>();
    /**
     * The manager.
     */
    private DradatroAdManager adManager2;
    /** Root view from xml for easier findViewById() */
    private View rootView;
    /** Container for dashboard buttons. */
    View tilesContainer;
    /** Container for pause, resume, etc. buttons. */
    View controlsContainer;
    /** Container for sensor status, elapsed session time. */
    View bottomContainer;
    /** Container for map action buttons. */
    View mapActionsContainer;
    /** Colored icon for displaying distance markers, marker icon. */
    private ColoredImageView markerAction;
    /** Colored icon for trace fitting mode toggle. */
    private ColoredImageView fitTraceAction;
    /** Colored icon for north up toggle. */
    private ColoredImageView alignNorthAction;
    /** Colored icon for location fitting mode toggle. */
    private ColoredImageView fitLocationAction;
    /** Curtain covering the screen while it is locked, a click unlocks the screen. */
    private View lockCurtain;
    /** Whether the map is shown in fullscreen mode. */
    boolean mapFullscreen = false;
    /** Whether download tool window is visible. */
    private boolean downloadWindowShown = false;
    /** Whether dashboard configuration screen is shown. */
    private boolean dashboardShown = false;
    /** Whether distance markers are visible on map, set to true initially. */
    boolean distanceMarkersVisible = true;
    /** Whether the view fits the polyline into the map view. */
    boolean fitTraceEnabled = false;
    /**
     * Whether the camera follows the current location; turning it on clears fitTraceEnabled, and
     * turning fit-trace on clears this flag.
     */
    boolean fitLocationEnabled = false;
    /**
     * Whether north-up alignment is on; its toggle only works once the map reports a known own
     * location.
     */
    boolean alignNorthEnabled = false;
    /**
     * Guards the one-time onSessionFragmentCreated callback to NavigatorActivity made in onCreate.
     */
    private boolean navigatorInitialized = false;
    /**
     * Created on the first tile click, or recovered by its tag in onActivityCreated after
     * recreation; afterwards it is only shown and hidden, never replaced.
     */
    private DashboardConfigurationFragment dashboardConfigurationFragment;
    /** Fragment container that holds the actual map. */
    View mapContainer;
    /** Frame marking the map area to be downloaded. */
    MapDownloadView mapDownloadView;
    /** Container for download window buttons. */
    private View mapDownloadActions;
    /** TextView that shows the estimated size of the map area to be downloaded. */
    TextView mapDownloadInfo;
    /** Closes the download window. */
    private Button mapDownloadCancel;
    /**
     * Starts the lock; its icon is cleared while locked and set back to the open-lock drawable by
     * unlockScreen.
     */
    private ImageButton lockButton;
    /** Curtain faded in over the map while switching the fullscreen mode. */
    View mapCurtain;
    /** Layers switching menu item. */
    private MenuItem layersMenuItem;
    /** Menu option to open the tile download window. */
    private MenuItem downloadMenuItem;
    /**
     * The map fragment.
     */
    private GoogleV2SessionMapFragment mapFragment;
    /** Current tile overlay, e.g. OpenCycle or MAPNIK tiles, or null if Google Maps is in use. */
    TileOverlay tileOverlay;
    /** Button to start the map tile download. */
    Button mapDownloadStart;

    /**
     * Returns a new instance of {@link SessionMainFragment}.
     */
    public static SessionMainFragment newInstance() {
        // No arguments bundle is set; the fragment reads its data from the DradatroViewModel
        // singleton.
        SessionMainFragment ret = new SessionMainFragment();

        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the superclass.
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds it to the current session view model; onDestroyView
        // unbinds the same model from rootView, so the two calls must stay paired.
        rootView = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), R.layout.fragment_session_main, container, false), DradatroViewModel.getInstance().getCurrentSessionViewModel());
        // The sensor quality indicator is hidden on this screen.
        rootView.findViewById(R.id.fragment_session_main_status_sensor_quality).setVisibility(View.GONE);

        // set click event listeners on dashboard tiles
        rootView.findViewById(R.id.dashboard_tile_1).setOnClickListener(new TileClickListener(0));
        // Each tile gets a listener carrying its 0-based index, which is passed to the dashboard
        // configuration fragment.
        rootView.findViewById(R.id.dashboard_tile_2).setOnClickListener(new TileClickListener(1));
        rootView.findViewById(R.id.dashboard_tile_3).setOnClickListener(new TileClickListener(2));
        // Tiles 4 and 5 exist only in some layouts, so they are checked for null before a listener
        // is attached.
        if (rootView.findViewById(R.id.dashboard_tile_4) != null)
            rootView.findViewById(R.id.dashboard_tile_4).setOnClickListener(new TileClickListener(3));
        if (rootView.findViewById(R.id.dashboard_tile_5) != null)
            rootView.findViewById(R.id.dashboard_tile_5).setOnClickListener(new TileClickListener(4));

        tilesContainer = rootView.findViewById(R.id.fragment_session_main_tiles);
        controlsContainer = rootView.findViewById(R.id.fragment_session_main_controls);
        bottomContainer = rootView.findViewById(R.id.fragment_session_main_bottom);
        mapActionsContainer = rootView.findViewById(R.id.fragment_session_main_map_actions);
        markerAction = ((ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_marker));
        fitTraceAction = ((ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_fit_trace));
        alignNorthAction = ((ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_align_north));
        // The north-up toggle is hidden when the view is created.
        alignNorthAction.setVisibility(View.GONE);
        fitLocationAction = ((ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_fit_location));
        // Needs the four action icons looked up above; colors them from the initial flags and
        // fires the initial map status events.
        updateMapActionColors();
        mapCurtain = rootView.findViewById(R.id.fragment_session_main_curtain);

        mapContainer = rootView.findViewById(R.id.fragment_session_main_map_container);
        mapDownloadView = ((MapDownloadView) rootView.findViewById(R.id.fragment_session_main_map_download_window));
        mapDownloadActions = rootView.findViewById(R.id.fragment_session_main_map_download_actions);
        mapDownloadInfo = ((TextView) rootView.findViewById(R.id.fragment_session_main_map_download_info));
        mapDownloadCancel = ((Button) rootView.findViewById(R.id.fragment_session_main_map_download_cancel));
        mapDownloadStart = ((Button) rootView.findViewById(R.id.fragment_session_main_map_download_start));

        /* locking functionality */
        lockButton = (ImageButton) rootView.findViewById(R.id.fragment_session_fragment_main_lock);
        lockCurtain = rootView.findViewById(R.id.fragment_session_main_lock_curtain);
        // The lock curtain starts fully transparent so lockScreen can fade it in from zero.
        lockCurtain.setAlpha(0.0f);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockScreen();
            }
        });
        /* locking functionality - end */

        // fullscreen map interaction
        final GestureDetectorCompat gdc = new GestureDetectorCompat(getActivity(), new SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without Play Services there is no Google map, so the tap is ignored and the
                // small layout stays.
                if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().playServicesAvailable.get()) {
                    mapFullscreen = true;

                    // The parent must be a DrawerSessionFragment; the cast fails for any other
                    // parent.
                    DrawerSessionFragment parentFragment = (DrawerSessionFragment) getParentFragment();
                    parentFragment.enterMapFullscreen();
                    if (parentFragment.getActivity() instanceof NavigatorActivity) {
                        ((NavigatorActivity) parentFragment.getActivity()).setMapFullscreen(true);
                    }

                    // clear tile cache (for OSM maps)
                    DradatroMapTypeEntry mapType = DradatroMapTypeEntry.getMapType(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get());
                    // Only the two OSM layers use a tile overlay, so only their cache is cleared;
                    // Google layers have tileOverlay set to null.
                    if ((mapType == DradatroMapTypeEntry.OSM_MAPNIK || mapType == DradatroMapTypeEntry.OSM_OPENCYCLEMAP) && tileOverlay != null) {
                        tileOverlay.clearTileCache();
                    }

                    // with Honeycomb or later, fade a curtain over the map while switching
                    if (Build.VERSION.SDK_INT >= 11) {
                        mapCurtain.setAlpha(0.0f);
                        mapCurtain.setVisibility(View.VISIBLE);
                        mapCurtain.animate().alpha(1.0f).setDuration(50).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Stretches the map container from the parent's top to its bottom,
                                // replacing the small-map placement rules set on the way out of
                                // fullscreen.
                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                mapContainer.setLayoutParams(rlp);
                                tilesContainer.setVisibility(View.GONE);
                                controlsContainer.setVisibility(View.GONE);
                                bottomContainer.setVisibility(View.GONE);
                                // The dashboard, controls and bottom bar are removed and the map
                                // action icons shown in their place.
                                mapActionsContainer.setVisibility(View.VISIBLE);
                                mapContainer.setClickable(true);
                                // The map is unlocked for user panning and zooming, and the drawer
                                // is disabled while fullscreen is active.
                                if (getMapFragment() != null) {
                                    getMapFragment().setMapLocked(false);
                                }
                                ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(false);
                                // Fires the unlocked map status, matching the setMapLocked(false)
                                // call above.
                                EventManager.getInstance().fire(new MapLockStatusChangedEvent(false));

                                mapCurtain.animate().alpha(0.0f).setStartDelay(400).setDuration(50).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showFullscreenMapControls();
                                    }
                                }).start();
                            }
                        }).start();
                    } else {// without animation
                        // Same layout swap as the animated path, applied at once on devices below
                        // API 11.
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mapContainer.setLayoutParams(rlp);
                        tilesContainer.setVisibility(View.GONE);
                        controlsContainer.setVisibility(View.GONE);
                        bottomContainer.setVisibility(View.GONE);
                        mapActionsContainer.setVisibility(View.VISIBLE);
                        mapContainer.setClickable(true);
                        if (getMapFragment() != null) {
                            getMapFragment().setMapLocked(false);
                        }
                        ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(false);
                        EventManager.getInstance().fire(new MapLockStatusChangedEvent(false));

                        // Called directly here because there is no fade-out animation to wait for.
                        showFullscreenMapControls();
                    }
                }

                // This value becomes the result of onTouch through gdc.onTouchEvent, so the
                // superclass result decides whether the touch is consumed.
                return super.onSingleTapUp(e);
            }
        });
        rootView.findViewById(R.id.fragment_session_main_map_expander).setOnTouchListener(new OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gdc.onTouchEvent(event);
            }
        });
        // fullscreen map interaction - end

        markerAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMapFragment() != null) {
                    // The flag only flips when a map fragment exists, but the icon colors and
                    // status events are refreshed either way.
                    distanceMarkersVisible = !distanceMarkersVisible;
                    EventManager.getInstance().fire(new MapDistanceMarkerStatusChangedEvent(distanceMarkersVisible));
                }
                updateMapActionColors();
            }
        });

        alignNorthAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleV2SessionMapFragment mapFragment = getMapFragment();
                // North-up needs a known own location from the map; turning it on clears both fit
                // modes so only one follow mode is active.
                if (mapFragment != null && mapFragment.getGoogleMap().getMyLocation() != null) {
                    alignNorthEnabled = !alignNorthEnabled;
                    fitLocationEnabled = false;
                    fitTraceEnabled = false;
                    mapFragment.setAlignNorth(alignNorthEnabled);
                }
                updateMapActionColors();
            }
        });

        fitTraceAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMapFragment() != null) {
                    // Fit-trace and fit-location exclude each other: enabling fit-trace clears
                    // fit-location first, and the location listener below does the reverse.
                    if (fitLocationEnabled) {
                        fitLocationEnabled = false;
                    }
                    fitTraceEnabled = !fitTraceEnabled;
                }
                updateMapActionColors();
            }
        });

        fitLocationAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMapFragment() != null) {
                    if (fitTraceEnabled) {
                        fitTraceEnabled = false;
                    }
                    fitLocationEnabled = !fitLocationEnabled;
                }
                updateMapActionColors();
            }
        });

        // Cancel closes the window without starting anything; hideDownloadWindow restores gestures
        // and menu items.
        mapDownloadCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDownloadWindow();
            }
        });
        mapDownloadStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMapFragment() != null) {
                    // Only one download service may run at a time; a second request shows a toast
                    // and leaves the window open.
                    if (ApplicationUtil.isServiceRunning(getActivity(), MapTileDownloadService.class)) {
                        Toast.makeText(getActivity(), R.string.map_tile_downloader_already_running, Toast.LENGTH_SHORT).show();
                    } else {
                        // The visible region, reduced to its top-left and bottom-right corners,
                        // defines the download area, passed as four coordinate extras plus the
                        // selected layer id.
                        LatLngBounds latLngBounds = getMapFragment().getGoogleMap().getProjection().getVisibleRegion().latLngBounds;
                        GpsCoordinate topLeftCoords = new GpsCoordinate();
                        GpsCoordinate bottomRightCoords = new GpsCoordinate();
                        MapTileUtils.getBoundsCorners(latLngBounds, topLeftCoords, bottomRightCoords);
                        Intent intent = new Intent(getActivity(), MapTileDownloadService.class);
                        intent.putExtra("bottomRightLat", bottomRightCoords.getLatitude());
                        intent.putExtra("bottomRightLon", bottomRightCoords.getLongitude());
                        intent.putExtra("topLeftLat", topLeftCoords.getLatitude());
                        intent.putExtra("topLeftLon", topLeftCoords.getLongitude());
                        intent.putExtra("mapType", DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get());
                        getActivity().startService(intent);
                        // The window closes once the service is started; the download continues in
                        // the service.
                        hideDownloadWindow();
                    }
                }
            }
        });

        // Registers a one-shot global layout listener that removes itself on the first layout
        // pass, using the older method name below API 16.
        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    if (viewTreeObserver.isAlive()) {
                        if (Build.VERSION.SDK_INT < 16)
                            viewTreeObserver.removeGlobalOnLayoutListener(this);
                        else
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        // Drops menu items left from a previous view; onCreateOptionsMenu fills the map again.
        menuItemsByMapType.clear();

        // ads
        setupAdBanner((ViewGroup) rootView.findViewById(R.id.fragment_session_main_ad_container));
        // ads - end

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session listeners are registered once per fragment instance here, not per view.
        registerSessionListener();
        setHasOptionsMenu(true);

        // NavigatorActivity is told about the session fragment only once per fragment instance.
        if (!navigatorInitialized && getActivity() instanceof NavigatorActivity) {
            ((NavigatorActivity) getActivity()).onSessionFragmentCreated();
            navigatorInitialized = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getChildFragmentManager();

        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().playServicesAvailable.get()) {
            // The tag check keeps a map fragment restored after recreation from being added a
            // second time.
            if (fm.findFragmentByTag("map") == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fragment_session_main_map_container, GoogleV2SessionMapFragment.newInstance(true), "map");
                ft.commit();
            }
        } else {
            // Without Play Services a placeholder fragment fills the map container and the
            // expander is hidden, so the fullscreen tap cannot happen.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_session_main_map_container, NoPlayServicesAvailableFragment.newInstance(), "play_services");
            ft.commit();
            rootView.findViewById(R.id.fragment_session_main_map_expander).setVisibility(View.GONE);
        }
        // A configuration fragment restored by the child manager is hidden to match
        // dashboardShown, which starts as false.
        dashboardConfigurationFragment = (DashboardConfigurationFragment) fm.findFragmentByTag("dashboardConfiguration");
        if (dashboardConfigurationFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(dashboardConfigurationFragment);
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // Shows the lock curtain again when the view returns while a running session is marked
        // locked in the view model.
        if (currentSessionViewModel.isSessionRunning() && currentSessionViewModel.isLocked()) {
            lockScreen();
        }

        // ads
        if (adManager2 != null) {
            // Resumes the banner in step with the pause in onPause.
            adManager2.resume();
        }
        // ads - end
    }

    @Override
    public void onDestroyView() {
        // ads
        if (adManager2 != null) {
            // The ad manager was built with a container from this view, so it is destroyed before
            // the view goes away.
            adManager2.destroy();
        }
        // ads -end

        BinderPlusPlus.unbindViews(rootView, DradatroViewModel.getInstance().getCurrentSessionViewModel());
        super.onDestroyView();
    }

    @Override
    protected final void registerSessionListener() {
        // Routes session start and completion events to the handler methods named by EventMethod.
        EventManager.getInstance().registerObserver(this, EventMethod.SESSION_STARTED.getName(), SessionStartedEvent.class);
        EventManager.getInstance().registerObserver(this, EventMethod.SESSION_COMPLETED.getName(), SessionCompletedEvent.class);
    }

    @Override
    protected final void unregisterSessionListener() {
        // Removes the same two registrations made in registerSessionListener.
        EventManager.getInstance().unregisterObserver(this, SessionStartedEvent.class);
        EventManager.getInstance().unregisterObserver(this, SessionCompletedEvent.class);
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent event) {
        // A completed session lifts the lock regardless of the screen lock setting.
        unlockScreen();
    }

    public void onSessionStarted(SessionStartedEvent event) {
        // Does nothing once detached; otherwise posts to the UI thread because locking animates
        // views, and locks only when screen lock is enabled in the general settings.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().enableScreenLock.get()) {
                        lockScreen();
                    }
                }
            });
        }
    }

    /**
     * Returns the map fragment attached to this fragment. May be null.
     */
    final GoogleV2SessionMapFragment getMapFragment() {
        // Looks the map fragment up by its "map" tag on first use and caches it; returns null
        // until onActivityCreated has added it.
        if (mapFragment == null) {
            mapFragment = (GoogleV2SessionMapFragment) getChildFragmentManager().findFragmentByTag("map");
            if (mapFragment == null) {
                return null;
            }
        }
        return mapFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map_fullscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Both items start hidden or are hidden here, and showFullscreenMapControls makes them
        // visible in fullscreen.
        downloadMenuItem = menu.findItem(R.id.menu_map_fullscreen_download);
        layersMenuItem = menu.findItem(R.id.menu_map_fullscreen_layers);
        layersMenuItem.setVisible(false);

        // Fills menuItemsByMapType only for the layers the project configuration supports; items
        // for unsupported layers keep their visibility from the menu resource.
        DradatroMapTypeEntry[] supportedMapTypes = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getSupportedMapTypes();
        menuItemsByMapType.clear();
        for (DradatroMapTypeEntry mapType : supportedMapTypes) {
            if (mapType == DradatroMapTypeEntry.GOOGLE_MAP) {
                menuItemsByMapType.put(mapType.asInt(), menu.findItem(R.id.menu_map_fullscreen_layers_google_map));
            } else if (mapType == DradatroMapTypeEntry.GOOGLE_SATELLITE) {
                menuItemsByMapType.put(mapType.asInt(), menu.findItem(R.id.menu_map_fullscreen_layers_google_satellite));
            } else if (mapType == DradatroMapTypeEntry.GOOGLE_TERRAIN) {
                menuItemsByMapType.put(mapType.asInt(), menu.findItem(R.id.menu_map_fullscreen_layers_google_terrain));
            } else if (mapType == DradatroMapTypeEntry.OSM_OPENCYCLEMAP) {
                menuItemsByMapType.put(mapType.asInt(), menu.findItem(R.id.menu_map_fullscreen_layers_osm_cyclemap));
            } else if (mapType == DradatroMapTypeEntry.OSM_MAPNIK) {
                menuItemsByMapType.put(mapType.asInt(), menu.findItem(R.id.menu_map_fullscreen_layers_osm_mapnik));
            }
        }

        for (MenuItem menuItem : menuItemsByMapType.values()) {
            menuItem.setVisible(true);
        }
        // Replays the stored layer selection so its map type and overlay are applied and its own
        // item hidden; this has no effect until the map fragment and its GoogleMap exist.
        int selectedMapLayer = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
        MenuItem selectedMenuItem = menuItemsByMapType.get(selectedMapLayer);
        if (selectedMenuItem != null) {
            onOptionsItemSelected(selectedMenuItem);
        }
    }

    /**
     * Persists the chosen layer, removes any OSM overlay so the next layer starts without tiles on
     * top, and shows every layer item except the chosen one. OSM cases add their new overlay after
     * this call.
     */
    private void selectMapType(MenuItem item, DradatroMapTypeEntry mapType) {
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(mapType.asInt());
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }

        // hide the option item of the current map type
        for (MenuItem menuItem : menuItemsByMapType.values()) {
            menuItem.setVisible(true);
        }
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Until the map and its GoogleMap exist every item, home included, is ignored and still
        // reported as handled.
        if (getMapFragment() != null && getMapFragment().getGoogleMap() != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    handleBackPress();
                    break;
                case R.id.menu_map_fullscreen_layers_google_satellite:
                    selectMapType(item, DradatroMapTypeEntry.GOOGLE_SATELLITE);
                    mapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case R.id.menu_map_fullscreen_layers_google_map:
                    selectMapType(item, DradatroMapTypeEntry.GOOGLE_MAP);
                    mapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case R.id.menu_map_fullscreen_layers_google_terrain:
                    selectMapType(item, DradatroMapTypeEntry.GOOGLE_TERRAIN);
                    mapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                case R.id.menu_map_fullscreen_layers_osm_cyclemap:
                    selectMapType(item, DradatroMapTypeEntry.OSM_OPENCYCLEMAP);
                    // OSM layers draw their tiles over an empty base map; the new overlay is kept
                    // in tileOverlay so the next selection can remove it.
                    mapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NONE);
                    tileOverlay = mapFragment.getGoogleMap().addTileOverlay(createTileOverlayOptions(DradatroMapTypeEntry.OSM_OPENCYCLEMAP));
                    break;
                case R.id.menu_map_fullscreen_layers_osm_mapnik:
                    selectMapType(item, DradatroMapTypeEntry.OSM_MAPNIK);
                    mapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NONE);
                    tileOverlay = mapFragment.getGoogleMap().addTileOverlay(createTileOverlayOptions(DradatroMapTypeEntry.OSM_MAPNIK));
                    break;
                case R.id.menu_map_fullscreen_download:
                    // The download window is offered only in fullscreen.
                    if (getMapFragment() == null || mapFullscreen == false)
                        break;
                    // bind camera changed listener to change estimation label accordingly
                    final GoogleMap map = getMapFragment().getGoogleMap();
                    // From here on each camera move updates the size label and may disable the
                    // start button.
                    map.setOnCameraChangeListener(cameraChangeListener);

                    downloadWindowShown = true;
                    int selectedMapLayer = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
                    // Downloads work on OSM tiles, so a Google layer is switched to OpenCycleMap
                    // by replaying that layer's menu selection.
                    if (selectedMapLayer != DradatroMapTypeEntry.OSM_MAPNIK.asInt() && selectedMapLayer != DradatroMapTypeEntry.OSM_OPENCYCLEMAP.asInt()) {
                        onOptionsItemSelected(menuItemsByMapType.get(DradatroMapTypeEntry.OSM_OPENCYCLEMAP.asInt()));
                    }

                    // set camera to north up and reset 3D tilt
                    CameraUpdate camUpdate = CameraUpdateFactory
                            .newCameraPosition(new CameraPosition.Builder(map.getCameraPosition())
                                                       .bearing(0.0f)
                                                       .tilt(0.0f)
                                                       .build());
                    getMapFragment().getGoogleMap().animateCamera(camUpdate);

                    // All gestures are disabled, then only scroll and zoom enabled again;
                    // hideDownloadWindow re-enables every gesture.
                    map.getUiSettings().setAllGesturesEnabled(false);
                    map.getUiSettings().setScrollGesturesEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    downloadMenuItem.setVisible(false);
                    layersMenuItem.setVisible(false);

                    getMapFragment().setDownloadMode(true, false);

                    mapDownloadView.setVisibility(View.VISIBLE);
                    mapDownloadActions.setVisibility(View.VISIBLE);
                    mapDownloadInfo.setVisibility(View.VISIBLE);
                    mapActionsContainer.setVisibility(View.GONE);
                    // Shows the estimate at once, since the camera listener only runs on the next
                    // move.
                    updateDownloadSizeEstimate();

                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return result;
    }

    /**
     * Returns a TileOverlayOptions object for the specified {@link DradatroMapTypeEntry}.
     *
     * @param mapEntry The map type to create a TileOverlayOptions object for.
     */
    private TileOverlayOptions createTileOverlayOptions(DradatroMapTypeEntry mapEntry) {
        // Builds a visible overlay whose tiles come from GoogleV2OsmTileProvider for the given
        // layer, drawn at z-index 0.5.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.visible(true);
        tileOverlayOptions.tileProvider(new GoogleV2OsmTileProvider(rootView.getContext(), mapEntry));
        tileOverlayOptions.zIndex(0.5f);
        mapFragment.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_NONE);
        return tileOverlayOptions;
    }

    /**
     * Shows the fullscreen map menu items and removes the curtain after entering map fullscreen mode.
     */
    final void showFullscreenMapControls() {
        ((DrawerSessionFragment) getParentFragment()).setHomeAsUpEnabled(true);
        // The download item is shown only when the project configuration supports tile download.
        downloadMenuItem.setVisible(((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isMapTileDownloadSupported());
        layersMenuItem.setVisible(true);
        mapCurtain.setVisibility(View.GONE);
        ((DrawerSessionFragment) getParentFragment()).onMapFullscreenShown();
    }

    /**
     * Exits map fullscreen mode.
     */
    final void exitMapFullscreen() {
        // Runs last on the way out of fullscreen, after the layout is restored; clears the flag
        // and hides the menu items, then notifies the parent in this order.
        mapFullscreen = false;
        mapCurtain.setVisibility(View.GONE);
        downloadMenuItem.setVisible(false);
        layersMenuItem.setVisible(false);
        DrawerSessionFragment parentFragment = (DrawerSessionFragment) getParentFragment();
        parentFragment.exitMapFullscreen();
        parentFragment.setHomeAsUpEnabled(false);
        parentFragment.onMapFullscreenHidden();
        parentFragment.onMapFullscreenClosed();
    }

    /**
     * Handles the press of the back button.
     *
     * @return Whether the back press could be handled.
     */
    public final boolean handleBackPress() {
        // Back closes the innermost mode first: dashboard configuration, then download window,
        // then fullscreen map. Returning false lets the caller handle the press.
        if (dashboardShown) {
            hideDashboardConfiguration();
            return true;
        } else if (downloadWindowShown) {
            hideDownloadWindow();
            return true;
        } else if (mapFullscreen) {
            // fade a curtain over the map before switching back to the small map
            if (Build.VERSION.SDK_INT >= 11) {
                // Mirrors the fullscreen entry: fade in 50 ms, restore the layout while opaque,
                // pause 400 ms, fade out 50 ms.
                mapCurtain.setAlpha(0.0f);
                mapCurtain.setVisibility(View.VISIBLE);
                mapCurtain.animate().alpha(1.0f).setDuration(50).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        RelativeLayout.LayoutParams rlp;
                        // Restores the small-map placement by orientation: in portrait the map
                        // spans from below the controls to the bottom, otherwise it fills the
                        // height on the right side.
                        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlp.addRule(RelativeLayout.BELOW, R.id.fragment_session_main_controls);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                  RelativeLayout.LayoutParams.MATCH_PARENT);
                            rlp.addRule(RelativeLayout.RIGHT_OF, com.facebook.android.R.id.center);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        mapContainer.setLayoutParams(rlp);
                        tilesContainer.setVisibility(View.VISIBLE);
                        controlsContainer.setVisibility(View.VISIBLE);
                        bottomContainer.setVisibility(View.VISIBLE);
                        mapActionsContainer.setVisibility(View.GONE);
                        mapContainer.setClickable(false);
                        // Leaving fullscreen locks the map again, clears both fit modes and
                        // north-up, re-enables the drawer and fires the locked status.
                        if (getMapFragment() != null) {
                            getMapFragment().setMapLocked(true);
                        }
                        fitTraceEnabled = false;
                        fitLocationEnabled = false;
                        disableAlignNorth();
                        updateMapActionColors();
                        ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(true);
                        EventManager.getInstance().fire(new MapLockStatusChangedEvent(true));

                        mapCurtain.animate().alpha(0.0f).setStartDelay(400).setDuration(50).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Called after the fade-out so the menu items and parent callbacks
                                // change only once the curtain is gone.
                                exitMapFullscreen();
                            }
                        }).start();
                    }
                }).start();
            } else {// without animation
                // Same restore, applied at once below API 11.
                RelativeLayout.LayoutParams rlp;
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlp.addRule(RelativeLayout.BELOW, R.id.fragment_session_main_controls);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                          RelativeLayout.LayoutParams.MATCH_PARENT);
                    rlp.addRule(RelativeLayout.RIGHT_OF, com.facebook.android.R.id.center);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                mapContainer.setLayoutParams(rlp);
                tilesContainer.setVisibility(View.VISIBLE);
                controlsContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                mapActionsContainer.setVisibility(View.GONE);
                mapContainer.setClickable(false);
                if (getMapFragment() != null) {
                    getMapFragment().setMapLocked(true);
                }
                fitTraceEnabled = false;
                fitLocationEnabled = false;
                disableAlignNorth();
                updateMapActionColors();
                ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(true);
                EventManager.getInstance().fire(new MapLockStatusChangedEvent(true));

                exitMapFullscreen();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides download window.
     */
    final void hideDownloadWindow() {
        // Acts only while the window is shown: removes the camera listener so moves stop changing
        // the label, restores all gestures, and shows again the menu items hidden when the window
        // opened.
        if (getMapFragment() != null && downloadWindowShown) {
            getMapFragment().getGoogleMap().setOnCameraChangeListener(null);
            getMapFragment().getGoogleMap().getUiSettings().setAllGesturesEnabled(true);

            getMapFragment().setDownloadMode(false, false);
            downloadMenuItem.setVisible(true);
            layersMenuItem.setVisible(true);
            mapDownloadView.setVisibility(View.GONE);
            mapDownloadActions.setVisibility(View.GONE);
            mapDownloadInfo.setVisibility(View.GONE);
            mapActionsContainer.setVisibility(View.VISIBLE);
            downloadWindowShown = false;
        }
    }

    /**
     * Updates the estimated size of the map area to be downloaded.
     */
    protected final void updateDownloadSizeEstimate() {
        // Skipped before the map fragment exists or after detaching, since getString needs an
        // attached activity.
        if (getMapFragment() != null && getActivity() != null) {
            LatLngBounds latLngBounds = getMapFragment().getGoogleMap().getProjection().getVisibleRegion().latLngBounds;
            GpsCoordinate topLeftCoords = new GpsCoordinate();
            GpsCoordinate bottomRightCoords = new GpsCoordinate();
            // The corner points are filled in place by getBoundsCorners from the visible bounds.
            MapTileUtils.getBoundsCorners(latLngBounds, topLeftCoords, bottomRightCoords);
            int estimatedSize = MapTileUtils.estimateDownloadSize(topLeftCoords, bottomRightCoords, null);

            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.estimated_size));
            sb.append(": ");
            // Integer division by 1024 gives the megabyte figure, rounded down. Example: 3000
            // gives 2, while any value under 1024 gives 0 and shows "< 1".
            int megaBytes = estimatedSize / 1024;
            sb.append(megaBytes <= 0 ? "< 1" : megaBytes);
            sb.append(" ");
            sb.append(getString(R.string.megabytes_short));
            mapDownloadInfo.setText(sb.toString());
        }
    }

    /**
     * Click listener for the dashboard buttons. Takes care about displaying the dashboard
     * configuration screen. {@link SessionMainFragment#tilesContainer} is not visible while
     * the dashboard configuration screen is active.
     */
    private class TileClickListener implements OnClickListener {
        /** Tile index in dashboard, 0-based. */
        private final int tileIndex;

        /**
         * @param tileIndex Tile index in dashboard, 0-based.
         */
        public TileClickListener(int tileIndex) {
            this.tileIndex = tileIndex;
        }

        @Override
        public void onClick(View v) {
            // prevent multiple dashboard screen displays
            if (dashboardShown)
                return;

            // Set before the transaction starts so a second tap during the fade returns early.
            dashboardShown = true;
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // Custom fade animations are applied only on API 11 and later.
            if (Build.VERSION.SDK_INT >= 11) {
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            }

            // The configuration fragment is created once and later reused with the tapped tile
            // index.
            if (dashboardConfigurationFragment == null) {
                dashboardConfigurationFragment = DashboardConfigurationFragment.newInstance(tileIndex);
                ft.add(R.id.fragment_session_main_fragment_container, dashboardConfigurationFragment, "dashboardConfiguration");
            } else {
                dashboardConfigurationFragment.setTileIndex(tileIndex);
                ft.show(dashboardConfigurationFragment);
            }
            // Commits even after state was saved, so a tap just before saving does not throw.
            ft.commitAllowingStateLoss();

            // On API 11 and later the containers fade to transparent but stay in the layout; older
            // versions remove them instead, and hideDashboardConfiguration reverses whichever was
            // done.
            if (Build.VERSION.SDK_INT >= 11) {
                tilesContainer.animate().alpha(0.0f).setDuration(150).start();
                controlsContainer.animate().alpha(0.0f).setDuration(150).start();
                bottomContainer.animate().alpha(0.0f).setDuration(150).start();
                mapContainer.animate().alpha(0.0f).setDuration(150).start();
            } else {
                tilesContainer.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                mapContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the dashboard configuration screen.
     */
    public final void hideDashboardConfiguration() {
        // Expects dashboardConfigurationFragment to be set, which a tile click or the restore in
        // onActivityCreated does; clears the flag, hides the fragment and brings the containers
        // back.
        dashboardShown = false;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= 11) {
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }
        ft.hide(dashboardConfigurationFragment);
        ft.commit();

        if (Build.VERSION.SDK_INT >= 11) {
            tilesContainer.animate().alpha(1.0f).setDuration(150).start();
            controlsContainer.animate().alpha(1.0f).setDuration(150).start();
            bottomContainer.animate().alpha(1.0f).setDuration(150).start();
            mapContainer.animate().alpha(1.0f).setDuration(150).start();
        } else {
            tilesContainer.setVisibility(View.VISIBLE);
            controlsContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the curtain in over 300 ms, with VisibilityAnimatorListener given View.VISIBLE and the
     * start moment, then records the lock in the view model.
     */
    final void lockScreen() {
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        lockCurtain.animate().alpha(1.0f).setDuration(300)
                .setListener(new VisibilityAnimatorListener(lockCurtain, View.VISIBLE, VisibilityAnimatorListener.Moment.Start)).start();
        currentSessionViewModel.setLocked(true);
        // While locked, a click anywhere on the curtain unlocks.
        lockCurtain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockScreen();
            }
        });
        // The lock button icon is cleared while locked.
        lockButton.setImageDrawable(null);
    }

    final void unlockScreen() {
        // The click handler and clickability are removed first so the fading curtain stops taking
        // taps.
        lockCurtain.setOnClickListener(null);
        lockCurtain.setClickable(false);

        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // Fades the curtain out over 300 ms, with VisibilityAnimatorListener given View.GONE and
        // the end moment.
        lockCurtain.animate().alpha(0.0f).setDuration(300)
                .setListener(new VisibilityAnimatorListener(lockCurtain, View.GONE, VisibilityAnimatorListener.Moment.End)).start();
        currentSessionViewModel.setLocked(false);
        lockButton.setImageResource(R.drawable.ic_action_lock_open);
    }

    /**
     * Disables map north alignment.
     */
    final void disableAlignNorth() {
        // North-up is cleared only when a map fragment exists, since the map fragment must be told
        // too.
        GoogleV2SessionMapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            alignNorthEnabled = false;
            mapFragment.setAlignNorth(alignNorthEnabled);
        }
    }

    /**
     * Fires the map status events and updates the colors of the map action icons.
     */
    final void updateMapActionColors() {
        // The lock status event is true whenever any of the three follow modes is active; the fit
        // status event carries fitTraceEnabled and a constant false.
        EventManager.getInstance().fire(new MapLockStatusChangedEvent(fitTraceEnabled || fitLocationEnabled || alignNorthEnabled));
        EventManager.getInstance().fire(new MapFitStatusChangedEvent(fitTraceEnabled, false));

        // Active icons get the accent color and inactive ones the system white color.
        Resources res = getResources();
        int colorDarkGray = res.getColor(android.R.color.white);
        int colorAccent = res.getColor(R.color.accent);

        markerAction.setFillColor(distanceMarkersVisible ? colorAccent : colorDarkGray);
        fitTraceAction.setFillColor(fitTraceEnabled ? colorAccent : colorDarkGray);
        fitLocationAction.setFillColor(fitLocationEnabled ? colorAccent : colorDarkGray);
        alignNorthAction.setFillColor(alignNorthEnabled ? colorAccent : colorDarkGray);
        markerAction.invalidate();
    }

    /**
     * Returns the display orientation of the screen.
     */
    public final int getScreenOrientation() {
        // Compares display width and height: equal sizes give square, for example 720 by 1280
        // gives portrait and 1280 by 720 landscape.
        Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
        int orientation;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the banner in step with the resume in onResume.
        if (adManager2 != null) {
            adManager2.pause();
        }
    }


    /**
     * Shows an ad banner in the given container, or hides the container when ads are disabled.
     *
     * @param adBannerContainer Container for the ad banner, may be null.
     */
    private void setupAdBanner(ViewGroup adBannerContainer) {
        // A missing container leaves adManager2 as it was; ad-free builds hide the container and
        // create no manager.
        if (adBannerContainer != null) {
            DradatroConfiguration dradatroConfig = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration());
            if (dradatroConfig.isAdFree()) {
                adBannerContainer.setVisibility(View.GONE);
            } else {
                adBannerContainer.setVisibility(View.VISIBLE);
                // Builds the manager from the container, the activity and the provider settings of
                // the project configuration, then loads the first ad.
                adManager2 = new DradatroAdManager(adBannerContainer,
                        this.getActivity(),
                        new DradatroAdManager.DradatroAdProviderBean(dradatroConfig.getAdProviderConfig()));
                adManager2.loadAd();
            }
        }
    }

    @Override
    public final void reloadAd() {
        // Destroys any existing manager before setupAdBanner builds a new one in the same
        // container; nothing happens when the layout has no ad container.
        ViewGroup adBannerContainer = (ViewGroup) rootView.findViewById(R.id.fragment_session_main_ad_container);
        if (adBannerContainer != null) {
            if (adManager2 != null) {
                adManager2.destroy();
            }
            setupAdBanner(adBannerContainer);
        }
    }
}
