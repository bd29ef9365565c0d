package com.dradatro.android.routes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The text shown for each route tag the server sends, by tag name. No tag texts are known to this
 * build yet, so every tag shows as unknown.
 */
public final class RouteTags {

    public static final Map<String, Integer> TAG_RESOURCES = Collections.unmodifiableMap(new HashMap<String, Integer>());

    private RouteTags() {
    }
}
