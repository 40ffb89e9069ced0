/*
 * Shows appointments in a wrapped WeekView, inflated from a layout, and exposes navigation and
 * event clicks to its owner. WeekView requests events month by month through onMonthChange, and
 * the presenter builds them from the list last given to setAppointments. notifyDatasetChanged
 * makes WeekView request them again. The presenter stores the number of visible days, and every
 * change is passed on to WeekView. Clicks are forwarded with the Appointment read from the event's
 * tag, and the navigation methods scroll to the Monday of a week.
 */
package org.brivonix.app.ui.views.appointment_calendar;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.util.CalendarHelper;

public class AppointmentCalendarView extends FrameLayout implements MonthLoader.MonthChangeListener {

    /**
     * The initial scroll is offset by half of this: 3 / 2d = 1.5, so at 14:00 the view opens at
     * hour 12.5.
     */
    private static final int VISIBLE_HOUR_COUNT = 3;
    private AppointmentCalendarPresenter presenter;
    private WeekView weekView;
    private OnAppointmentClickListener onAppointmentClickListener;
    private List<Appointment> appointments = new ArrayList<>();

    public AppointmentCalendarView(Context context) {
        super(context);
        init();
    }

    public AppointmentCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppointmentCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, and every other method relies on weekView and presenter
     * having been set here. The layout must be inflated before findViewById can find the WeekView.
     */
    public void init() {
        inflate(getContext(), R.layout.view_appointment_calendar, this);
        presenter = new AppointmentCalendarPresenter();

        weekView = findViewById(R.id.weekView);
        weekView.goToHour(getCurrentDayHour() - VISIBLE_HOUR_COUNT / 2d);
        weekView.setMonthChangeListener(this);
        weekView.setOnEventClickListener((event, eventRect) -> {
            if (onAppointmentClickListener != null) {
                // The cast expects every event's tag to hold the Appointment it was built from. A
                // click with no listener set is ignored.
                onAppointmentClickListener.onAppointmentClick((Appointment) event.getTag(), eventRect);
            }
        });

        weekView.setNumberOfVisibleDays(presenter.getNumberOfVisibleDays());
    }

    public void showWeekStartDayIfPossible() {
        weekView.goToDate(presenter.getFirstVisibleWeekStartDay(new Date()));
    }

    public void showWeekStart(Calendar weekStartDateFromCalendarClick) {
        // The caller's Calendar is changed in place. The week is taken to start on Monday, so this
        // is the Monday on or before the given day.
        weekStartDateFromCalendarClick.setFirstDayOfWeek(Calendar.MONDAY);
        // Example: a Sunday moves back six days to the Monday of its week, so the caller's
        // Calendar now holds that Monday.
        weekStartDateFromCalendarClick.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weekView.goToDate(weekStartDateFromCalendarClick);
    }

    /*
     * The functions below pass through to the wrapped WeekView.
     */

    public PointF getCurrentOrigin() {
        return weekView.getCurrentOrigin();
    }

    public void setOrigin(PointF currentOrigin) {
        weekView.setOrigin(currentOrigin);
    }

    public Calendar getFirstVisibleDay() {
        return weekView.getFirstVisibleDay();
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        // WeekView receives the value the presenter reports back, not the argument itself.
        presenter.setNumberOfVisibleDays(numberOfVisibleDays);
        weekView.setNumberOfVisibleDays(presenter.getNumberOfVisibleDays());
    }

    public int getNumberOfVisibleDays() {
        return presenter.getNumberOfVisibleDays();
    }

    /*
     * End of WeekView pass-throughs.
     */

    public int getCurrentDayHour() {
        // HOUR_OF_DAY gives the 24-hour value from 0 to 23, so 2 pm is 14.
        return CalendarHelper.toCalendar(new Date()).get(Calendar.HOUR_OF_DAY);
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<Appointment> appointments) {
        // The list is stored as given, and nothing is redrawn until notifyDatasetChanged is
        // called.
        this.appointments = appointments;
    }

    public void setOnAppointmentClickListener(OnAppointmentClickListener onAppointmentClickListener) {
        this.onAppointmentClickListener = onAppointmentClickListener;
    }

    public void notifyDatasetChanged() {
        weekView.notifyDatasetChanged();
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // The presenter gets the month one lower, matching Calendar's zero-based months: month 3
        // is passed as 2.
        return presenter.getEvents(appointments, newYear, newMonth - 1, getContext());
    }

    public void showWeekOfCenteredDate(Date focusDate, int numDaysToScroll) {
        // Posting runs the scroll later on the view's message queue instead of during the current
        // call.
        weekView.post(() -> {
            // Half the span, rounded, with a minimum of 1. For 7 days, 3.5 rounds to 4. For 1 day,
            // 0.5 rounds to 1. For 0 days, the result is raised to 1.
            int offsetDays = Math.max(1, Math.round((float) numDaysToScroll / 2));
            Calendar finalDate = CalendarHelper.toCalendar(focusDate);

            // An offset of 1 is never added, so short spans stay on the week of focusDate.
            if (offsetDays > 1) {
                finalDate.add(Calendar.DATE, offsetDays);
            }

            // Show week start of final date
            showWeekStart(finalDate);
        });
    }

    /**
     * Receives the clicked appointment and the rectangle WeekView drew its event in.
     */
    public interface OnAppointmentClickListener {
        void onAppointmentClick(Appointment appointment, RectF rect);
    }

}
