/*
 * An ImageView whose measured size is forced to a fixed width:height ratio, taken from XML
 * attributes with 16:9 as the default. It keeps either the measured width or the measured height,
 * chosen by ratioBase, and derives the other side. It can also add the system status bar height to
 * the height.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradatro.android.common.R;

public class RatioImageView extends ImageView {

	private boolean useWidthRatio = true;
	private float widthRatio;
	private float heightRatio;
	private boolean includeStatusBar;
	
    public RatioImageView(Context context) {
        this(context, null);
    }
	
    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
		try
		{
			// A ratioBase of 0, also the default, keeps the width; any other value keeps the
			// height.
			useWidthRatio = typedArray.getInteger(R.styleable.RatioImageView_ratioBase, 0) == 0 ? true : false;
			widthRatio = typedArray.getFloat(R.styleable.RatioImageView_widthRatio, 16);
			heightRatio = typedArray.getFloat(R.styleable.RatioImageView_heightRatio, 9);
			includeStatusBar = typedArray.getBoolean(R.styleable.RatioImageView_includeStatusBar, false);
		} finally
		{
			typedArray.recycle();
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float factor = 0; 
        
        if (useWidthRatio)
        	factor = (float) getMeasuredWidth() / widthRatio;
        else
        	factor = (float) getMeasuredHeight() / heightRatio;
      	
        // Example at 16:9, width based: a measured width of 320 gives a factor of 20, a height of
        // 180 and a width of 320. Height based, a height of 90 gives a factor of 10 and a width of
        // 160. Casting to int truncates, which can lose a pixel.
        float newHeight = factor * heightRatio;
        int newWidth = (int) (factor * widthRatio);
        
        int statusBarHeight = 0;
        
        if(includeStatusBar) {
        	// The dimen is looked up by name in the platform resources; if it does not exist the
        	// id is 0 and nothing is added.
        	int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
        }
        
        // The status bar height is added to the height only, so the ratio holds for the height
        // without the status bar.
        setMeasuredDimension(newWidth, (int) (newHeight + statusBarHeight));
    }
}
