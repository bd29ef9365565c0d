package com.dradatro.android.util;

/**
 * The split table of a route (one row per kilometre or mile), filled by the route's split
 * calculation.
 */
public class RouteSplitTableViewModel {
}
