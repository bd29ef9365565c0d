package com.jalrino.android.apiv1;

/**
 * The callback interface to receive event callbacks from the MFP activity.
 * 
 *
 */
public interface ApiCallbackListener
{
	//TODO: find out specific callbacks to be used.
}
