/*
 * Empty marker event with no data, so a receiver can only react to its type.
 */
package com.dradatro.android.common.sharing.events;

public class SharingContentUpdateEvent
{

}
