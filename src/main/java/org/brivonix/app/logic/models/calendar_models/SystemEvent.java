/*
 * Holds one event's three ids, title, date range and all-day flag; they are set once in the
 * constructor and read back only through getters.
 */
package org.brivonix.app.logic.models.calendar_models;

import java.util.Date;

public class SystemEvent {

    private long id, eventId, calendarId;
    private String title;
    /**
     * Both Date objects are stored and returned by reference, so a caller that changes one changes
     * the event for every other reader.
     */
    private Date startDate, endDate;
    private boolean allday;

    public SystemEvent(long id, long eventId, long calendarId, String title, Date startDate, Date endDate, boolean allday) {
        this.id = id;
        this.eventId = eventId;
        this.calendarId = calendarId;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allday = allday;
    }

    public long getId() {
        return id;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllday() {
        return allday;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getEventId() {
        return eventId;
    }
}
