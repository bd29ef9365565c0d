/*
 * Connects MusicControlFragmentKitKat's view fields and click handlers to its inflated layout.
 * bind looks up each view by id in the source, stores it in the matching field of the target, and
 * for clickable views installs a listener that calls back into the target. unbind clears the same
 * fields again. The fragment calls bind from onCreateView once the layout is inflated and unbind
 * from onDestroyView, so the fields are only non-null while its view exists.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.roadbike.pro.R;

public class MusicControlFragmentKitKat$$ViewBinder<T extends com.dradatro.android.fragments.bolt.MusicControlFragmentKitKat> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the inflated layout. The badge view is used twice: once as a field and
    // once as a click target.
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_badge, "field 'badge' and method 'onBadgeClicked'");
    target.badge = finder.castView(view, R.id.fragment_music_control_kitkat_badge, "field 'badge'");
    // DebouncingOnClickListener suppresses rapid repeat taps, so one gesture reaches the target
    // method at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBadgeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_image, "field 'image'");
    target.image = finder.castView(view, R.id.fragment_music_control_kitkat_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_title, "field 'title'");
    target.title = finder.castView(view, R.id.fragment_music_control_kitkat_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_artist, "field 'artistAlbum'");
    target.artistAlbum = finder.castView(view, R.id.fragment_music_control_kitkat_artist, "field 'artistAlbum'");
    // Play, prev and next each follow the same pattern: store the view in its field, then route
    // its clicks to the target method of the same name.
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_action_play, "field 'play' and method 'play'");
    target.play = finder.castView(view, R.id.fragment_music_control_kitkat_action_play, "field 'play'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_action_prev, "field 'prev' and method 'prev'");
    target.prev = finder.castView(view, R.id.fragment_music_control_kitkat_action_prev, "field 'prev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prev();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_action_next, "field 'next' and method 'next'");
    target.next = finder.castView(view, R.id.fragment_music_control_kitkat_action_next, "field 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_controls, "field 'controls'");
    target.controls = finder.castView(view, R.id.fragment_music_control_kitkat_controls, "field 'controls'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_no_music, "field 'noMusic'");
    target.noMusic = finder.castView(view, R.id.fragment_music_control_kitkat_no_music, "field 'noMusic'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_permission, "field 'permission'");
    target.permission = finder.castView(view, R.id.fragment_music_control_kitkat_permission, "field 'permission'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_no_music_open_player_icon, "field 'noMusicIcon'");
    target.noMusicIcon = finder.castView(view, R.id.fragment_music_control_kitkat_no_music_open_player_icon, "field 'noMusicIcon'");
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_no_music_open_player_text, "field 'noMusicText'");
    target.noMusicText = finder.castView(view, R.id.fragment_music_control_kitkat_no_music_open_player_text, "field 'noMusicText'");
    // The settings button gets no field, only a click handler, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_permission_settings, "method 'openSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
    // Two different buttons, one on the permission panel and one on the no-music panel, both call
    // openPlayer and pass the clicked view along.
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_permission_player, "method 'openPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPlayer(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_music_control_kitkat_no_music_open_player, "method 'openPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPlayer(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the twelve fields assigned in bind, so the fragment no longer holds views
    // from the destroyed hierarchy. The click listeners stay attached to the discarded views.
    target.badge = null;
    target.image = null;
    target.title = null;
    target.artistAlbum = null;
    target.play = null;
    target.prev = null;
    target.next = null;
    target.controls = null;
    target.noMusic = null;
    target.permission = null;
    target.noMusicIcon = null;
    target.noMusicText = null;
  }
}
