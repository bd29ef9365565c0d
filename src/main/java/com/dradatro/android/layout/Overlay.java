package com.dradatro.android.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-size view laid over the activity's content. While it shows, it takes the touches meant
 * for the screen below it.
 */
public class Overlay {

    protected final Activity activity;
    private final View view;

    public Overlay(Activity activity, int layoutResId) {
        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(layoutResId, getContent(), false);
        this.view.setClickable(true);
    }

    public final View getView() {
        return view;
    }

    /**
     * Lays the overlay over the activity's content; showing it again while it shows does nothing.
     */
    public void show() {
        if (!isShowing()) {
            getContent().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    private ViewGroup getContent() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
