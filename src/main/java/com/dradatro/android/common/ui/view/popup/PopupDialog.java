/*
 * Shows the adapter's items as a list in a dialog window placed next to the anchor view. show
 * records the anchor's screen position first. onCreate and onAttachedToWindow then size the window
 * from the list content and place it below the anchor, or above it when it would run past the
 * screen bottom. A tapped row dismisses the dialog and passes its position to the adapter, which
 * updates the selection and notifies the listener. A touch-down the window's views don't consume,
 * or an otherwise unhandled D-pad up, cancels the dialog.
 */
package com.dradatro.android.common.ui.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dradatro.android.common.R;

public class PopupDialog extends Dialog {
    private ViewGroup container;
    private ListView listView;
    private final View anchor;
    private final boolean fixedWidth;
    private final Rect anchorRect = new Rect();
    private int anchorX;
    private int anchorY;
    private boolean showAbove;
    private ViewGroup measureParent;
    private Drawable background;
    private Drawable divider;
    private Rect bounds = new Rect();
    /**
     * The same adapter instance the owning popup fills with actions; onCreate and the width
     * measurement both read it.
     */
    final PopupListAdapter adapter;

    public PopupDialog(Context context, View anchor, boolean fixedWidth, PopupListAdapter adapter) {
        super(context, R.style.popup_dialog);
        this.anchor = anchor;
        this.fixedWidth = fixedWidth;
        this.adapter = adapter;
    }

    public void show() {
        int[] anchorLocation = new int[2];
        // Must run before super.show, because super.show leads to onCreate and window attachment,
        // and both of these read anchorX and anchorY through updatePosition.
        anchor.getLocationOnScreen(anchorLocation);
        anchorX = anchorLocation[0];
        anchorY = anchorLocation[1];
        anchor.getGlobalVisibleRect(anchorRect);
        super.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePosition();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.popup_dialog);
        container = (ViewGroup) findViewById(R.id.popup_container);
        // Pivot setters are only called on API 12 and above; a top-left pivot makes any scale or
        // rotation of the container start from its corner.
        if (Build.VERSION.SDK_INT >= 12) {
            container.setPivotX(0);
            container.setPivotY(0);
        }
        listView = (ListView) findViewById(R.id.popup_list);
        // The background drawable is loaded only once and reused if onCreate runs again.
        if (background == null)
            background = getContext().getResources().getDrawable(R.drawable.popup_background);
        listView.setBackgroundDrawable(background);
        if (divider != null) {
            listView.setDivider(divider);
            listView.setDividerHeight(1);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss is called before selectItem, so the listener runs after the dialog has
                // been asked to close.
                if (position >= 0) {
                    dismiss();
                    adapter.selectItem(position);
                }
            }

        });

        // The non-fixed-width sizing in updatePosition reads adapter.getCount, so that path needs
        // a non-null adapter.
        if (adapter != null)
            listView.setAdapter(adapter);
        // Called here and again from onAttachedToWindow; each call re-measures the container and
        // rewrites the window attributes from the same stored anchor coordinates.
        updatePosition();
    }

    private void updatePosition() {
        Window window = getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels;
        // A fixed width spans the whole screen. Otherwise the width is the widest item plus list
        // padding, capped at four fifths of the screen: items 300 px wide with 16 px padding on
        // each side on a 1080 px screen give min(332, 864) = 332. The height is at most the screen
        // height in both cases.
        if (fixedWidth)
            container.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        else
            container.measure(MeasureSpec.makeMeasureSpec(
                    Math.min(measureMaxItemWidth() + listView.getPaddingLeft() + listView.getPaddingRight(), screenWidth * 4 / 5),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        // Layout after measure, so the measured width and height copied into the window size are
        // the ones the content uses.
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = container.getMeasuredWidth();
        params.height = container.getMeasuredHeight();
        // Fixed-width popups start at the left screen edge; others line up their left edge with
        // the anchor's.
        params.x = fixedWidth ? 0 : anchorX;
        params.y = anchorY;
        // Example: anchor at y 1700, 100 px tall, popup 300 px tall, 1920 px screen: 1700+300+100
        // = 2100 >= 1920, so the popup goes above at y 1400. With the anchor at y 200 it goes
        // below at y 300.
        showAbove = params.y + params.height + anchor.getHeight() >= screenHeight;
        if (showAbove)
            params.y -= params.height;
        else
            params.y += anchor.getHeight();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // TOP|LEFT gravity with FLAG_LAYOUT_IN_SCREEN makes x and y absolute screen coordinates,
        // matching the getLocationOnScreen values taken in show.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.setAttributes(params);
        bounds = new Rect(params.x, params.y, params.x + params.width, params.y + params.height);
    }

    /**
     * Measures every item at unspecified size to find the widest row. prevView is passed back as
     * the convert view only while consecutive items share a view type. measureParent is a
     * FrameLayout created on first use so inflation has a parent to resolve layout parameters
     * against.
     */
    private int measureMaxItemWidth() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int prevType = 0;
        View prevView = null;
        int maxWidth = 0;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int type = adapter.getItemViewType(i);
            if (type != prevType)
                prevView = null;
            prevType = type;
            if (measureParent == null)
                measureParent = new FrameLayout(getContext());
            prevView = adapter.getView(i, prevView, measureParent);
            prevView.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, prevView.getMeasuredWidth());
        }
        return maxWidth;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the base dialog already handles keep its result; of the rest, only D-pad up is
        // consumed, by cancelling the dialog.
        boolean retval = super.onKeyDown(keyCode, event);
        if (!retval) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                cancel();
                retval = true;
                break;
            default:
                retval = false;
                break;
            }
        }
        return retval;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_DOWN not consumed by a view in the window cancels the popup, which also
        // dismisses it and so triggers the dismiss listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        } else
            return false;
    }

    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
}
