// Stand-in for the week-view library's month loader: asks a MonthChangeListener for the events of
// one month at a time (month numbers 1 to 12) and keeps each answer until cleared.
package com.alamkanak.weekview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthLoader {

    public interface MonthChangeListener {
        /**
         * Events of one month.
         *
         * @param newYear  the year, e.g. 2024
         * @param newMonth the month, 1 (January) to 12 (December)
         */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener listener;
    private final Map<Integer, List<WeekViewEvent>> cache = new HashMap<>();

    public MonthLoader(MonthChangeListener listener) {
        this.listener = listener;
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return listener;
    }

    /** Events of the month (1-based), asked of the listener once and then kept until clear(). */
    public List<WeekViewEvent> getEvents(int year, int month) {
        int key = year * 12 + (month - 1);
        List<WeekViewEvent> events = cache.get(key);
        if (events == null) {
            List<? extends WeekViewEvent> answer = listener == null ? null : listener.onMonthChange(year, month);
            events = answer == null
                    ? Collections.<WeekViewEvent>emptyList()
                    : Collections.unmodifiableList(new ArrayList<WeekViewEvent>(answer));
            cache.put(key, events);
        }
        return events;
    }

    /** Forgets every kept answer, so the listener is asked again. */
    public void clear() {
        cache.clear();
    }
}
