/*
 * Draws a tutorial overlay over an activity: a dark layer with a clear circle around an anchor
 * point, an indicator in the circle, an arrow beside it and an inflated layout on top. Callers run
 * one init overload, then show, then dismiss; show does nothing until init has completed.
 * onTouchEvent consumes touches outside the circle and declines those inside it. Subclasses decide
 * through shouldDismissOnTouch whether pressing the anchor view dismisses the overlay.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dradatro.android.common.R;
import com.dradatro.android.common.util.CommonUtils;

public abstract class Cling extends FrameLayout {
	protected abstract boolean shouldDismissOnTouch();
	
	private Drawable indicatorDrawable;
	private Drawable secondaryDrawable;
	private Bitmap arrowBitmap;
	private Paint circlePaint;
	private Paint arrowPaint;
	
	private float radius;
	private int baseRadius;
	private int bottomMargin;
	private int maxRadius;
	
	private Activity activity;
	/**
	 * Center of the clear circle in this view's coordinates, or null to use the default spot from
	 * getCenter.
	 */
	private int[] anchorPosition;
	private boolean initialized;
	private boolean dismissed;
	
	public Cling(Context context) {
		this(context, null);
	}
	
	public Cling(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Cling(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * A null activity or anchor leaves the cling uninitialized, so a later show returns without
	 * adding it.
	 */
	public void init(Activity activity, View anchor) {
		if (activity == null || anchor == null) {
			return;
		}
		
		
		Window window = activity.getWindow();
		Rect r = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		
		int contentViewY = 0;
		if (CommonUtils.getSdkVersion() >= 11) {
			contentViewY = window.findViewById(android.R.id.content).getTop();
		}
		else {
			contentViewY = window.findViewById(android.R.id.content).getTop() + r.top; // statusBarHeight
		}
		
		int[] coords = new int[2];
		// Screen location plus half the size gives the center, and subtracting the content top
		// moves it into content coordinates. E.g. an anchor at (100, 300) sized 80×40 with content
		// top 75 gives (140, 245).
		anchor.getLocationOnScreen(coords);
		
		coords[0] += anchor.getWidth()/2;
		
		coords[1] += anchor.getHeight()/2 - contentViewY;
		
		// Replaces any touch listener already on the anchor. Returning false lets the anchor still
		// handle the touch while the cling fades out.
		anchor.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && shouldDismissOnTouch()) {
					Cling.this.dismiss(200);
				}
				return false;
			}
		});
		
		init(activity, coords);
	}
	
	/**
	 * Initialize the cling view with the calling params.
	 * 
	 * @param activity The activity into which this Cling will be injected.
	 * @param anchor The center of the highlighted spot, or null for the default position
	 */
	public void init(Activity activity, int[] anchor) {
		
		// Setup runs once; later calls are ignored until cleanup clears the flag.
		if (!initialized) {
			this.activity = activity;
			this.anchorPosition = anchor;
			
			Resources res = getContext().getResources();
			
			indicatorDrawable = res.getDrawable(R.drawable.c);
			
			maxRadius = res.getDimensionPixelSize(R.dimen.c);
			baseRadius = res.getDimensionPixelSize(R.dimen.a);
			radius = 1f * baseRadius;
			bottomMargin = res.getDimensionPixelSize(R.dimen.b);
			
			circlePaint = new Paint();
			// A fully transparent source under MULTIPLY yields zero alpha, so a circle drawn with
			// this paint leaves a clear hole in the overlay bitmap.
			circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			circlePaint.setColor(0xFFFFFF);
			circlePaint.setAlpha(0);
			
			arrowPaint = new Paint();
			arrowPaint.setAntiAlias(false);
			arrowPaint.setFilterBitmap(false);
			
			View v = ViewGroup.inflate(activity, com.dradatro.android.roadbike.pro.R.layout.cling_history_earth, null);
			addView(v);
			
			initialized = true;
		}
	}
	
	/**
	 * Adds the cling to the activity's content and fades it in.
	 */
	public void show(boolean animate, int duration) {
		if (!initialized || activity == null || activity.isFinishing()) {
			return;
		}
		
		// Added full-screen over the content; when animate is false the fade has zero length, so
		// the cling appears at once.
		activity.addContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		setVisibility(VISIBLE);
		
		int actualDuration = animate ? duration : 0;
		
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(actualDuration);
		
		startAnimation(anim);
		bringToFront();
	}
	
	public void dismiss(int duration) {
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(duration);
		
		startAnimation(anim);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once initialized is false, dispatchDraw stops drawing the overlay; the cling then
				// leaves the content view, after the draw that ended the fade.
				cleanup();
				activity = null;
				post(new Runnable() {
					@Override
					public void run() {
						if (getParent() != null) {
							((ViewGroup) getParent()).removeView(Cling.this);
						}
					}
				});
			}
		});
		anim.start();
		
		// Set as soon as the fade starts, not when the view is removed.
		dismissed = true;
	}
	
	public boolean isDismissed() {
		return dismissed;
	}
	
	/**
	 * Clearing initialized stops dispatchDraw from drawing the overlay and lets init run its setup
	 * again.
	 */
	public void cleanup() {
		indicatorDrawable = null;
		secondaryDrawable = null;
		initialized = false;
	}
	
	private int[] getCenter() {
		if (anchorPosition != null) {
			return anchorPosition;
		}
		
		// Default spot is the horizontal middle, half of bottomMargin above the bottom. E.g.
		// 1080×1920 with a 200 px margin gives (540, 1820).
		return new int[] { getMeasuredWidth()/2, getMeasuredHeight()-bottomMargin/2 };
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		if (initialized) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// A fresh overlay is built on every draw and recycled at the end, so the hole always
			// matches the current size and radius.
			Bitmap overlay = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(overlay); 
			c.drawColor(0xCC000000); // semi-transparent background
			
			// The indicator is scaled by radius over maxRadius; with radius at baseRadius it draws
			// at baseRadius/maxRadius of its intrinsic size.
			float small = this.radius / maxRadius;
			int indicatorWidth =  (int)(indicatorDrawable.getIntrinsicWidth() * small);
			int indicatorHeight = (int)(indicatorDrawable.getIntrinsicHeight() * small);
			
			int[] centerPoint = getCenter();
			int x = centerPoint[0], y = centerPoint[1];			
			
			if (x != -1000 && y > -1000) {
				c.drawCircle(x, y, this.radius, circlePaint);
				
				indicatorDrawable.setBounds(x - indicatorWidth/2, y - indicatorHeight/2, x + indicatorWidth/2, y + indicatorHeight/2);
				indicatorDrawable.draw(c);
			}
			
			if (secondaryDrawable == null) {
				secondaryDrawable = getResources().getDrawable(R.drawable.e);
			}
			
			if (arrowBitmap == null) {
				arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.e);
			}
			
			// The arrow turns by quadrant. A center below two thirds of the height counts as
			// bottom, and one past half the width counts as right. That gives 0° top-left, 60°
			// top-right, 240° bottom-left and 180° bottom-right; e.g. (900, 400) on 1080×1920 is
			// top-right, so 60°.
			boolean mirrorVertical = centerPoint[1] > getMeasuredHeight() * 0.666666f;
			boolean mirrorHorizontal = centerPoint[0] > getMeasuredWidth()/2;
			int arrowM = baseRadius/3;
			int rotate = 0;
			
			if (!mirrorVertical && mirrorHorizontal) {
				rotate = 60;
			}
			else if (mirrorVertical && !mirrorHorizontal) {
				rotate = 360 - 120;
			}
			else if (mirrorVertical && mirrorHorizontal) {
				rotate = 180;
			}
			
			canvas.drawBitmap(overlay, 0, 0, null);
			
			canvas.save();
			canvas.rotate(rotate, x, y);
			// The rotation pivots on the center, and the arrow sits baseRadius/3 down and right of
			// it before turning.
			canvas.drawBitmap(arrowBitmap, x + arrowM, y + arrowM, arrowPaint);
			canvas.restore();
			
			overlay.recycle();
		}
		
		// Children, including the inflated layout, draw afterwards and so appear over the overlay.
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int[] centerPoint = getCenter();
		// True means consumed. With center (540, 1820) and radius 100, a touch at (540, 1700) is
		// 120 away and consumed, while one at (540, 1750) is 70 away and declined.
		return Math.sqrt(Math.pow(event.getX() - centerPoint[0], 2) + Math.pow(event.getY() - centerPoint[1], 2)) < radius == false; 
	}
}
