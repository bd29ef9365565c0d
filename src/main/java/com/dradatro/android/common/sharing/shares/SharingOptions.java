/*
 * Serializable set of public display options for shared content: texts, header, footer and overlay
 * flags, image scaling and styling, plus a request code that only the constructor sets.
 */
package com.dradatro.android.common.sharing.shares;

import android.widget.ImageView;

import java.io.Serializable;

public class SharingOptions implements Serializable
{
    public String title;
    public String caption;
    public String description;
    public String linkUrl;

    public String subtitle;
    public boolean showHeader;
    public boolean showTitle;
    public boolean showCounter;
    public boolean showOverlay;
    public boolean showFooter;

    public String hashtag;
    public boolean visible;

    public int maxLines;
    public boolean cropToFit;
    public boolean rounded;
    public boolean showBorder;
    public boolean showShadow;

    public android.widget.ImageView.ScaleType scaleType;
    public int backgroundColor;

    public boolean enabled;

    private int requestCode;

    /**
     * Sets the defaults: center-crop scaling, maxLines 0, not rounded, visible, background
     * 0xFFFFFF and request code -1. Every other field keeps Java's zero, false or null.
     */
    public SharingOptions()
    {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.maxLines = 0;
        this.rounded = false;
        this.backgroundColor = 0xFFFFFF;
        this.visible = true;
        this.requestCode = -1;
    }

    public final int getRequestCode()
    {
        return this.requestCode;
    }
}
