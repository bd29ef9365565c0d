/*
 * Serializable record of one welcome item: resource ids, an analytics name and a fragment class.
 */
package com.dradatro.android.common.models;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class WelcomeItem implements Serializable {
    public String analyticsName;
    public int descriptionResId;
    public Class<? extends Fragment> fragmentClass;
    public int imageResId;
    public int titleResId;
}
