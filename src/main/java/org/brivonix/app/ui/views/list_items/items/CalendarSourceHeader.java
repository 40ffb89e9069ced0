package org.brivonix.app.ui.views.list_items.items;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

import org.brivonix.app.R;

/*

Header that represents a source (group of calendars with the same source) for
a calendar item (CalendarItem)

*/

public class CalendarSourceHeader extends AbstractExpandableHeaderItem<CalendarSourceHeader.ViewHolder, CalendarItem> {

    private String sourceName;

    /**
     * Create a new calendar source header item.
     * @param sourceName the name of the calendar source (for example "calendar.example")
     */
    public CalendarSourceHeader(String sourceName) {
        // sourceName is shown verbatim as the title; null leaves the title empty.
        this.sourceName = sourceName;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two headers with the same source name stay distinct.
        return o instanceof CalendarSourceHeader && o == this;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.setTitle(sourceName);
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_calendar_source_header;
    }

    /**
     * No stored state is consulted, so a source's calendars are always reported as shown.
     */
    @Override
    public boolean isExpanded() {
        // always expanded
        return true;
    }


    static class ViewHolder extends ExpandableViewHolder {

        private TextView titleTextView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // The third argument lets FlexibleAdapter use this header as a sticky header.
            super(view, adapter, true);
            titleTextView = view.findViewById(R.id.title);
        }

        public void setTitle(CharSequence title) {
            titleTextView.setText(title);
        }

    }

}
