/*
 * Shows a list of event calendars in a RecyclerView as single-choice radio rows. The row at
 * selectedPosition is checked, and a tapped calendar is handed to the listener the caller passed
 * in.
 */
package org.brivonix.app.ui.views.preferences

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import org.brivonix.app.R
import org.brivonix.app.logic.models.calendar_models.EventCalendar

class EventCalendarListAdapter(
    context: Context,
    private var eventCalendars: List<EventCalendar> = ArrayList(),
    private val listener: (EventCalendar) -> Unit
) : RecyclerView.Adapter<EventCalenderViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * This is the zero-based index of the checked row and is not range-checked, so getSelectedItem
     * throws if it lies outside the list.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventCalenderViewHolder {
        val view = layoutInflater.inflate(R.layout.fragment_radio_button_item, parent, false)

        return EventCalenderViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventCalenderViewHolder, position: Int) {
        val item = eventCalendars[position]
        holder.setText(item.title)
        // Calendars without write permission are shown disabled, and the holder also disables the
        // row view, so a tap on them does not reach the listener.
        holder.isEnabled(item.hasWritePermission())
        holder.isChecked(position == selectedPosition)
        holder.clickListener = {
            listener(item)
        }
    }

    override fun getItemCount(): Int {
        return eventCalendars.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * This only updates the index and does not notify the adapter, so rows that are already bound
     * keep their old checked state until they are rebound.
     */
    fun setSelected(position: Int) {
        selectedPosition = position
    }

    fun getSelectedItem(): EventCalendar {
        return eventCalendars[selectedPosition]
    }
}
