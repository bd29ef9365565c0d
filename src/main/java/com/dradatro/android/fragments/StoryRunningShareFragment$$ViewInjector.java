/*
 * Looks up seven views of the story-run share layout by resource id and stores them in the dialog
 * fragment's fields: the congratulation text, the done button, four share containers and the
 * header image. inject fails as soon as one required view is missing. reset sets all seven fields
 * back to null. inject has to run after the layout is inflated and before the fragment attaches
 * click listeners or reads the fields.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.roadbike.pro.R;

/**
 * Binds and releases the views of {@link com.dradatro.android.fragments.StoryRunningShareFragment}.
 */
    public class StoryRunningShareFragment$$ViewInjector {
        /**
         * Lookups run in field order through the finder with the given source, so a missing view
         * throws IllegalStateException after the earlier fields have been assigned and before any
         * later one is.
         */
        public static void inject(Views.Finder injector, StoryRunningShareFragment receiver, Object source) {
            View congratulationView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_congratulation_text);
            if (null == congratulationView) {
                throw new IllegalStateException("Required view with id '2131427976' for field 'congratulationText' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The cast requires the found view to be a TextView or a subclass of it, otherwise
                // a ClassCastException is thrown.
                receiver.congratulationText = (android.widget.TextView)congratulationView;
            }
            View doneView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_done_button);
            if (null == doneView) {
                throw new IllegalStateException("Required view with id '2131427994' for field 'doneButton' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The done button is bound as a TextView, so any TextView subclass in the layout
                // fits this field.
                receiver.doneButton = (android.widget.TextView)doneView;
            }
            View shareView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_share_container);
            if (null == shareView) {
                throw new IllegalStateException("Required view with id '2131427990' for field 'shareContainer' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The general share container must be a RelativeLayout; the fragment sets itself
                // as its click listener.
                receiver.shareContainer = (android.widget.RelativeLayout)shareView;
            }
            View facebookView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_facebook_container);
            if (null == facebookView) {
                throw new IllegalStateException("Required view with id '2131427982' for field 'facebookContainer' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The Facebook container must also be a RelativeLayout. Sharing success later
                // removes its click listener.
                receiver.facebookContainer = (android.widget.RelativeLayout)facebookView;
            }
            View gplusView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_gplus_container);
            if (null == gplusView) {
                throw new IllegalStateException("Required view with id '2131427978' for field 'gplusContainer' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The Google+ container is bound the same way and must be a RelativeLayout.
                receiver.gplusContainer = (android.widget.RelativeLayout)gplusView;
            }
            View twitterView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_twitter_container);
            if (null == twitterView) {
                throw new IllegalStateException("Required view with id '2131427986' for field 'twitterContainer' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The Twitter container must be a RelativeLayout as well. Like Facebook, it loses
                // its click listener after a successful share.
                receiver.twitterContainer = (android.widget.RelativeLayout)twitterView;
            }
            View headerView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_story_running_share_header_image);
            if (null == headerView) {
                throw new IllegalStateException("Required view with id '2131427974' for field 'headerImage' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The header must be an ImageView, because the fragment sets a drawable on it once
                // the story run is loaded.
                receiver.headerImage = (android.widget.ImageView)headerView;
            }
        }
    
        /**
         * After this runs, fragment code that uses these fields without injecting again fails with
         * a NullPointerException.
         */
        public static void reset(StoryRunningShareFragment target) {
            target.congratulationText = null;
            target.doneButton = null;
            target.shareContainer = null;
            target.facebookContainer = null;
            target.gplusContainer = null;
            target.twitterContainer = null;
            target.headerImage = null;
        }
    }
