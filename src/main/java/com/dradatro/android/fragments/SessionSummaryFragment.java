/*
 * Shows the total duration, distance and calories of one calendar month. It loads them as a single
 * aggregate row from the session content provider through a CursorLoader and posts the same totals
 * as a MonthSummaryEvent on the default EventBus. A month arrives through setSelectedMonth, either
 * directly or from a CalendarMonthSelectedEvent. Before the fragment is added, the month is only
 * stored and flagged pending, and onCreateView applies it once the views exist. The last posted
 * event is cached so that picking the same month again reposts it without a query. onStart and
 * onStop drop that cache, and onStart reloads the stored month.
 */
package com.dradatro.android.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.events.ui.CalendarMonthSelectedEvent;
import com.dradatro.android.events.ui.MonthSummaryEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroFormatter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SessionSummaryFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	 private View rootView;
	 private long duration;
	 private long distance;
	 private long calories;
	 private int sumSessions;
	 private final Calendar calendar=Calendar.getInstance();
	 /**
	  * Both year and month stay at -1 until a month is selected. month is zero-based like
	  * Calendar.MONTH and gets 1 added for the query, so 0 (January) is queried as 1.
	  */
	 private int year = -1;
	 private int month = -1;
	 /**
	  * True when a month was chosen while the fragment was not added; onCreateView then applies
	  * it.
	  */
	 private boolean pendingSelection=false;
	 
	 protected TextView sumDurationTextView;
	 protected TextView sumDistanceTextView;
	 protected TextView sumCaloriesTextView;
	 protected TextView distanceLabelTextView;
	 
	 /**
	  * The event from the latest finished load. It is reused only while year and month still
	  * match.
	  */
	 private MonthSummaryEvent summaryEvent;
	 
	 private final SimpleDateFormat monthYearFormat=new SimpleDateFormat("MMMM yyyy");
	  
	 public static SessionSummaryFragment newInstance() {
  	   return new SessionSummaryFragment();
     } 
	  
	 public SessionSummaryFragment() {
	  	 // Clears the time-of-day fields and pins the day to 1, so only the year and month set
	  	 // later vary.
	  	 calendar.clear(Calendar.HOUR_OF_DAY);
		 calendar.clear(Calendar.HOUR);
		 calendar.clear(Calendar.MINUTE);
		 calendar.clear(Calendar.SECOND);
		 calendar.clear(Calendar.MILLISECOND);
		 calendar.set(Calendar.DAY_OF_MONTH, 1);
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
		//register to EventBus
		EventBus.getDefault().register(this);
		
		// Reloads only when a month was chosen earlier. Loader id 1 is the same one
		// setSelectedMonth uses, so this replaces any earlier query. The cache is dropped so a
		// repeat selection waits for fresh totals.
		if(year!=-1&&month!=-1){
			Bundle data=new Bundle();
			data.putInt("year", year);
			data.putInt("month", month+1);
			getLoaderManager().restartLoader(1, data, this);
			summaryEvent=null;
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		//unregister from EventBus
		EventBus.getDefault().unregister(this);
		summaryEvent=null;
	}
	
	/**
	 * EventBus calls this on the main thread, and only between register in onStart and unregister
	 * in onStop.
	 */
	public void onEventMainThread(CalendarMonthSelectedEvent event){
		setSelectedMonth(event.year,event.month);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		boolean attachToRoot=false;
		// The container is passed only for layout parameters; the fragment manager attaches the
		// returned view itself.
		rootView=inflater.inflate(R.layout.fragment_session_summary,container,attachToRoot);
		Views.inject(this, rootView);
		
		// Fills the fields with the current totals, which are zeros on first creation or the last
		// loaded values when the view is rebuilt.
		updateViews();
		
		// isAdded is true by now, so this call takes the loading branch and clears the pending
		// flag.
		if(pendingSelection){
			setSelectedMonth(year, month);
		}

		return rootView;
	}
	
	/**
	 * When not added, it only records the month. When added, the same year and month with a cached
	 * event just repost that event. Otherwise it stores the month and restarts loader 1 with a
	 * 1-based month. For example, (2020, 11) is queried as year 2020, month 12.
	 */
	public final void setSelectedMonth(final int year,final int month){
		if (!isAdded()) {
			this.year = year;
			this.month = month;
			this.pendingSelection = true;
		} else {
			this.pendingSelection = false;
			if(summaryEvent!=null&&this.year==year&&this.month==month){
				EventBus.getDefault().post(summaryEvent);
			}else{
				this.year = year;
				this.month = month;
				
				calendar.set(Calendar.YEAR,year);
				calendar.set(Calendar.MONTH,month);
				
				Bundle data=new Bundle();
				data.putInt("year", year);
				data.putInt("month", month+1);
				// forceLoad makes the restarted loader query right away instead of waiting for it
				// to be started.
				getLoaderManager().restartLoader(1, data, SessionSummaryFragment.this).forceLoad();
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Aggregates without GROUP BY always give exactly one row, so a month with no sessions
		// still returns a row whose sum_sessions is 0.
		String[] proj=new String[]{"SUM(runtime) as duration","SUM(distance) as distance","SUM(calories) as calories","COUNT(*) as sum_sessions"};
		String where = "year = ? AND month = ?";
		// The values are bound to the two placeholders as strings, with month already 1-based from
		// the caller.
		String[] arg = { String.valueOf(args.getInt("year")),String.valueOf(args.getInt("month"))};
		
		return new CursorLoader(getActivity(),DradatroContentProvider.SESSION_URI,proj,where,arg,null);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {}
	
	@Override
	public void onLoadFinished(Loader loader, Object o) {
		Cursor cursor = (Cursor) o;

		// A result that arrives with no view is dropped, and so is an empty cursor, where
		// moveToFirst returns false.
		if (rootView != null && cursor != null && cursor.moveToFirst()) {
			duration = cursor.getLong(cursor.getColumnIndex("duration"));
			distance = cursor.getLong(cursor.getColumnIndex("distance"));
			calories = cursor.getLong(cursor.getColumnIndex("calories"));
			sumSessions = cursor.getInt(cursor.getColumnIndex("sum_sessions"));
			
			updateViews();
			
			// The event is cached so setSelectedMonth can repost it for the same month without a
			// new query.
			summaryEvent=new MonthSummaryEvent(duration,distance,calories,sumSessions);
			EventBus.getDefault().post(summaryEvent);
		}
	}
	
	private void updateViews(){
		if (rootView != null) {
			// rootView is set after Views.inject, so a non-null rootView means the four TextViews
			// are bound.
			sumDurationTextView.setText(DradatroFormatter.formatDuration(duration));
			sumDistanceTextView.setText(DradatroFormatter.formatDistanceValue(distance));
			// Calories are narrowed to int before formatting.
			sumCaloriesTextView.setText(DradatroFormatter.formatInt((int) calories));
			// The label joins the localized word for distance with the unit that the formatter
			// picks for the activity, for example "Distance (km)".
			distanceLabelTextView.setText(getString(R.string.distance) + " (" + DradatroFormatter.getDistanceUnit(getActivity()) + ")");
		}
	}
}
