/*
 * Data binding reaches the view through createViewAttribute, whose itemSource attribute turns a
 * bound list into SplitItems and passes them to setItems. setItems keeps its own copy and rebuilds
 * every row from scratch. Distance and speed get the current unit appended, and DradatroFormatter
 * formats all three values.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroFormatter;

import java.util.ArrayList;
import java.util.List;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

/**
 * The rows of a split table, one list_item_split per split: the session distance at the split's
 * end, the split's time and its average speed. Bindable as "itemSource" to a list of SplitItems.
 */
public class SplitTableView extends LinearLayout implements IBindableView<SplitTableView> {

    private final List<SplitItem> items = new ArrayList<SplitItem>();

    private final ViewAttribute<SplitTableView, Object> itemSourceAttribute = new ViewAttribute<SplitTableView, Object>(Object.class, this, "itemSource") {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            List<SplitItem> newItems = new ArrayList<SplitItem>();
            // Anything that is not a List, null included, empties the table; each element must be
            // a SplitItem, or the cast throws.
            if (newValue instanceof List) {
                for (Object item : new ArrayList<Object>((List<?>) newValue)) {
                    newItems.add((SplitItem) item);
                }
            }
            setItems(newItems);
        }

        @Override
        public Object get() {
            // Returns the view's own list, so a reader sees the splits currently shown.
            return items;
        }
    };

    public SplitTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public ViewAttribute<SplitTableView, ?> createViewAttribute(String attributeId) {
        if ("itemSource".equals(attributeId)) {
            return itemSourceAttribute;
        }
        return null;
    }

    public void setItems(List<SplitItem> newItems) {
        // Copying keeps the table's list apart from the caller's, so later changes to newItems do
        // not alter what get() returns.
        items.clear();
        items.addAll(newItems);
        // Every row is removed and inflated again, so each update costs work in proportion to the
        // number of splits.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        String distanceUnit = DradatroFormatter.getDistanceUnit(getContext());
        String speedUnit = DradatroFormatter.getSpeedUnit(getContext());
        for (SplitItem item : items) {
            // Inflated with this as parent but not attached, so the row gets LinearLayout params;
            // addView then appends it in list order.
            View row = inflater.inflate(R.layout.list_item_split, this, false);
            ((TextView) row.findViewById(R.id.list_item_split_distance)).setText(DradatroFormatter.formatDistance(item.getOverallDistance()) + " " + distanceUnit);
            ((TextView) row.findViewById(R.id.list_item_split_time)).setText(DradatroFormatter.formatDuration(item.getDuration(), true));
            ((TextView) row.findViewById(R.id.list_item_split_speed)).setText(DradatroFormatter.formatSpeed(item.getAverageSpeed()) + " " + speedUnit);
            addView(row);
        }
    }
}
