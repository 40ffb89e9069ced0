/*
 * Lists one calendar as a row under its source header, showing the calendar's title and a tinted
 * color marker. Binding takes the title and color code from the calendar; a calendar without a
 * color code falls back to dark gray. A null calendar binds a default title together with that
 * same gray. Items are equal only when they are the same object.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;
import org.brivonix.app.util.ColorHelper;

/**
 * Represents a calendar item that has a color and a title.
 */
public class CalendarItem extends AbstractSectionableItem<CalendarItem.ViewHolder, CalendarSourceHeader> {

    private EventCalendar calendar;

    /**
     * Create a new calendar item.
     * @param header
     * @param calendar
     */
    public CalendarItem(CalendarSourceHeader header, EventCalendar calendar) {
        super(header);
        this.calendar = calendar;
    }

    @Override
    public boolean equals(Object o) {
        // Identity check only, so two items wrapping the same calendar are still different rows.
        return o instanceof CalendarItem && o == this;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // A null calendar is allowed and binds the default row instead of reading a title or color
        // from it.
        if (calendar == null) {
            resetToDefaults(holder);
            return;
        }

        holder.setTitle(calendar.getTitle());
        // getColorCode is passed as a color int, not as a color resource id. A calendar without a
        // color code gets the default color.
        holder.setColor(calendar.getColorCode() != null ? calendar.getColorCode()
                : ContextCompat.getColor(holder.getContentView().getContext(), R.color.darkGrayColor));
    }

    /**
     * Fills the row with the default selection title and dark gray, both resolved from the row's
     * context.
     */
    private void resetToDefaults(ViewHolder holder) {
        holder.setTitle(holder.getContentView().getContext().getString(R.string.appointment_creation_calendar_selection_item_default_title));
        holder.setColor(ContextCompat.getColor(holder.getContentView().getContext(), R.color.darkGrayColor));
    }

    public EventCalendar getCalendar() {
        return calendar;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_calendar;
    }

    static class ViewHolder extends FlexibleViewHolder {
        private View colorMarkerView;
        private TextView titleTextView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            colorMarkerView = view.findViewById(R.id.color_marker);
            titleTextView = view.findViewById(R.id.calendar_title);
        }

        /**
         * Takes a resolved color int, not a resource id, so callers convert resource ids
         * themselves first. The drawable is mutated so the tint stays on this marker only.
         */
        public void setColor(@ColorInt int color) {
            ColorHelper.setTint(colorMarkerView.getBackground().mutate(), color);
        }

        public void setTitle(CharSequence title) {
            titleTextView.setText(title);
        }
    }

}
