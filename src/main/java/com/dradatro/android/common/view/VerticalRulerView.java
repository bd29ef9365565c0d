/*
 * Draws six full-height vertical lines that split the view's width into seven equal bands. The
 * line coordinates are computed once per size change in onSizeChanged and drawn in a single
 * drawLines call in onDraw.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VerticalRulerView extends View {

	private Paint paint;
	private float[] lines;
	private int tickSpacing;
	private int viewWidth;
	private int viewHeight;
	private int lineColor = 0xffEAEAEA;

	public VerticalRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public VerticalRulerView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws hairlines, one pixel wide at any scale.
		paint.setStrokeWidth(0);
		paint.setColor(lineColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.viewWidth = w;
		this.viewHeight = h;
		
		// Rounded to whole pixels; a width of 700 gives lines at 100 to 600, while 100 gives
		// spacing 14, lines at 14 to 84 and a last band of 16.
		this.tickSpacing = Math.round((float)this.viewWidth / 7f);
		
		int xPos = this.tickSpacing;  
		int lineDataPos = 0;
		
		// drawLines reads the array in groups of four as x0, y0, x1, y1, each group running from
		// the top to the bottom at one x.
		this.lines = new float[24]; // 4 coordinates for each of the 6 lines
		
		for (int i=0; i < 6; i++) {
			lines[lineDataPos++] = xPos;
			lines[lineDataPos++] = 0; 
			
			lines[lineDataPos++] = xPos;
			lines[lineDataPos++] = this.viewHeight;
			
			xPos += this.tickSpacing;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLines(lines, paint);
	}

}
