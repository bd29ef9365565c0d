/*
 * Builds a popup with three actions, the middle one preselected, and shows it. Its list is then
 * checked through the dialog Robolectric saw last. A tapped row must pass its value to the
 * listener, resetSelection must mark a row, and a selected row must keep the plain text colour
 * when highlighting is off. The window must also be at least as tall as three rows.
 */
package com.dradatro.android.common.ui.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DradatroPopupTest {
    private Activity activity;
    /**
     * The last value the listener received.
     */
    private Object picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Values 1, 2 and 3 sit at rows 0, 1 and 2; the true on the second action marks it selected.
     */
    private DradatroPopup popup(boolean highlight) {
        DradatroPopup popup = new DradatroPopup.Builder(activity).setAnchor(new View(activity))
                .setHighlightSelected(highlight)
                .setOnActionSelectedListener(value -> picked = value).build();
        popup.addAction("Map", 1);
        popup.addAction("Satellite", 2, true);
        popup.addAction("Terrain", 3);
        popup.show();
        return popup;
    }

    private static ListView list() {
        // The popup is shown as a dialog, so its list is read from the latest dialog.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
    }

    @Test
    public void tappingARowPassesItsValueToTheListener() {
        popup(false);
        ListView list = list();
        // Row 2 is the third action, so its value 3 must arrive.
        list.performItemClick(null, 2, 2);
        assertEquals(3, picked);
    }

    @Test
    public void resetSelectionSelectsTheGivenRow() {
        popup(false).resetSelection(2);
        assertTrue(((PopupAction) list().getAdapter().getItem(2)).selected);
    }

    @Test
    public void selectedRowIsNotHighlightedWhenHighlightingIsOff() {
        popup(false);
        // Row 1 is the preselected row. A FrameLayout parent gives the inflated row its layout
        // parameters.
        TextView label = (TextView) list().getAdapter().getView(1, null, new FrameLayout(activity))
                .findViewById(R.id.popup_item_text);
        assertEquals(activity.getResources().getColor(R.color.popup_text), label.getCurrentTextColor());
    }

    @Test
    public void popupWindowIsTallEnoughForAllRows() {
        popup(false);
        View row = list().getAdapter().getView(0, null, new FrameLayout(activity));
        // An unspecified measure gives the row's natural height, which the check below uses as its
        // unit.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = ShadowDialog.getLatestDialog().getWindow().getAttributes().height;
        assertTrue(height >= 3 * row.getMeasuredHeight());
    }
}
