package com.dradatro.android.common.util;

/**
 * Base of the app's rating helper, which decides when to ask the user for a store rating.
 */
public class AppRatingHelper {
}
