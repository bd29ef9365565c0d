/*
 * Feeds a list of workouts to a list view, one row per workout showing its name, a description and
 * an interval graph. The adapter keeps its own list, which setWorkouts replaces before telling the
 * view to redraw, and getCount, getItem, getItemId and getWorkout all read that same list by
 * position.
 */
package com.dradatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.android.data.Workout;
import com.dradatro.android.layout.IntervalGraphView;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingPlanWorkoutAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setWorkouts copies the caller's entries into it, so later changes to
     * the caller's list are not seen until setWorkouts is called again.
     */
    final List<Workout> workouts = new ArrayList<>();
    private LayoutInflater inflater;

    public TrainingPlanWorkoutAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workouts.size();
    }

    @Override
    public Object getItem(int position) {
        return workouts.get(position);
    }

    /**
     * Uses the workout's own id, so a row's id follows its workout and not its position in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return workouts.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_workout_interval, null);
        }

        Workout workout = workouts.get(position);
        ((TextView) rowView.findViewById(R.id.list_item_workout_interval_name)).setText(workout.name);
        ((TextView) rowView.findViewById(R.id.list_item_workout_interval_description)).setText(DradatroUtils.getWorkoutDescription(rowView.getContext(), workout).getText());

        // The graph becomes a display-only picture: it is disabled, not clickable and has no
        // border, and is then given the workout's intervals.
        IntervalGraphView intervalGraphView = (IntervalGraphView) rowView.findViewById(R.id.list_item_workout_interval_graph);
        intervalGraphView.setEnabled(false);
        intervalGraphView.setClickable(false);
        intervalGraphView.setBorder(false);
        intervalGraphView.setIntervals(workout.intervals);

        return rowView;
    }

    public final Workout getWorkout(int index) {
        return workouts.get(index);
    }

    /**
     * Clearing first means the list holds only the new workouts; the view is then notified so it
     * rebinds its rows, and an empty list leaves the adapter with no rows.
     */
    public final void setWorkouts(List<Workout> newWorkouts) {
        this.workouts.clear();
        this.workouts.addAll(newWorkouts);
        notifyDataSetChanged();
    }
}
