/*
 * Marker interface for parent fragments that supply callbacks to container child fragments.
 */
package com.dradatro.android.common.container;

public interface BaseContainerCallbacks {
}
