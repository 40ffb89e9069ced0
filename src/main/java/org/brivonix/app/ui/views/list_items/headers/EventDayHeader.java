package org.brivonix.app.ui.views.list_items.headers;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.ui.views.list_items.items.EventSelectionItem;
import org.brivonix.app.util.DateFormatter;

/**
 * Expandable header that shows one date above its EventSelectionItem children. Binding formats the
 * date with DateFormatter into the layout's date view. It always reports itself expanded, so its
 * children stay visible.
 */
public class EventDayHeader extends AbstractExpandableHeaderItem<EventDayHeader.ViewHolder, EventSelectionItem> {

    private Date date;

    public EventDayHeader(Date date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {

        if(!(o instanceof EventDayHeader)) {
            return false;
        }

        // Equality is identity, so two headers built for the same date are distinct to the
        // adapter.
        return o == this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_header_event_day;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.setDay(date);
    }

    @Override
    public boolean isExpanded() {
        return true;
    }



    static class ViewHolder extends ExpandableViewHolder {

        private TextView dayTextView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // The third argument marks the holder as a sticky header in FlexibleAdapter's
            // constructor.
            super(view, adapter, true);
            dayTextView = (TextView) view.findViewById(R.id.date);

        }

        void setDay(Date date) {
            // Formatting runs on each bind using the view's context.
            dayTextView.setText(DateFormatter.getDefaultStringForDate(itemView.getContext(), date));
        }
    }
}
