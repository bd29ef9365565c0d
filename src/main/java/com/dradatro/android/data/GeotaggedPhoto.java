package com.dradatro.android.data;

/**
 * A photo taken during a session: the stored image (scaled to width x height, rotated by
 * orientation degrees), an optional note, when it was taken, the session's duration and
 * distance at that moment and where.
 */
public class GeotaggedPhoto {

    private final int internalSessionId;
    private final long timestamp;
    private final int width;
    private final int height;
    private final int orientation;
    private final String path;
    private final String note;
    private final long createdAt;
    private final long duration;
    private final float distance;
    private final boolean uploaded;
    private final GpsCoordinate location;

    public GeotaggedPhoto(int internalSessionId, long timestamp, int width, int height, int orientation, String path, String note,
            long createdAt, long duration, float distance, boolean uploaded, GpsCoordinate location) {
        this.internalSessionId = internalSessionId;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.path = path;
        this.note = note;
        this.createdAt = createdAt;
        this.duration = duration;
        this.distance = distance;
        this.uploaded = uploaded;
        this.location = location;
    }
}
