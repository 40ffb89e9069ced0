/*
 * Keeps a map from each date to the list of events shown on it. add builds a date's list one event
 * at a time and creates the list on first use, while put replaces a date's list outright.
 */
package org.brivonix.app.logic.models;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.brivonix.app.logic.models.calendar_models.SystemEvent;

/**
 * Container that groups dates with all the events that have to be
 * displayed on each date
 *
 * @see Date
 * @see SystemEvent
 */
public class DailyEvents {

    /*-- Instance Variables start --*/
    private HashMap<Date, List<SystemEvent>> dailyEventsMap = new HashMap<>();

    /*-- Constructor start --*/
    public DailyEvents() {
    }

    /*-- Business methods start --*/

    public void put(final Date date, final List<SystemEvent> events) {
        this.dailyEventsMap.put(date, events);
    }

    /**
     * getEvents returns the stored list, so for a known date the event is appended in place and
     * the later put stores that same list again. For a new date, that put is what registers the
     * fresh list.
     */
    public void add(final Date date, final SystemEvent event) {
        final List<SystemEvent> events;

        if (containsDate(date)) {
            events = getEvents(date);
        } else {
            events = new ArrayList<SystemEvent>();
        }

        events.add(event);
        put(date, events);
    }

    public Set<Date> getDates() {
        return this.dailyEventsMap.keySet();
    }

    public List<Date> getSortedDates() {
        // Dates are sorted ascending by their natural order, oldest first, into a new list.
        return Stream.of(this.dailyEventsMap.keySet()).sorted().collect(Collectors.toList());
    }

    public List<SystemEvent> getEvents(final Date date) {
        return this.dailyEventsMap.get(date);
    }

    public boolean containsDate(final Date date) {
        return this.dailyEventsMap.keySet().contains(date);
    }

}
