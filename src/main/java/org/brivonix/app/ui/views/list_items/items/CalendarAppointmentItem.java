/*
 * Wraps an appointment as a list row with no header that the adapter always treats as swipeable.
 * Binding writes nothing into the row, so each row shows only what its layout itself holds. Two
 * items are equal when their appointments are equal.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Appointment;

/*

Item for an appointment.
It has no header and is always swipeable.

*/

public class CalendarAppointmentItem extends AbstractFlexibleItem<CalendarAppointmentItem.ViewHolder> {

    private Appointment appointment;

    public CalendarAppointmentItem(Appointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is delegated to the appointment's own equals, so two item objects wrapping
        // equal appointments are treated as the same row.
        return o instanceof CalendarAppointmentItem && ((CalendarAppointmentItem) o).getAppointment().equals(getAppointment());
    }

    public Appointment getAppointment() {
        return appointment;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_calendar_appointment;
    }

    /**
     * Always true, whatever the appointment, so every appointment row can be swiped.
     */
    @Override
    public boolean isSwipeable() {
        return true;
    }

    static class ViewHolder extends FlexibleViewHolder {

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
