// Stand-in for the week-view library's event model: one entry that WeekView lays out and draws.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {

    private String name;
    private String location;
    private Calendar startTime;
    private Calendar endTime;
    private boolean allDay;
    private int color;
    private Object tag;

    public WeekViewEvent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    /** Kotlin sees this pair as the property {@code isAllDay}. */
    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /** ARGB fill colour; 0 means "not set" and WeekView then uses its default colour. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Any caller object carried along, handed back with a click. */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
