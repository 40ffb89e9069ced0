package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.calendar_models.SystemEvent;
import org.brivonix.app.ui.views.list_items.headers.EventDayHeader;
import org.brivonix.app.util.ColorHelper;
import org.brivonix.app.util.DateFormatter;

/*

Item that shows a calendar event which the user can select.

*/

public class EventSelectionItem extends AbstractSectionableItem<EventSelectionItem.ViewHolder, EventDayHeader>
    implements IFilterable<String> {

    /**
     * The calendar event to be displayed.
     */
    private SystemEvent calendarEvent;

    /**
     * Selection lives on the item, not the view holder, so it survives recycling; bind copies it
     * into the view.
     */
    private boolean isSelected = false;

    public EventSelectionItem(EventDayHeader header, SystemEvent calendarEvent) {
        super(header);
        this.calendarEvent = calendarEvent;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items for the same event stay distinct.
        return o instanceof EventSelectionItem && o == this;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.setTitle(calendarEvent.getTitle());

        // All-day events show a fixed label instead of start and end times.
        if (calendarEvent.isAllday()) {
            holder.setTimeToAllday();
        } else {
            holder.setTime(calendarEvent.getStartDate(), calendarEvent.getEndDate());
        }

        holder.setSelected(isSelected());
    }

    public SystemEvent getCalendarEvent() {
        return calendarEvent;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_event;
    }

    /**
     * The header given to the constructor goes to the parent, but callers of getHeader never see
     * it.
     */
    @Override
    public EventDayHeader getHeader() {
        // no header is reported for this item
        return null;
    }

    /*

    The header is not changed after construction.

    */
    @Override
    public void setHeader(EventDayHeader header) {
    }

    /**
     * Case-insensitive substring match on the trimmed title, e.g. the query " Meet " matches "Team
     * meeting". constraint must not be null. A blank query like " " shows titled events but hides
     * events with a null title.
     */
    @Override
    public boolean filter(String constraint) {
        // events without a title only show for an empty query
        if (calendarEvent.getTitle() == null) {
            return constraint.isEmpty();
        }

        final String lowerCaseQuery = constraint.trim().toLowerCase();
        final String subText = calendarEvent.getTitle().trim().toLowerCase();

        // show all when empty query
        return lowerCaseQuery.isEmpty() || subText.contains(lowerCaseQuery);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void toggleSelection() {
        // This flips the flag; the view only reflects it at the next bind.
        isSelected = isSelected != true;
    }

    static class ViewHolder extends FlexibleViewHolder {

        private TextView titleTextView;
        private TextView timeTextView;
        private ImageView statusImageView;

        /**
         * The status icon is tinted once at creation. mutate() keeps that tint off other icons
         * that share the drawable.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            titleTextView = view.findViewById(R.id.event_title);
            timeTextView = view.findViewById(R.id.event_time);
            statusImageView = view.findViewById(R.id.event_selection_status);

            // set the color mode to DARK color
            ColorHelper.applyColorFilter(getContentView().getContext(), statusImageView.getDrawable().mutate(), R.color.textColorDark);
        }

        public void setTitle(CharSequence title) {
            titleTextView.setText(title);
        }

        public void setSelected(boolean isSelected) {
            // INVISIBLE keeps the icon's space, so title and time do not shift when selecting.
            statusImageView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Set the time for the event item.
         * @param start the start date of the event
         * @param end the end date of the event
         */
        public void setTime(Date start , Date end) {
            // Only start and end times are formatted here, without dates.
            Context context = itemView.getContext();
            timeTextView.setText(context.getString(R.string.appointment_adaption_start_end_time_only, DateFormatter.getShortStringForTime(context, start), DateFormatter.getShortStringForTime(context, end)));
        }

        /**
         * Set the time for the event item to be an all day event.
         */
        public void setTimeToAllday() {
            timeTextView.setText(itemView.getContext().getString(R.string.appointment_creation_all_day));
        }
    }

}
