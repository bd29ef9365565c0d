/*
 * Serializable description of one share: the provider, the feed and auto-post flags, an image URL,
 * a link and a map of extra parameters. Apart from the parameters map, its fields are only read in
 * this class.
 */
package com.dradatro.android.common.sharing.shares;

import java.io.Serializable;
import java.util.HashMap;

public class Share implements Serializable
{
    private boolean autoPost;

    private String provider;
    private HashMap<String, Object> parameters;
    private boolean postToFeed;

    private String imageUrl;
    private boolean mentionsFriends;

    private boolean sharingEnabled;

    private String link;

    public final boolean isAutoPost()
    {
        return this.autoPost;
    }

    public final String getProvider()
    {
        return this.provider;
    }
    
    public final HashMap<String, Object> getParameters()
    {
        return this.parameters;
    }

    public final boolean isPostToFeed()
    {
        return this.postToFeed;
    }

    public final String getImageUrl()
    {
        return this.imageUrl;
    }

    public final boolean isMentionsFriends()
    {
        return this.mentionsFriends;
    }

    public final boolean isSharingEnabled()
    {
        return this.sharingEnabled;
    }

    /**
     * Stores the text under the key "message" and replaces any earlier value. The parameters map
     * must already be non-null.
     */
    public final void setMessage(String message)
    {
        getParameters().put("message", message);
    }

    /**
     * Stores the id, boxed as an Integer, under "subjectiveFeelingId" in the same map.
     */
    public final void setSubjectiveFeelingId(int id)
    {
        getParameters().put("subjectiveFeelingId", id);
    }

    public final String getLink()
    {
        return this.link;
    }
}
