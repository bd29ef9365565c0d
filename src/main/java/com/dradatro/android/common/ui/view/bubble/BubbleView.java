/*
 * Builds a speech bubble (a rounded panel with an optional bold title and a message) plus a
 * triangular arrow, and points it at an anchor view. The Builder collects the texts and a
 * pre-dismiss listener. show adds the view over the whole decor view. onMeasure caps the panel's
 * width at the view width minus margins. onLayout finds the anchor, puts the panel below or above
 * it and rebuilds the arrow path, which onDraw then paints. A touch down anywhere calls dismiss,
 * which tells the listener and then removes the view.
 */
package com.dradatro.android.common.ui.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A speech bubble with a title and a message, pointing at an anchor view. It lies over the whole
 * window; a touch anywhere dismisses it.
 */
public class BubbleView extends FrameLayout {

    /**
     * Called by dismiss just before the view is removed, and only while it is attached.
     */
    public interface OnPreDismissListener {
        void onPreDismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private OnPreDismissListener onPreDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a string resource id; a title or message that is never set leaves its text view
         * out of the panel.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setOnPreDismissListener(OnPreDismissListener onPreDismissListener) {
            this.onPreDismissListener = onPreDismissListener;
            return this;
        }

        public BubbleView build() {
            return new BubbleView(context, title, message, onPreDismissListener);
        }
    }

    /**
     * The panel background and the arrow paint share this colour, so the two read as one shape.
     */
    private static final int BUBBLE_COLOR = 0xF0303030;

    private final LinearLayout bubble;
    private final OnPreDismissListener onPreDismissListener;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    /**
     * Both the arrow's height and half its base width, in pixels scaled from 12 dp.
     */
    private final int arrowSize;
    private final int margin;
    /**
     * Set by show and read by onLayout, so show has to run before this view is laid out.
     */
    private View anchor;

    private BubbleView(Context context, CharSequence title, CharSequence message, OnPreDismissListener onPreDismissListener) {
        super(context);
        this.onPreDismissListener = onPreDismissListener;
        float density = getResources().getDisplayMetrics().density;
        arrowSize = (int) (12 * density);
        margin = (int) (8 * density);
        int padding = (int) (12 * density);
        // A FrameLayout does not call onDraw by default; turning drawing on lets the arrow be
        // painted.
        setWillNotDraw(false);
        arrowPaint.setColor(BUBBLE_COLOR);

        bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BUBBLE_COLOR);
        background.setCornerRadius(6 * density);
        bubble.setBackground(background);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            bubble.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            bubble.addView(messageView);
        }
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lays the bubble over the window's content, pointing at anchor.
     */
    public void show(Window window, View anchor) {
        // Stored even when the view is already attached, so a second call only changes the target,
        // and the next layout uses it.
        this.anchor = anchor;
        if (getParent() == null) {
            ((ViewGroup) window.getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Tells the listener, then removes the bubble. Does nothing when it isn't shown.
     */
    public void dismiss() {
        // The early return keeps the listener from hearing about a bubble that is not attached.
        if (getParent() == null) {
            return;
        }
        if (onPreDismissListener != null) {
            onPreDismissListener.onPreDismiss();
        }
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure has already measured the panel; measuring it again caps its width at the
        // view width minus a margin on each side (clamped at 0) and leaves its height free.
        int maxWidth = getMeasuredWidth() - 2 * margin;
        bubble.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();

        // the anchor's frame in this view's coordinates
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        anchor.getLocationInWindow(at);
        // Subtracting the two window positions gives the anchor's position inside this view,
        // whatever insets the decor view has.
        int anchorLeft = at[0] - own[0];
        int anchorTop = at[1] - own[1];
        int anchorBottom = anchorTop + anchor.getHeight();
        int anchorCenter = anchorLeft + anchor.getWidth() / 2;

        // Centres the panel on the anchor, then clamps it between the margins, and the left clamp
        // wins when the panel is too wide. Example: width 400, margin 8, panel 200, anchor centre
        // 380 give min(192, 280) = 192, then max(8, 192) = 192.
        int bubbleLeft = Math.max(margin, Math.min(width - margin - bubbleWidth, anchorCenter - bubbleWidth / 2));
        // below the anchor if it fits there, otherwise above it
        boolean below = anchorBottom + arrowSize + bubbleHeight <= height || anchorTop - arrowSize - bubbleHeight < 0;
        // Below is also chosen when the panel fits neither below nor above the anchor.
        int bubbleTop = below ? anchorBottom + arrowSize : anchorTop - arrowSize - bubbleHeight;
        bubble.layout(bubbleLeft, bubbleTop, bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight);

        // The tip follows the anchor's centre but stays at least arrowSize inside the panel's
        // edges, so the whole base of the arrow sits on the panel.
        int tipX = Math.max(bubbleLeft + arrowSize, Math.min(bubbleLeft + bubbleWidth - arrowSize, anchorCenter));
        int baseY = below ? bubbleTop : bubbleTop + bubbleHeight;
        // When the panel is below, the tip points up from its top edge; when it is above, the tip
        // points down from its bottom edge.
        int tipY = below ? bubbleTop - arrowSize : baseY + arrowSize;
        arrow.reset();
        arrow.moveTo(tipX - arrowSize, baseY);
        arrow.lineTo(tipX, tipY);
        arrow.lineTo(tipX + arrowSize, baseY);
        arrow.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(arrow, arrowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        // Consuming every event keeps touches from reaching the views underneath while the bubble
        // is attached.
        return true;
    }
}
