/*
 * Immutable event that carries a predefined sharing text together with the combined social media
 * post response it belongs to. Both values are set once in the constructor and are only read back
 * through the getters.
 */
package com.dradatro.android.common.sharing.events;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;

public class PredefinedSharingTextLoadedEvent
{
    private final String                        text;
    private final CombinedSocialMediaPostResponse   response;

    public PredefinedSharingTextLoadedEvent(String text, CombinedSocialMediaPostResponse markers)
    {
        this.text = text;
        this.response = markers;
    }

    public final String getText()
    {
        return this.text;
    }

    public final CombinedSocialMediaPostResponse getResponse()
    {
        return this.response;
    }
}
