/*
 * Singleton observable that holds the voice feedback playback state and steps or sets a volume
 * stored in the voice feedback settings reached through ViewModel. Every setter calls
 * notifyChanged so bound views refresh, but the playback setter does so only when the state
 * actually changes. Each volume setter also raises a dirty flag that a consumer reads and resets
 * with getAndClearVolumeDirty.
 */
package com.dradatro.android.common.viewmodel;

import gueei.binding.Observable;

public class VoiceFeedbackObservable extends Observable<VoiceFeedbackObservable> {

   public static final int MIN_VOL = 0;
   public static final int MAX_VOL = 100;

   private static VoiceFeedbackObservable instance = null;
   private volatile PlaybackState playbackState = PlaybackState.STOP;
   private volatile boolean isVolumeDirty = false;

   private VoiceFeedbackObservable() {
      super(VoiceFeedbackObservable.class);
      notifyChanged();
   }

   /**
    * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
    */
   public static synchronized VoiceFeedbackObservable getInstance() {
      if (instance == null) {
         instance = new VoiceFeedbackObservable();
      }
      return instance;
   }

   public void setPlaybackState(PlaybackState playbackState) {
      if (this.playbackState != playbackState) {
         this.playbackState = playbackState;
         notifyChanged();
      }
   }

   public PlaybackState getPlaybackState() {
      return playbackState;
   }

   public int getVolume() {
      return ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.get();
   }

   public void setVolumeUp() {
      int currentVolume = ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.get();
      // Steps up by 10 and clamps at MAX_VOL: 85 becomes 95, while 92 or 90 becomes 100 because
      // neither is below 90.
      int newVolume = currentVolume < (MAX_VOL - 10) ? currentVolume + 10 : MAX_VOL;
      ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.set(newVolume);
      isVolumeDirty = true;
      notifyChanged();
   }

   public void setVolumeDown() {
      int currentVolume = ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.get();
      // Steps down by 10 and clamps at MIN_VOL: 15 becomes 5, while 8 or 10 becomes 0.
      int newVolume = currentVolume > (MIN_VOL + 10) ? currentVolume - 10 : MIN_VOL;
      ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.set(newVolume);
      isVolumeDirty = true;
      notifyChanged();
   }

   /**
    * Unlike the step methods, stores the given value as is, without clamping to MIN_VOL..MAX_VOL.
    */
   public void setVolume(int newVolume) {
      ViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.set(newVolume);
      isVolumeDirty = true;
      notifyChanged();
   }

   /**
    * Returns whether any volume setter ran since the previous call, then clears the flag so each
    * change is reported once.
    */
   public boolean getAndClearVolumeDirty() {
      boolean result = isVolumeDirty;
      isVolumeDirty = false;
      return result;
   }

   public enum PlaybackState {
      PLAY,
      PAUSE,
      STOP,
      POWERSONG

   }
}
