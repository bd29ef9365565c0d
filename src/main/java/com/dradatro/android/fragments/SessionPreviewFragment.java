/*
 * Shows a preview of one recorded session: an embedded map of its GPS trace with header, footer
 * and on-map action buttons. A HistorySessionSelectedEvent from the EventBus sets the session id
 * and restarts a cursor loader for the session row, which fills the header and footer texts and
 * then starts a background loader that builds the traces and split table. When that finishes, the
 * route, split markers and colored-trace menu are set on the map, and the map is fitted to the
 * route. Flags shared by the camera callback, a Handler and posted runnables keep track of pending
 * fits. Header and footer slide in and out, with the map hidden behind a snapshot image during the
 * show animation.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Views;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.SocialSharingActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.ui.view.popup.OnPopupActionSelectedListener;
import com.dradatro.android.common.ui.view.popup.DradatroPopup;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.fragments.bolt.TabletBoltMapFragment;
import com.dradatro.android.layout.GradientView;
import com.dradatro.android.maps.ColorCalculator;
import com.dradatro.android.maps.DradatroColorCalculator;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.util.DradatroFormatter;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SplitCalculator;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionPreviewFragment extends Fragment implements GoogleMap.OnCameraChangeListener
{

	/**
	 * One shared ease-in-out curve for every slide animation of header, footer and actions.
	 */
	private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	/**
	 * Host callbacks, implemented by the parent fragment or, failing that, by the activity.
	 */
	public interface SessionPreviewListener
	{
		void onPreviewOpened();

		/**
		 * Fired after fitTrackInView is done, either at once or after the camera move that the fit
		 * causes.
		 */
		void onFitComplete();

		/**
		 * Fired when the footer is tapped.
		 */
		void onPreviewDismissed();
	}

	public static SessionPreviewFragment newInstance()
	{
		return new SessionPreviewFragment();
	}

	/**
	 * Null when neither the parent fragment nor the activity implements the interface; every call
	 * site checks for null.
	 */
	SessionPreviewListener listener;

	protected ImageView snapshotView;

	// header
	protected View headerView;

	protected TextView dateView;

	protected ImageView actionEarthView;

	protected ImageView actionShareView;

	// footer
	protected View footerView;

	protected ImageView sportTypeView;

	protected TextView statsView;

	protected TextView workoutView;

	// actions inside map
	protected View actionsView;

	protected ImageView actionMapTypeView;

	protected ImageView actionColoredTraceView;

	protected ImageView actionDistanceMarkerView;

	protected ImageView actionFitToTraceView;

	protected ImageView actionExpandView;

	// colored trace legend
	protected View coloredTraceLegendView;

	protected TextView coloredTraceValueFromView;

	protected TextView coloredTraceLabelView;

	protected TextView coloredTraceValueToView;

	protected GradientView coloredTraceGradientView;

	/**
	 * Root of the inflated layout, used to post delayed runnables.
	 */
	ViewGroup rootView;



	/**
	 * A second map supplied by the host; it gets the same route and is fitted without animation.
	 * It may be null, and it is cleared in onDestroyView.
	 */
	TabletBoltMapFragment externalMapFragment;
	/**
	 * The embedded map, added under the tag "previewMapFragment" or found again by that tag after
	 * a restore.
	 */
	TabletBoltMapFragment mapFragment;

	/**
	 * Distance range stored by setDistanceRange; fitTrackInView turns half of its width into side
	 * padding.
	 */
	private int rangeStart;
	private int rangeEnd;

	DradatroPopup mapTypePopup;
	DradatroPopup coloredTracePopup;
	SessionData sessionData;
	SessionSummary sessionSummary;
	/**
	 * -1 stands for no session; an event carrying the id already shown is ignored.
	 */
	int sessionId = -1;
	/**
	 * Set when a new route is drawn; the next camera change uses it to schedule one more fit after
	 * one second.
	 */
	boolean fitPending = false;
	/**
	 * Holds the on/off state of the split-marker highlight, not whether the route is fitted.
	 */
	boolean trackFitted = false;
	/**
	 * True between onResume and onPause; map and snapshot are only swapped while resumed.
	 */
	boolean resumed;
	/**
	 * Set by every camera change; hideHeaderAndFooter clears it, so fitTrackInView sees only moves
	 * made after that.
	 */
	boolean cameraMoved = false;
	/**
	 * Set when fitTrackInView starts an animated fit; the next camera change reports the fit
	 * complete and resets map state.
	 */
	private boolean fitAfterCameraMove = false;

	public final void setExternalMapFragment(TabletBoltMapFragment externalMapFragment)
	{
		this.externalMapFragment = externalMapFragment;
	}

	/**
	 * A listener found on the parent fragment wins over one on the activity.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (getParentFragment() != null && getParentFragment() instanceof SessionPreviewListener)
		{
			this.listener = (SessionPreviewListener) getParentFragment();
		}
		else if (activity instanceof SessionPreviewListener)
		{
			this.listener = (SessionPreviewListener) activity;
		}
	}

	/**
	 * Events are received only between onStart and onStop; a session chosen while stopped is not
	 * delivered here.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Dismisses the open colored-trace popup and drops map and popup references, so the null
	 * checks in posted runnables and the Handler skip work once the view is gone.
	 */
	@Override
	public void onDestroyView()
	{
		if (coloredTracePopup != null)
		{
			coloredTracePopup.dismiss();
		}

		externalMapFragment = null;
		mapFragment = null;
		mapTypePopup = null;
		coloredTracePopup = null;
		super.onDestroyView();
	}

	/**
	 * Delivered on the main thread. For a new id, any fit queued by onCameraChange and any pending
	 * fit flag are dropped first, so the old route's fit does not run on the new one. The summary
	 * loader is restarted, not just initialised, so it queries the new id.
	 */
	public void onEventMainThread(HistorySessionSelectedEvent event)
	{
		if (event.sessionId != sessionId)
		{
			sessionId = event.sessionId;
			handler.removeMessages(0);
			fitPending = false;

			if (resumed)
			{
				showMapFragment();
			}

			getLoaderManager().restartLoader(0, null, sessionSummaryLoader);
		}
	}

	/**
	 * Stores the range, then uses half its width as both left and right padding on the external
	 * map; for 100 to 300 that is 100 on each side. Requires the external map to be set and header
	 * and footer to be laid out, as their heights become the top and bottom values.
	 */
	public final void setDistanceRange(int rangeStart, int rangeEnd)
	{
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		int rangeWidth = rangeEnd - rangeStart;
		rangeStart = rangeWidth >> 1;
		rangeEnd = rangeWidth >> 1;
		externalMapFragment.drawRoute(rangeStart, headerView.getHeight(), rangeEnd, footerView.getHeight(), true);
	}

	/**
	 * Injects the views, adds the map fragment on a fresh start or finds it by tag after a
	 * restore, and wires all click handlers and both popups. The map fragment must be set before
	 * setCameraChangeListener and the popups are built before their buttons can open them.
	 */
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_session_preview, container, false);

		// Must run before any field below is used; a missing view in the layout throws here.
		Views.inject(this, rootView);
		snapshotView.setVisibility(View.GONE);

		// The map is a child fragment, so it lives and is restored with this fragment.
		FragmentManager fm = getChildFragmentManager();

		if (savedInstanceState == null)
		{
			mapFragment = TabletBoltMapFragment.newInstance(true);

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_session_preview_map, mapFragment, "previewMapFragment");
			ft.commit();
		}
		else
		{
			mapFragment = (TabletBoltMapFragment) fm.findFragmentByTag("previewMapFragment");
		}

		// center date
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@TargetApi(16)
			@Override
			public void onGlobalLayout()
			{
				// Kept so the listener can unregister itself from inside the posted runnable.
				final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this;
				// Posted so the widths are read after the current layout pass has finished.
				headerView.post(new Runnable()
				{
					@Override
					public void run()
					{
						// maxWidth is half the header minus 20 pixels: for a 600-pixel header,
						// 280.
						int parentWidth = ((ViewGroup) headerView).getWidth();
						int maxWidth = (parentWidth / 2) - 20;
						int dateViewWidth = dateView.getWidth();

						// Below Jelly Bean only the older removal method exists; either way the
						// listener is removed before the width checks, so centering runs once even
						// when a width is still zero.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						{
							headerView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
						}
						else
						{
							headerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
						}

						if (parentWidth == 0 || dateViewWidth == 0)
						{
							return;
						}
						else if ((dateViewWidth > maxWidth) && (parentWidth >= 10))
						{
							dateView.setTranslationX(dateViewWidth - parentWidth);
						}
						else
						{
							// Otherwise the left margin is half the free space in the header's
							// left half: a 200-pixel date in 600 gives 50. If that is narrower
							// than the share button, say 60, the date moves by 200 - 600 + 120 =
							// -280; else it is centered by gravity.
							int leftMargin = ((parentWidth / 2) - dateViewWidth) / 2;
							int rightMargin = actionShareView.getWidth();

							if (leftMargin < rightMargin)
							{
								dateView.setTranslationX(dateViewWidth - parentWidth + (rightMargin * 2));
							}
							else
							{
								dateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							}

						}
					}
				});
			}
		});

		actionEarthView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DradatroUtils.showOnEarthView(sessionData, getActivity());
			}
		});

		// Sharing needs a logged-in user, taken here as a user id above zero; otherwise only a
		// toast is shown.
		actionShareView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				Long userId = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get();
				if (userId > 0)
				{
					Intent intent = new Intent(getActivity(), SocialSharingActivity.class);
					intent.putExtra("socialSharingSessionId", sessionId);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getActivity(), R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Tapping the snapshot restores the default map layer, trace color and marker state.
		snapshotView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetMapState();
			}
		});

		footerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onPreviewDismissed();
				}
			}
		});

		// Toggles the split-marker highlight that onLoadFinished sets up from the split table.
		actionDistanceMarkerView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				trackFitted = !trackFitted;
				mapFragment.setHighlightEnabled(trackFitted);
			}
		});

		actionFitToTraceView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mapFragment.fitRoute(true);
			}
		});

		mapFragment.setCameraChangeListener(this);

		// Only the map types the project configuration supports are offered.
		DradatroMapTypeEntry []mapTypeEntries = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getSupportedMapTypes();

		mapTypePopup = new DradatroPopup.Builder(getActivity())
				.setAnchor(actionMapTypeView)
				.setHighlightSelected(true)
				.setOnActionSelectedListener(mapTypeSelectedListener)
				.build();

		// The stored layer is compared with each entry's integer form to mark the current choice.
		int mapSelectedLayer = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
		// Only the five types below get an action; any other supported type is left out of the
		// popup.
		for (DradatroMapTypeEntry entry : mapTypeEntries)
		{
			if (entry == DradatroMapTypeEntry.GOOGLE_MAP)
			{
				mapTypePopup.addAction(getString(R.string.standard), entry, (entry.asInt() == mapSelectedLayer));
			}
			else if (entry == DradatroMapTypeEntry.GOOGLE_SATELLITE)
			{
				mapTypePopup.addAction(getString(R.string.satellite), entry, (entry.asInt() == mapSelectedLayer));
			}
			else if (entry == DradatroMapTypeEntry.GOOGLE_TERRAIN)
			{
				mapTypePopup.addAction(getString(R.string.terrain), entry, (entry.asInt() == mapSelectedLayer));
			}
			else if (entry == DradatroMapTypeEntry.OSM_OPENCYCLEMAP)
			{
				mapTypePopup.addAction(getString(R.string.open_cycle_map), entry, (entry.asInt() == mapSelectedLayer));
			}
			else if (entry == DradatroMapTypeEntry.OSM_MAPNIK)
			{
				mapTypePopup.addAction(getString(R.string.osm_mapnik), entry, (entry.asInt() == mapSelectedLayer));
			}
		}

		actionMapTypeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mapTypePopup.show();
			}
		});

		// Built empty here; its actions are filled in each time session data arrives, since they
		// depend on which traces exist.
		coloredTracePopup = new DradatroPopup.Builder(getActivity())
				.setAnchor(actionColoredTraceView)
				.setOnActionSelectedListener(colorOptionSelectedListener)
				.setHighlightSelected(true)
				.build();

		actionColoredTraceView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				coloredTracePopup.show();
			}
		});

		return rootView;
	}

	/**
	 * Loader 0 reads the session row from the content provider. It fills the header and footer and
	 * then starts loader 1 with the row's trace details.
	 */
	final LoaderManager.LoaderCallbacks<Cursor> sessionSummaryLoader = new LoaderManager.LoaderCallbacks<Cursor>()
	{
		@Override
		public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1)
		{
			// Reads the sessionId field when the loader is created, which is why the event handler
			// restarts this loader after changing the id.
			Uri sessionUri = Uri.withAppendedPath(DradatroContentProvider.SESSION_URI, String.valueOf(sessionId));
			Loader<Cursor> loader = new CursorLoader(getActivity(), sessionUri, null, null, null, null);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
		{
			if (cursor != null)
			{
				// moveToFirst is called before the count check; with an empty cursor nothing is
				// read.
				cursor.moveToFirst();
				if (cursor.getCount() != 0)
				{
					SessionSummary tmpData = SessionSummary.fromCursor(cursor);
					if (tmpData != null)
					{
						sessionSummary = tmpData;
						Date d = new Date(sessionSummary.getStartTime());
						java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getActivity());
						dateView.setText(df.format(d));

						// The sport icon is looked up by name built from the sport type number; a
						// missing drawable gives 0, and the icon is then left as it was.
						int resourceId = getResources().
								getIdentifier("sporttype" + sessionSummary.getSportType(), "drawable", getActivity().getPackageName());

						if (resourceId > 0)
						{
							sportTypeView.setImageResource(resourceId);
						}

						statsView.setText(DradatroFormatter.formatDuration(sessionSummary.getDuration()) + " - " + DradatroFormatter.formatDistanceWithUnit(sessionSummary.getDistance(), getActivity()));

						WorkoutType wt = new WorkoutType();
						wt.setWorkoutType(WorkoutType.Type.getType(sessionSummary.getWorkoutType()));
						workoutView.setText(wt.getWorkoutString(getActivity()));

						actionEarthView.setVisibility(View.VISIBLE);
						actionShareView.setVisibility(View.VISIBLE);
					}

					// This local shadows the field; it is the id read from the row and is passed
					// on to the data loader.
					int sessionId = cursor.getInt((cursor.getColumnIndex("_ID")));
					boolean gpsUsed = cursor.getInt(cursor.getColumnIndex("isGpsTraceSpeedInKmh")) == 1;
					boolean gradientAvailable = cursor.getInt(cursor.getColumnIndex("isGradientZonesAvailable")) == 1;
					long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
					int speedTraceCounter = cursor.getInt(cursor.getColumnIndex("speedTraceCount"));
					int elevationTraceCount = cursor.getInt(cursor.getColumnIndex("elevationTraceCount"));
					int heartRateTraceCount = cursor.getInt(cursor.getColumnIndex("hrTraceCount"));
					int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));
					Bundle args = new Bundle();
					args.putInt("id", sessionId);
					args.putBoolean("isGpsTraceSpeedInKmh", gpsUsed);
					args.putBoolean("isGradientAvailable", gradientAvailable);
					args.putLong("startTime", startTime);
					args.putInt("speedTraceCount", speedTraceCounter);
					args.putInt("elevationTraceCount", elevationTraceCount);
					args.putInt("heartRateTraceCount", heartRateTraceCount);
					args.putInt("sportType", sportType);

					// The inner loader does not start loading on its own, so forceLoad is needed
					// for loadInBackground to run.
					getLoaderManager().restartLoader(1, args, sessionDataLoader).forceLoad();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> arg0)
		{
			// no-op
		}
	};

	/**
	 * Loader 1 builds SessionData off the main thread from the bundle filled by the summary
	 * loader, then draws the route and rebuilds the colored-trace menu on the main thread.
	 */
	final LoaderManager.LoaderCallbacks<SessionData> sessionDataLoader = new LoaderManager.LoaderCallbacks<SessionData>()
	{
		@Override
		public Loader<SessionData> onCreateLoader(int arg0, final Bundle arg1)
		{
			AsyncTaskLoader<SessionData> loader = new AsyncTaskLoader<SessionData>(getActivity())
			{

				@Override
				public SessionData loadInBackground()
				{
					// The bundle keys must match the ones written in the summary loader's
					// onLoadFinished.
					int sessionId = arg1.getInt("id");
					boolean gpsUsed = arg1.getBoolean("isGpsTraceSpeedInKmh");
					boolean gradientAvailable = arg1.getBoolean("isGradientAvailable");
					long startTime = arg1.getLong("startTime");
					int speedTraceCounter = arg1.getInt("speedTraceCount");
					int elevationTraceCount = arg1.getInt("elevationTraceCount");
					int heartrateTraceCount = arg1.getInt("heartRateTraceCount");
					int sportType = arg1.getInt("sportType");

					return loadSessionData(sessionId, gpsUsed, speedTraceCounter, elevationTraceCount, heartrateTraceCount,
							startTime, gradientAvailable, sportType);
				}
			};
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<SessionData> arg0, final SessionData data)
		{
			sessionData = data;
			// A null result or an empty GPS trace takes the snapshot branch below.
			if (data != null && data.gpsTrace.size() > 0)
			{
				List<LatLng> splitPlaceholderLatLongs = new ArrayList<LatLng>();
				// Marks every kilometre (1000 m) in metric and every mile (1609 m) otherwise.
				int checkpoint = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric() ? 1000 : 1609;
				int i = checkpoint;
				// Walks the splits in order and, each time the overall distance reaches the next
				// mark, adds that split's location and moves the mark on one step: with 100 m
				// splits in metric, the splits at 1000, 2000 and so on are marked.
				for (SplitItem item : data.splitTableViewModel.Items)
				{
					if ((item.getOverallDistance() >= i))
					{
						i += checkpoint;
						// Reference locations are stored in microdegrees, so dividing by 1E6 gives
						// degrees.
						splitPlaceholderLatLongs.add(new LatLng((item.getReferenceLocation().getLatitudeE6() / 1E6d),
								(item.getReferenceLocation().getLongitudeE6() / 1E6d)));
					}
				}

				mapFragment.setRoute(data.gpsTrace);
				mapFragment.setHighlightRoute(splitPlaceholderLatLongs);
				// A new route starts with the split highlight off.
				trackFitted = false;
				mapFragment.setHighlightEnabled(trackFitted);

				if (externalMapFragment != null)
				{
					externalMapFragment.setRoute(data.gpsTrace);
				}

				// The next camera change, likely caused by the fit below, will schedule one more
				// fit after a second through the Handler.
				fitPending = true;

				if (rootView != null && mapFragment != null)
				{
					// Posted with zero delay so the fit runs after the route has been handed to
					// the map, on a later pass of the main loop.
					rootView.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (mapFragment != null)
							{
								mapFragment.fitRoute(true);
							}

							if (externalMapFragment != null)
							{
								externalMapFragment.fitRoute(false);
							}
						}
					}, 0);
				}

				// The go-pro suffix is added when the configuration reports not pro; pace,
				// elevation, slope and heart-rate options carry it then.
				boolean isPro = !((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isPro();
				String goProSuffix = " (" + getString(R.string.go_pro) + ")";

				// Option values match colorOptionSelectedListener: 0 standard, 1 speed, 2 pace, 3
				// elevation, 4 slope, 5 heart rate, 6 heart-rate zones.
				coloredTracePopup.clearActions();
				coloredTracePopup.addAction(getString(R.string.standard), 0, true);

				// Without splits only the standard option is offered.
				if (sessionData.splitTableViewModel != null && sessionData.splitTableViewModel.Items.size() > 0)
				{
					coloredTracePopup.addAction(isPro ? getString(R.string.pace) + goProSuffix : getString(R.string.pace), 2);
					coloredTracePopup.addAction(getString(R.string.speed), 1);
					coloredTracePopup.addAction(isPro ? getString(R.string.statistics_elevation) + goProSuffix :
									getString(R.string.statistics_elevation),
							3
					);
					coloredTracePopup.addAction(isPro ? getString(R.string.slope) + goProSuffix : getString(R.string.slope), 4);
					// Heart-rate options appear only when a heart-rate trace exists, and the zone
					// option only when zone statistics exist too.
					if (sessionData.heartrateTrace != null && sessionData.heartrateTrace.size() > 0)
					{
						coloredTracePopup.addAction(isPro ? getString(R.string.heart_rate) + goProSuffix : getString(R.string.heart_rate),
								5
						);
						if (sessionData.heartRateZoneStatistics != null)
						{
							coloredTracePopup.addAction(isPro ? getString(R.string.heart_rate_zone) + goProSuffix : getString(R
											.string.heart_rate_zone),
									6
							);
						}
					}
				}

				// Each new session starts with the standard trace color.
				DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(0);
				updateColoredTrace();
			}
			else
			{
				// no trace: show the snapshot instead of the map
				mapFragment.clearRoute();
				snapshotView.setImageDrawable(null);

				// The map is swapped for the snapshot only while resumed.
				if (resumed)
				{
					hideMapShowSnapshot();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<SessionData> arg0)
		{
			// no-op
		}
	};

	/**
	 * Runs on the loader thread. The GPS trace is prepared before it is read, and the splits are
	 * built from the loaded traces.
	 */
	private SessionData loadSessionData(int sessionId, boolean gpsUsed, int speedTraceCount, int elevationTraceCount,
										int heartRateTraceCount, long startTime, boolean gradientAvailable, int sportType)
	{
		SessionData data = new SessionData();
		ContentProviderManager.getInstance(getActivity()).prepareGpsTrace(sessionId, gpsUsed);
		data.gpsTrace = ContentProviderManager.getInstance(getActivity()).getGpsData(sessionId);
		data.altitudeTrace = ContentProviderManager.getInstance(getActivity()).getAltitudeData(sessionId);
		data.heartrateTrace = ContentProviderManager.getInstance(getActivity()).getHeartRateData(sessionId);
		// split step in meters: 100 m metric, 160 m (about 0.1 mi) imperial
		int splitDistance = !DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric() ? 160 : 100;
		data.splitTableViewModel = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
		SplitCalculator.calculateSplits(data.splitTableViewModel, data.gpsTrace, splitDistance, data.altitudeTrace,
				data.heartrateTrace, data.heartRateZoneStatistics, sportType);
		return data;
	}

	/**
	 * Stores the chosen layer in app settings and lets the map read it back from there.
	 */
	private final OnPopupActionSelectedListener mapTypeSelectedListener = new OnPopupActionSelectedListener()
	{
		@Override
		public final void onPopupActionSelected(Object item)
		{
			DradatroMapTypeEntry mapTypeEntry = (DradatroMapTypeEntry) item;
			DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(mapTypeEntry.asInt());
			mapFragment.updateMapType();
		}
	};

	/**
	 * Colored traces 2 to 6 need the pro configuration; without it the go-pro link is opened and
	 * the stored option is not changed. Options 0 and 1 are free.
	 */
	private OnPopupActionSelectedListener colorOptionSelectedListener = new OnPopupActionSelectedListener()
	{
		@Override
		public final void onPopupActionSelected(Object item)
		{
			int coloredTraceType = (Integer) item;
			if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isPro() ||
					(coloredTraceType != 2 &&
							coloredTraceType != 3 &&
							coloredTraceType != 4 &&
							coloredTraceType != 5 &&
							coloredTraceType != 6))
			{
				DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(
						coloredTraceType);
				updateColoredTrace();
			}
			else
			{
				CommonUtils.openUrl(getActivity(), DradatroAppLinkUtil.getGoProLink(getActivity(), "colored_trace"));
			}
		}
	};

	/**
	 * Asks the utility for a color event built from the stored option, applies it to the map and
	 * shows the legend only for a non-zero color mode. Needs sessionData to be loaded, as the
	 * legend colors come from its splits and trace size.
	 */
	final void updateColoredTrace()
	{
		MapTrackColorChangedEvent colorTraceEvent = DradatroUtils.getColoredTraceEvent(getActivity(),
				sessionData,
				sessionSummary,
				DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.get()
		);

		mapFragment.updateTrackColor(sessionData, colorTraceEvent);
		if (colorTraceEvent.getTrackColorMode() == 0)
		{
			setColoredTraceLegendVisible(false);
		}
		else
		{
			ColorCalculator<SplitItem> colorCalculator = new DradatroColorCalculator(
					getActivity(),
					sessionData.splitTableViewModel.Items,
					colorTraceEvent,
					sessionData.gpsTrace.size()
			);
			coloredTraceLabelView.setText(colorTraceEvent.getLabel());
			coloredTraceValueFromView.setText(colorTraceEvent.getValueFrom());
			coloredTraceValueToView.setText(colorTraceEvent.getValueTo());
			coloredTraceGradientView.setColors(
					colorCalculator.getColors(),
					colorTraceEvent.getGradientMode()
			);

			setColoredTraceLegendVisible(true);
		}
	}

	/**
	 * The posted runnable reads the legend height after layout and passes it to the map in the
	 * slot that elsewhere receives the footer height, or 0 when hidden. Null checks cover a view
	 * destroyed before the post runs.
	 */
	private void setColoredTraceLegendVisible(final boolean visible)
	{
		coloredTraceLegendView.setVisibility(visible ? View.VISIBLE : View.GONE);
		coloredTraceLegendView.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mapFragment != null && coloredTraceLegendView != null)
				{
					mapFragment.drawRouteDelayed(0, 0, 0, visible ? coloredTraceLegendView.getHeight() : 0, false, 0);
				}
			}
		});
	}

	/**
	 * Message 0 fits the route with animation; it is sent by onCameraChange and removed when a new
	 * session is chosen.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mapFragment != null)
			{
				mapFragment.fitRoute(true);
			}
		}
	};

	/**
	 * Slides the header up and the footer down by their own heights over 350 ms. When done, it
	 * clears the map padding and fits the track 150 ms later.
	 */
	public final void hideHeaderAndFooter()
	{
		ObjectAnimator headerAnim = ObjectAnimator.ofFloat(headerView, "translationY", -headerView.getHeight());
		ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerView, "translationY", footerView.getHeight());

		footerAnim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				// The animation may end after the view or activity is gone.
				if (mapFragment == null || getActivity() == null || getActivity().isFinishing())
				{
					return;
				}

				// remove padding
				mapFragment.drawRoute(0, 0, 0, 0, false);
				rootView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (mapFragment != null)
						{
							fitTrackInView();
						}
					}
				}, 150);

				// The map is shown again only while resumed and visible with a non-empty trace,
				// matching the case where showHeaderAndFooter hid it.
				if (resumed && isVisible() && sessionData != null && sessionData.gpsTrace.size() > 0)
				{
					showMapFragment();
					showActions();
				}
				// Cleared at once, so the fitTrackInView call 150 ms later sees only camera
				// changes made within that gap.
				cameraMoved = false;
			}
		});

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(headerAnim, footerAnim);
		animSet.setDuration(350);
		animSet.setInterpolator(interpolator);
		animSet.start();
	}

	/**
	 * Restores header and footer to their places and pads the map by their heights; the map is
	 * hidden behind the snapshot while they animate.
	 */
	public final void showHeaderAndFooter()
	{
		mapFragment.drawRoute(0, headerView.getHeight(), 0, footerView.getHeight(), true);

		// hiding map fragment while doing animation
		if (resumed && sessionData != null && sessionData.gpsTrace.size() > 0)
		{
			hideMapShowSnapshot();
		}

		ObjectAnimator headerAnim = ObjectAnimator.ofFloat(headerView, "translationY", 0);
		ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerView, "translationY", 0);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(headerAnim, footerAnim);
		animSet.setDuration(350);
		animSet.setInterpolator(interpolator);
		animSet.start();
	}

	/**
	 * Every camera change marks the camera as moved. The first one after a new route queues one
	 * more fit after 1000 ms. The first one after a fit started by fitTrackInView reports
	 * completion and resets the map state.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition)
	{
		cameraMoved = true;
		if (fitPending)
		{
			handler.sendEmptyMessageDelayed(0, 1000);
			fitPending = false;
		}

		if (fitAfterCameraMove)
		{
			if (listener != null)
			{
				listener.onFitComplete();
			}

			resetMapState();
			fitAfterCameraMove = false;
		}
	}

	/**
	 * When the camera has moved and a trace exists, pads the map by half the range width and the
	 * header and footer heights, then fits 150 ms later; completion is reported from
	 * onCameraChange. Otherwise completion is reported and the state reset at once.
	 */
	public final void fitTrackInView()
	{
		if (cameraMoved && sessionData.gpsTrace.size() > 0)
		{
			fitAfterCameraMove = true;

			int padding = rangeEnd - rangeStart;
			padding = padding >> 1;
			mapFragment.drawRoute(padding, headerView.getHeight(), padding, footerView.getHeight(), true);

			rootView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (mapFragment != null)
					{
						mapFragment.fitRoute(false);
					}
				}
			}, 150);

		}
		else
		{
			if (listener != null)
			{
				listener.onFitComplete();
			}

			resetMapState();
		}
	}

	/**
	 * The snapshot is hidden 250 ms after the map is shown, so it still covers the map while the
	 * map fragment appears.
	 */
	final void showMapFragment()
	{
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(mapFragment);
		ft.commit();

		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				snapshotView.setVisibility(View.GONE);
			}
		}.sendEmptyMessageDelayed(0, 250);
	}

	/**
	 * The snapshot is made visible before the map is hidden, so the area is never left empty.
	 */
	final void hideMapShowSnapshot()
	{
		// show snapshot
		snapshotView.setVisibility(View.VISIBLE);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(mapFragment);
		ft.commit();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		resumed = false;
	}

	/**
	 * Slides the action bar up by its own height, out of view.
	 */
	public final void hideActions()
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat(actionsView, "translationY", -actionsView.getHeight());
		anim.setDuration(350);
		anim.setInterpolator(interpolator);
		anim.start();
	}

	public final void showActions()
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat(actionsView, "translationY", 0);
		anim.setDuration(350);
		anim.setInterpolator(interpolator);
		anim.start();
	}

	/**
	 * Turns the highlight off, sets the map back to the standard Google layer and the trace color
	 * to standard, then selects the first entry in both popups. Requires the map fragment and
	 * popups, so it must not run after onDestroyView.
	 */
	private void resetMapState()
	{
		trackFitted = false;
		mapFragment.setHighlightEnabled(trackFitted);
		DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(DradatroMapTypeEntry.GOOGLE_MAP.asInt());
		mapFragment.updateMapType();

		DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(0);

		updateColoredTrace();

		mapTypePopup.resetSelection(0);
		coloredTracePopup.resetSelection(0);

		setColoredTraceLegendVisible(false);
	}
}
