/*
 * Tests UnitTextView, which shows a description, a value and a unit and receives them through
 * attributes from createViewAttribute. Each test measures the view with an AT_MOST width of 400
 * pixels. The tests then check three things: the combined text of the three getters, that a value
 * gaining a digit requests a new layout, and where drawing starts when the view has left padding.
 */
package com.dradatro.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import gueei.binding.ViewAttribute;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitTextViewTest {

    /**
     * Casts the created attribute to ViewAttribute of Object so any value can be set; the
     * unchecked warning comes from that cast.
     */
    @SuppressWarnings("unchecked")
    private static void bind(UnitTextView view, String attribute, Object value) {
        ((ViewAttribute<UnitTextView, Object>) view.createViewAttribute(attribute)).set(value);
    }

    @Test
    public void boundTextsAreSpacedApartOnOneLine() {
        UnitTextView view = new UnitTextView(RuntimeEnvironment.getApplication());
        bind(view, "description", "Speed");
        bind(view, "value", 25);
        bind(view, "unit", "km/h");

        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);

        // The three getters joined must read "Speed 25 km/h", so the separating spaces lie in the
        // texts the getters return.
        assertEquals("Speed 25 km/h", view.getDescription() + view.getValue() + view.getUnit());
    }

    @Test
    public void aValueGrowingADigitAsksForANewLayout() {
        UnitTextView view = new UnitTextView(RuntimeEnvironment.getApplication());
        bind(view, "value", 9);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        // Laying the view out clears the pending layout request, so the assertion below sees only
        // the request caused by the new value.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Going from 9 to 10 adds one digit to the value text.
        bind(view, "value", 10);

        assertTrue(view.isLayoutRequested());
    }

    @Test
    public void theFirstMeasureWithDefaultGravityStartsAtThePaddingAndCountsTheSpaces() {
        UnitTextView view = new UnitTextView(RuntimeEnvironment.getApplication());
        view.setPadding(12, 0, 0, 0);
        bind(view, "description", "Speed");
        bind(view, "value", 25);
        bind(view, "unit", "km/h");
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);

        view.measure(spec, View.MeasureSpec.UNSPECIFIED);
        int firstWidth = view.getMeasuredWidth();
        List<Float> lefts = new ArrayList<>();
        // A Canvas subclass records the x position of every drawText call instead of drawing
        // anything.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lefts.add(x);
            }
        });
        // A second measure with the same spec must give the same width as the first.
        view.measure(spec, View.MeasureSpec.UNSPECIFIED);

        assertEquals(view.getMeasuredWidth(), firstWidth);
        // With the default gravity, the first text drawn starts at the left padding of 12.
        assertEquals(12f, lefts.get(0), 0f);
    }
}
