package com.dradatro.android.common.ui.fragments;

/**
 * A step of the registration additions: it checks its input and, when valid, stores it in the
 * user's settings.
 */
public interface RegistrationAdditionalInfo {
    boolean isValid();
}
