/*
 * Pairs two resource ids, a title and a text, as a Serializable value.
 */
package com.dradatro.android.common.models;

import java.io.Serializable;

public class RegistrationBenefit implements Serializable {
    public int textResId;
    public int titleResId;

    public RegistrationBenefit(int titleResId, int textResId) {
        this.titleResId = titleResId;
        this.textResId = textResId;
    }
}
