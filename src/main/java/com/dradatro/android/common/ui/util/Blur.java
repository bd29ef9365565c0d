package com.dradatro.android.common.ui.util;

import android.graphics.Bitmap;

import com.enrique.stackblur.StackBlurManager;

public class Blur 
{
	public static Bitmap blur(Bitmap src, int radius) {
		
		Bitmap blurredBitmap = null;
		
        try
        {
        	// the radius argument is not used; a fixed radius of 6 is applied
        	StackBlurManager stackBlurManager = new StackBlurManager(src);
        	blurredBitmap = stackBlurManager.process(6);
        }
        catch (Exception ex)
        {        	
        }

		// Returns null when blurring throws, so callers must handle a null bitmap.
		return blurredBitmap;
	}
}
