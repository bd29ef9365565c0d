package com.dradatro.android.fragments.drawer;

/**
 * A screen of the navigation drawer.
 */
public interface DrawerFragment {

    /**
     * Handles the back key; true when the screen used it.
     */
    boolean handleBackPress();
}
