// Stand-in for com.google.android.gms.plus.model.people.Person of the Google+ SDK (not served):
// the signed-in person's id and profile image.
package com.google.android.gms.plus.model.people;

public interface Person {

    interface Image {
        String getUrl();
    }

    String getId();

    boolean hasImage();

    Image getImage();
}
