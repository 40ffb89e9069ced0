/*
 * Runs the dialog for an EventCalenderListPreference: it lists the preference's calendars through
 * EventCalendarListAdapter and writes the chosen one back. Tapping an enabled row stores that
 * calendar and closes the dialog at once. A positive close stores the adapter's currently selected
 * item.
 */
package org.brivonix.app.ui.views.preferences

import android.os.Bundle
import android.view.View

import androidx.preference.PreferenceDialogFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import org.brivonix.app.R

class EventCalendarListPreferenceDialog : PreferenceDialogFragmentCompat() {

    private lateinit var recyclerView: RecyclerView

    companion object {
        fun newInstance(key: String): EventCalendarListPreferenceDialog {
            val fragment = EventCalendarListPreferenceDialog()
            // PreferenceDialogFragmentCompat looks up its preference by this key argument, so
            // getEventCalendarPreference only resolves when the dialog is built here.
            val bundle = Bundle(1).apply {
                putString(ARG_KEY, key)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getEventCalendarPreference() : EventCalenderListPreference {
        return preference as EventCalenderListPreference
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        recyclerView = view.findViewById(R.id.listview)

        val eventCalendars = getEventCalendarPreference().getEventCalendars() ?: ArrayList()

        val adapter = EventCalendarListAdapter(context!!, eventCalendars) {
            getEventCalendarPreference().setSelectedEventCalendar(it)
            dismiss()
        }
        // The stored value is read as one-based, so a value of "3" checks row index 2. A value
        // that is not a number makes toInt throw.
        getEventCalendarPreference().getValue()?.let { adapter.setSelected(it.toInt() - 1) }
        recyclerView.adapter = adapter

        val lm = LinearLayoutManager(context)
        recyclerView.layoutManager = lm
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            getEventCalendarPreference().setSelectedEventCalendar((recyclerView.adapter as EventCalendarListAdapter).getSelectedItem())
        }
    }

    override fun needInputMethod(): Boolean {
        return true
    }
}
