package com.dradatro.android.events.voiceFeedback;


/**
 * Asks the session to play the power song at the given path.
 */
public class PowerSongEvent {

    private final String path;

    public PowerSongEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path names a file that is there.
     */
    public boolean isValid() {
        return path != null && new java.io.File(path).isFile();
    }
}
