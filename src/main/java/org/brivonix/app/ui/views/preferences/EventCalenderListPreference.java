package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;

/**
 * ListPreference for choosing one of the system calendars. Its value is the id of the chosen
 * calendar as a string. The calendars are shown by an {@link EventCalendarListPreferenceDialog},
 * which the preference fragment opens for it, in the dialog layout set here.
 */
public class EventCalenderListPreference extends ListPreference {

    private List<EventCalendar> eventCalendars = new ArrayList<>();

    public EventCalenderListPreference(Context context) {
        super(context);
        init();
    }

    public EventCalenderListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventCalenderListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EventCalenderListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setDialogLayoutResource(R.layout.pref_dialog_event_calendar_list);
    }

    public List<EventCalendar> getEventCalendars() {
        return eventCalendars;
    }

    /**
     * The list is shown as it is the next time the dialog opens. Entries and entry values are set
     * by the caller.
     */
    public void setEventCalendars(List<EventCalendar> eventCalendars) {
        this.eventCalendars = eventCalendars;
    }

    /**
     * Hands the chosen calendar itself to the change listener, and stores its id as the value when
     * the listener accepts it.
     */
    public void setSelectedEventCalendar(EventCalendar eventCalendar) {
        if (callChangeListener(eventCalendar)) {
            setValue(String.valueOf(eventCalendar.getId()));
        }
    }
}
