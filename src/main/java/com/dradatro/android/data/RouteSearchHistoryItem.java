package com.dradatro.android.data;

/**
 * A place the user searched routes around, kept in the search history.
 */
public class RouteSearchHistoryItem {
    public String name;
    public String description;
    public float latitude;
    public float longitude;
}
