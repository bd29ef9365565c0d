package com.dradatro.android.common.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import gueei.binding.ViewAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitTextViewTest {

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

        assertEquals("Speed 25 km/h", view.getDescription() + view.getValue() + view.getUnit());
    }
}
