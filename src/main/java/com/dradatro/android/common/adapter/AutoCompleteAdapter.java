/*
 * Backs an auto-complete list: setElements stores one list as both the full set and the shown set,
 * and the filter narrows the shown set to elements whose title starts with the typed text,
 * ignoring case. performFiltering builds a fresh list from the full set, and publishResults swaps
 * it in and calls notifyDataSetChanged, so filtering never alters the full set. getView binds each
 * shown element to a recycled row through a ViewHolder, and getItem hands back the element's data
 * object rather than the element itself.
 */
package com.dradatro.android.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Shown list; null until setElements runs, which getCount and getItem treat as empty.
     */
    private List<AutoCompleteElement> elements;
    /**
     * Full list the filter searches; same reference as elements right after setElements.
     */
    private List<AutoCompleteElement> allElements;
    private Filter filter = new Filter() {
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering leaves values null when the constraint or the full list is null, so
            // a cleared constraint yields an empty list, not every element.
            if (results.values == null) {
                elements = new ArrayList();
            } else {
                elements = (List) results.values;
            }
            notifyDataSetChanged();
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<AutoCompleteElement> values = new ArrayList();
            // The field is read once, so the loop works on one list even if setElements replaces
            // it meanwhile.
            Collection<AutoCompleteElement> elems = allElements;
            if (constraint != null && elems != null) {
                for (AutoCompleteElement elem : elems) {
                    // Case-insensitive prefix match: constraint "ber" keeps "Berlin" but drops
                    // "Oberhausen".
                    if (elem.getTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        values.add(elem);
                    }
                }
                filterResults.values = values;
            }
            return filterResults;
        }
    };

    static class ViewHolder {
        ImageView icon;
        TextView subtitle;
        TextView title;

        ViewHolder() {
        }
    }

    public static class AutoCompleteElement {
        private Object data;
        private int iconResId;
        private String subtitle;
        private String title;

        public AutoCompleteElement(Object data, int iconResId, String title, String subtitle) {
            this.data = data;
            this.iconResId = iconResId;
            this.title = title;
            this.subtitle = subtitle;
        }

        public final int getIconResId() {
            return this.iconResId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }
    }

    public AutoCompleteAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.elements != null ? this.elements.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.elements != null ? this.elements.get(position).data : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoCompleteElement element = this.elements.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated once and tagged with their holder, so recycled rows skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_autocomplete, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_item_autocomplete_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_autocomplete_title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.list_item_autocomplete_subtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icon id 0 means no icon; INVISIBLE still reserves the icon's space in the row, unlike
        // the GONE used for the subtitle.
        if (element.getIconResId() != 0) {
            viewHolder.icon.setImageResource(element.getIconResId());
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }
        viewHolder.title.setText(element.getTitle());
        viewHolder.subtitle.setText(element.getSubtitle());
        // Checks the text the view now holds, so a null or empty subtitle removes the line
        // entirely.
        if (TextUtils.isEmpty(viewHolder.subtitle.getText())) {
            viewHolder.subtitle.setVisibility(View.GONE);
        } else {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public final void setElements(List<AutoCompleteElement> list) {
        // Resetting both lists drops any current filter result until the filter runs again.
        this.elements = list;
        this.allElements = list;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }
}
