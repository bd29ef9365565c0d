package com.dradatro.android.events.geoTaggedPhoto;


/**
 * Adds a geotagged photo to the running session.
 */
public class AddGeoTaggedPhotoEvent {

    private final com.dradatro.android.data.GeotaggedPhoto photo;

    public AddGeoTaggedPhotoEvent(com.dradatro.android.data.GeotaggedPhoto photo) {
        this.photo = photo;
    }

    public com.dradatro.android.data.GeotaggedPhoto getPhoto() {
        return photo;
    }
}
