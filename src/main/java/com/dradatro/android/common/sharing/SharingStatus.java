/*
 * Serializable record of where content was shared, one flag per target with every flag false by
 * default, plus Facebook and Twitter ids that start as null.
 */
package com.dradatro.android.common.sharing;

import java.io.Serializable;

public class SharingStatus implements Serializable {
    public String facebookId;
    public boolean sharedOnFacebook = false;
    public boolean sharedOnGooglePlus = false;
    public boolean sharedOnSkype = false;
    public boolean sharedOnSnapchat = false;
    public boolean sharedOnTwitter = false;
    public boolean sharedOnWhatsApp = false;
    public String twitterId;
}
