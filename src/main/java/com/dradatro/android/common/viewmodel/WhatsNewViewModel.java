/*
 * Immutable description of one what's-new page that can be passed between Android components as a
 * Parcelable. The public finals are read directly, while the pro and button fields go through
 * getters. writeToParcel and the private Parcel constructor must handle the fields in exactly the
 * same order and encodings, because a Parcel carries no field names; CREATOR is what the framework
 * uses to rebuild an instance.
 */
package com.dradatro.android.common.viewmodel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the what's-new screen: an image (plain or cut out into a circled icon), a title, a
 * description, a background and optionally a pro badge and a button. The button opens its URL,
 * else its intent, else the app configuration's default URL.
 */
public class WhatsNewViewModel implements Parcelable {

    public final int img;
    public final boolean cutOutImage;
    public final int titleResId;
    public final int descriptionResId;
    public final int background;
    public final boolean blurBackground;

    private final boolean proFeature;
    private final boolean hasButton;
    private final String buttonText;
    private final String url;
    private final Intent intent;

    /**
     * A page without a button.
     */
    public WhatsNewViewModel(int img, boolean cutOutImage, int titleResId, int descriptionResId, int background,
                             boolean blurBackground, boolean proFeature) {
        // Fills the button fields with false and nulls, so getButtonText, getUrl and getIntent
        // return null for such a page.
        this(img, cutOutImage, titleResId, descriptionResId, background, blurBackground, proFeature, false, null, null, null);
    }

    /**
     * A page with a button; a null buttonText keeps the button's label from the layout.
     */
    public WhatsNewViewModel(int img, boolean cutOutImage, int titleResId, int descriptionResId, int background,
                             boolean blurBackground, boolean proFeature, boolean hasButton, String buttonText, String url,
                             Intent intent) {
        this.img = img;
        this.cutOutImage = cutOutImage;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.background = background;
        this.blurBackground = blurBackground;
        this.proFeature = proFeature;
        this.hasButton = hasButton;
        this.buttonText = buttonText;
        this.url = url;
        this.intent = intent;
    }

    /**
     * Reads back in the order writeToParcel writes: eight ints, two strings, then the Intent; a
     * new field must be added at the same place in both methods.
     */
    private WhatsNewViewModel(Parcel in) {
        this.img = in.readInt();
        // Booleans travel as ints, and any non-zero value reads as true.
        this.cutOutImage = in.readInt() != 0;
        this.titleResId = in.readInt();
        this.descriptionResId = in.readInt();
        this.background = in.readInt();
        this.blurBackground = in.readInt() != 0;
        this.proFeature = in.readInt() != 0;
        this.hasButton = in.readInt() != 0;
        this.buttonText = in.readString();
        this.url = in.readString();
        // The Intent's class loader is passed so the Parcelable class can be resolved; a null
        // intent written by writeToParcel reads back as null.
        this.intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public boolean isProFeature() {
        return proFeature;
    }

    public boolean hasButton() {
        return hasButton;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(img);
        out.writeInt(cutOutImage ? 1 : 0);
        out.writeInt(titleResId);
        out.writeInt(descriptionResId);
        out.writeInt(background);
        out.writeInt(blurBackground ? 1 : 0);
        out.writeInt(proFeature ? 1 : 0);
        out.writeInt(hasButton ? 1 : 0);
        out.writeString(buttonText);
        out.writeString(url);
        out.writeParcelable(intent, flags);
    }

    /**
     * The framework looks up this exact public static field name to recreate instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<WhatsNewViewModel> CREATOR = new Parcelable.Creator<WhatsNewViewModel>() {
        @Override
        public WhatsNewViewModel createFromParcel(Parcel in) {
            return new WhatsNewViewModel(in);
        }

        @Override
        public WhatsNewViewModel[] newArray(int size) {
            return new WhatsNewViewModel[size];
        }
    };
}
