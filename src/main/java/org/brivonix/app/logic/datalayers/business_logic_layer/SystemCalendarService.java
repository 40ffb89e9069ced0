/*
 * Keeps the app's appointments and the Android calendar provider in step, and reads calendar data
 * for display. Appointments go out through getAppointmentUpdateValues into provider inserts and
 * updates. Provider rows come back through updateLocalAppointmentFromCursor, which writes them
 * into the local appointment inside a transaction. Read paths build a projection, query the
 * provider, turn each row into SystemEvent, EventCalendar or DailyEvents objects, and close the
 * cursor. Most public methods check the read-calendar permission first and stop early when it is
 * missing. Upcoming events are queried on a worker thread and handed to the main looper through
 * the shared handler.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import biweekly.util.Duration;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.data_access_layer.AppointmentAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.DailyEvents;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;
import org.brivonix.app.logic.models.calendar_models.SystemEvent;
import org.brivonix.app.util.CalendarHelper;

/**
 * BLLService gets the appointment access service and this class's log tag through the overrides at
 * the end of the class.
 */
public class SystemCalendarService extends BLLService {

    private final String RRULE_DIVIDER = ";";
    private final long ERROR_CODE_ADDING_FAILED = -1L;
    private static final String LOG_TAG = "SysCalendarService";

    private Context context;
    private SimpleDateFormat simpleDateFormat;

    private AppointmentService appointmentService;

    private AppointmentAccessService appointmentAccessService;
    /**
     * Bound to the main looper in the constructor, so callbacks posted by getUpcomingEvents run on
     * the main thread even though the query runs on a worker thread.
     */
    private final Handler handler;

    public SystemCalendarService(Context context) {
        this.context = context;

        appointmentAccessService = new AppointmentAccessService();
        // AppointmentService receives this instance, so the two services refer to each other; both
        // are registered through addClosables.
        appointmentService = new AppointmentService(context, this);

        // date format used for RRULE strings
        simpleDateFormat = new SimpleDateFormat(context.getString(R.string.rrule_date_format));
        handler = new Handler(context.getMainLooper());
        addClosables(appointmentAccessService, appointmentService);
    }

    /**
     * Returns the provider id of the new event, parsed from the last path segment of the inserted
     * row URI: a URI ending in /events/42 yields 42. Returns null when the permission is missing,
     * when the insert throws SecurityException, or when the provider returns no URI. Update, sync
     * and delete address the event through getCalendarReferenceId, so that reference must hold
     * this id.
     */
    public Long createCorrespondingCalendarEvent(ContentResolver contentResolver, Appointment appointment) {
        if (!isCalendarReadPermissionGranted()) return null;

        ContentValues eventValues = getAppointmentUpdateValues(appointment);

        Uri eventUri;

        try {
            eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues);
        } catch (SecurityException ex) {
            Log.e(LOG_TAG, ex.toString(), ex);
            return null;
        }

        if (eventUri == null) {
            Log.e(LOG_TAG, ErrorType.PathNull.toString());
            return null;
        }

        return Long.parseLong(eventUri.getLastPathSegment());
    }

    /**
     * Overwrites every column built by getAppointmentUpdateValues on the event whose id is the
     * appointment's calendar reference. The reference must be non-null because it is unboxed into
     * the long id of the URI. The returned row count is not checked.
     */
    public void updateCorrespondingCalendarEvent(Appointment appointment) {
        if (!isCalendarReadPermissionGranted()) return;

        ContentValues eventValues = getAppointmentUpdateValues(appointment);

        // event id uri
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, appointment.getCalendarReferenceId());

        context.getContentResolver().update(updateUri, eventValues, null, null);
    }

    /**
     * Compares ids as strings, so a null reference id becomes "null" and matches no event id.
     */
    public boolean isCorrespondingCalendarEventExisting(Appointment appointment, List<SystemEvent> allEvents) {
        List<String> ids = Stream.of(allEvents).map(event -> String.valueOf(event.getId())).collect(Collectors.toList());
        return ids.contains(String.valueOf(appointment.getCalendarReferenceId()));
    }

    /**
     * Deletes by the appointment's calendar reference id, which must be non-null; no permission
     * check runs before the delete.
     */
    public void deleteCorrespondingCalendarEvent(Appointment appointment) {
        // event id uri
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, appointment.getCalendarReferenceId());

        context.getContentResolver().delete(deleteUri, null, null);
    }

    /**
     * Pulls the linked event's current title, times, repeat rule, calendar and location into the
     * appointment, and skips appointments without a calendar reference. A null cursor logs
     * NoCalendarEventFound and a query without a row logs CalendarEventAccessFailed; in both cases
     * the appointment stays unchanged.
     */
    public void syncAppointmentWithCorrespondingCalendarEvent(Appointment appointment) {
        if (!isCalendarReadPermissionGranted() || appointment.getCalendarReferenceId() == null) return;

        String[] projection = getUpdateAttributes();

        Uri entryUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, appointment.getCalendarReferenceId());

        Cursor cursor = context.getContentResolver().query(entryUri, projection, null, null, null);

        if (cursor == null) {
            logResult(ErrorType.NoCalendarEventFound);
            return;
        }

        if (!updateLocalAppointmentFromCursor(appointment, cursor)) {
            logResult(ErrorType.CalendarEventAccessFailed);
        }
    }

    public void linkExistingEvent(Module module, SystemEvent event) {
        if (!isCalendarReadPermissionGranted()) return;

        // The appointment is first created with only the event's title, the event id as calendar
        // reference and the module's local id. The sync then fills in dates, repeat rule, calendar
        // id and location from the provider.
        syncAppointmentWithCorrespondingCalendarEvent(appointmentService.create(event.getTitle(), Long.valueOf(event.getId()), module.getLocalId()));
    }

    /**
     * Queries every event of every calendar with no selection or sort order. Null stands for
     * missing permission, SecurityException or a null cursor, while an empty list means the query
     * returned no rows.
     */
    public List<SystemEvent> getAllEvents() {
        if (!isCalendarReadPermissionGranted()) return null;

        String[] projection = getEventsAttributes();
        Uri entryUri = CalendarContract.Events.CONTENT_URI;

        Cursor cursor;

        try {
            cursor = context.getContentResolver().query(entryUri, projection, null, null, null);
        } catch (SecurityException ex) {
            Log.e(LOG_TAG, ex.toString(), ex);
            return null;
        }

        if (cursor == null) {
            logResult(ErrorType.NoCalendarEventFound);
            return null;
        }

        List<SystemEvent> systemEvents = readEventsCursor(cursor);

        cursor.close();

        return systemEvents;
    }

    /**
     * Gets the upcoming events of the next year
     *
     * @param calendarId ID of the calendar to get the upcoming events from. null to get events from all calendars
     * @param callback   receives the upcoming events grouped by day, or an error type
     */
    public void getUpcomingEvents(Long calendarId, UpcomingEventsFetchCallback callback) {
        // This result is delivered synchronously on the caller's thread; the other two results are
        // posted to the main looper.
        if (!isCalendarReadPermissionGranted()) {
            callback.onFetchCompleted(null, ErrorType.NoPermission);
            return;
        }

        // Both Calendars are captured by the worker lambda below and are not changed after the
        // thread starts.
        Calendar beginTime = CalendarHelper.getCalendarWithoutTime();
        Calendar endTime = Calendar.getInstance();

        // add a year to the end time
        endTime.setTime(CalendarHelper.addYearToDate(1, beginTime.getTime()));

        // Each call starts a new thread. The callback gets either DailyEvents with a null error,
        // or a null result with NoCalendarEventFound.
        new Thread(() -> {
            Cursor cursor = createUpcomingEventsCursor(calendarId, beginTime, endTime);

            if (cursor == null) {
                logResult(ErrorType.NoCalendarEventFound);
                handler.post(() -> callback.onFetchCompleted(null, ErrorType.NoCalendarEventFound));
            } else {
                // All rows are read before the cursor is closed, and the posted callback only sees
                // the built DailyEvents, never the cursor.
                DailyEvents availableUpcomingEvents = readEventsInstanceCursor(cursor);

                cursor.close();

                handler.post(() -> callback.onFetchCompleted(availableUpcomingEvents, null));
            }
        }).start();
    }

    /**
     * Lists the calendars of all accounts. Null covers missing permission, SecurityException and a
     * null cursor, so callers must treat null apart from an empty list.
     */
    @Nullable
    public List<EventCalendar> getAllSystemCalendars() {
        if (!isCalendarReadPermissionGranted()) return null;

        // get all account calendars
        String[] calendarProjection = getCalendarAttributes();
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        Cursor calendarCursor;

        try {
            calendarCursor = context.getContentResolver().query(calendarUri, calendarProjection, null, null, null);
        } catch (SecurityException ex) {
            Log.e(LOG_TAG, ex.toString(), ex);
            return null;
        }

        if (calendarCursor == null) {
            logResult(ErrorType.NoCalendarEventFound);
            return null;
        }

        List<EventCalendar> addedCalendars = readCalendarCursor(calendarCursor);

        calendarCursor.close();

        return addedCalendars;
    }

    /**
     * Looks up one calendar through an id-appended Calendars URI. Unlike getAllSystemCalendars, a
     * SecurityException is reported through logResult as NoPermission instead of being logged with
     * its stack trace.
     */
    public EventCalendar getSystemCalendar(long calendarId) {
        if (!isCalendarReadPermissionGranted()) return null;

        // get the calendar only
        String[] calendarProjection = getCalendarAttributes();
        Uri calendarUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId);
        Cursor calendarCursor;

        try {
            calendarCursor = context.getContentResolver().query(calendarUri, calendarProjection, null, null, null);
        } catch (SecurityException ex) {
            logResult(ErrorType.NoPermission);
            return null;
        }

        if (calendarCursor == null) {
            logResult(ErrorType.NoCalendarEventFound);
            return null;
        }

        List<EventCalendar> addedCalendars = readCalendarCursor(calendarCursor);

        calendarCursor.close();

        // calendar not found / more than one calendar with this id
        if (addedCalendars.size() != 1) {
            return null;
        }

        return addedCalendars.get(0);
    }

    /**
     * The selection text comes from string resources formatted with orderBy and, when a calendar
     * is given, the CALENDAR_ID column name. selectionArgs must match its placeholders in order:
     * the calendar id if any, then from and to in epoch millis. For a range that starts at today's
     * midnight, from is that instant's millis and to is the same instant a year later. The query's
     * sortOrder argument is null, so orderBy reaches the query only through the formatted
     * selection.
     */
    private Cursor createUpcomingEventsCursor(Long calendarId, Calendar from, Calendar to) {
        String selection;
        String[] selectionArgs;
        String orderBy = "begin";

        String[] projection = getInstanceAttributes();

        if (calendarId == null) {
            selection = context.getString(R.string.system_calendar_selection_without_calendar_id, orderBy);
            selectionArgs = new String[]{String.valueOf(from.getTimeInMillis()), String.valueOf(to.getTimeInMillis())};
        } else {
            selection = context.getString(R.string.system_calendar_selection_with_calendar_id, CalendarContract.Events.CALENDAR_ID, orderBy);
            selectionArgs = new String[]{String.valueOf(calendarId), String.valueOf(from.getTimeInMillis()), String.valueOf(to.getTimeInMillis())};
        }

        // unbounded instance time range; the actual range is restricted by the selection
        Uri.Builder eventsUrisBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The first appended id is the begin bound and the second is the end bound of the
        // Instances URI.
        ContentUris.appendId(eventsUrisBuilder, Long.MIN_VALUE);
        ContentUris.appendId(eventsUrisBuilder, Long.MAX_VALUE);
        Uri eventsUri = eventsUrisBuilder.build();

        Cursor calEventsCursor;

        // use ContentUris with recurring event support (INSTANCES)
        try {
            // A null result here, whether from the provider or from the SecurityException branch,
            // is reported by getUpcomingEvents as NoCalendarEventFound.
            calEventsCursor = context.getContentResolver().query(eventsUri, projection, selection, selectionArgs, null);

        } catch (SecurityException ex) {
            Log.e(LOG_TAG, ex.toString(), ex);
            return null;
        }

        return calEventsCursor;
    }

    /**
     * Columns are read by name, so every column read here must appear in getCalendarAttributes.
     * The caller closes the cursor, and an empty cursor yields an empty list.
     */
    private List<EventCalendar> readCalendarCursor(Cursor cursor) {
        List<EventCalendar> eventCalendars = new ArrayList<>();

        while (cursor.moveToNext()) {
            int calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
            int color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR));
            String accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
            short accessLevel = cursor.getShort(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL));

            eventCalendars.add(new EventCalendar(calendarId, displayName, color, accountName, accessLevel));
        }

        return eventCalendars;
    }

    /**
     * id and entryId both come from Events._ID because a plain event row has no separate
     * occurrence id; readEventsInstanceCursor fills them from different columns. Every column read
     * must appear in getEventsAttributes.
     */
    private List<SystemEvent> readEventsCursor(Cursor cursor) {
        List<SystemEvent> systemEvents = new ArrayList<>();

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
            long entryId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
            int calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
            String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));

            // time in UTC
            Date startDate = new Date(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
            Date endDate = new Date(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND)));

            boolean allDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) != 0;

            systemEvents.add(new SystemEvent(id, entryId, calendarId, title, startDate, endDate, allDay));
        }

        return systemEvents;
    }

    private DailyEvents readEventsInstanceCursor(Cursor cursor) {
        DailyEvents dailyEvents = new DailyEvents();

        while (cursor.moveToNext()) {
            // id is the event id shared by all occurrences of a recurring event, and entryId is
            // the Instances row id. A repeating event therefore yields several SystemEvents with
            // the same id and different entryIds.
            long id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
            long entryId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances._ID));
            int calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID));
            // Events.TITLE is the same column name as the Instances.TITLE requested in the
            // projection, since both come from the shared event columns.
            String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));

            // time in UTC
            Date startDate = new Date(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN)));
            Date endDate = new Date(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END)));

            boolean allDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)) != 0;

            SystemEvent systemEvent = new SystemEvent(id, entryId, calendarId, title, startDate, endDate, allDay);

            // Occurrences are grouped by the local day of their start. All-day occurrences are
            // stored at UTC midnight, so their UTC date is first moved to that local date.
            long start = startDate.getTime();
            // For example, an all-day occurrence starts at 00:00 UTC. In a zone at UTC-5 the
            // offset is -18,000,000 ms, so start minus offset is 05:00 UTC, which is 00:00 local
            // on the same date. At UTC+2 it becomes 22:00 UTC of the previous day, again local
            // midnight of that date. Timed occurrences keep their start unchanged.
            dailyEvents.add(CalendarHelper.getDateWithoutTime(new Date(allDay ? start - TimeZone.getDefault().getOffset(start) : start)), systemEvent);
        }

        return dailyEvents;
    }

    /**
     * Holds five calendar columns, and the array length must equal the number of assigned entries.
     */
    private String[] getCalendarAttributes() {
        String[] projection = new String[5];
        projection[0] = CalendarContract.Calendars._ID;
        projection[1] = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME;
        projection[2] = CalendarContract.Calendars.CALENDAR_COLOR;
        projection[3] = CalendarContract.Calendars.ACCOUNT_NAME;
        projection[4] = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL;

        return projection;
    }

    /**
     * The last entry does not increment i. Adding a column means raising the array size, or the
     * extra assignment throws ArrayIndexOutOfBoundsException.
     */
    private String[] getEventsAttributes() {
        int i = 0;
        String[] projection = new String[6];

        projection[i++] = CalendarContract.Events._ID;
        projection[i++] = CalendarContract.Events.CALENDAR_ID;
        projection[i++] = CalendarContract.Events.TITLE;
        projection[i++] = CalendarContract.Events.DTSTART;
        projection[i++] = CalendarContract.Events.DTEND;
        projection[i] = CalendarContract.Events.ALL_DAY;

        return projection;
    }

    /**
     * Seven instance columns, all read by name in readEventsInstanceCursor; the same sizing rule
     * as getEventsAttributes applies.
     */
    private String[] getInstanceAttributes() {
        String[] projection = new String[7];
        int i = 0;

        projection[i++] = CalendarContract.Instances.EVENT_ID;
        projection[i++] = CalendarContract.Instances._ID;
        projection[i++] = CalendarContract.Instances.CALENDAR_ID;
        projection[i++] = CalendarContract.Instances.TITLE;
        projection[i++] = CalendarContract.Instances.BEGIN;
        projection[i++] = CalendarContract.Instances.END;
        projection[i] = CalendarContract.Instances.ALL_DAY;

        return projection;
    }

    /**
     * These are the columns read by updateLocalAppointmentFromCursor. DURATION is included because
     * recurring events can store their length there instead of in DTEND.
     */
    private String[] getUpdateAttributes() {
        String[] projection = new String[8];
        int i = 0;

        projection[i++] = CalendarContract.Events.TITLE;
        projection[i++] = CalendarContract.Events.ALL_DAY;
        projection[i++] = CalendarContract.Events.DTSTART;
        projection[i++] = CalendarContract.Events.DTEND;
        projection[i++] = CalendarContract.Events.RRULE;
        projection[i++] = CalendarContract.Events.CALENDAR_ID;
        projection[i++] = CalendarContract.Events.DURATION;
        projection[i] = CalendarContract.Events.EVENT_LOCATION;

        return projection;
    }

    /**
     * Only READ_CALENDAR is tested, and each denied check logs NoPermission. Callers treat false
     * as a reason to return early.
     */
    private boolean isCalendarReadPermissionGranted() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Log.e(LOG_TAG, ErrorType.NoPermission.toString());
            return false;
        }

        return true;
    }

    /**
     * Uses only the first row and closes the cursor on both return paths, so callers must not
     * touch the cursor afterwards. Returns false, leaving the appointment unchanged, when there is
     * no row.
     */
    private boolean updateLocalAppointmentFromCursor(Appointment refreshedAppointment, Cursor cursor) {
        // only one entry
        if (!cursor.moveToNext()) {
            cursor.close();
            return false;
        }

        // The RepeatRule is built from the RRULE text and persisted through copyToDB before the
        // transaction starts. The instance returned by copyToDB is the one linked to the
        // appointment, and a null RRULE is passed to the constructor as is.
        RepeatRule repeatRule = appointmentAccessService.copyToDB(new RepeatRule(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE))));

        executeTransaction(realm -> {
            refreshedAppointment.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));

            refreshedAppointment.setAllDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) != 0);

            refreshedAppointment.setStartDate(new Date(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART))));

            int endIndex = cursor.getColumnIndex(CalendarContract.Events.DTEND);
            int durationIndex = cursor.getColumnIndex(CalendarContract.Events.DURATION);

            // All-day events end on their start date. Otherwise DTEND wins whenever it is present.
            // When only DURATION is present it is parsed as an iCalendar duration, so a 10:00
            // start with PT1H30M gives an 11:30 end. With neither column set, the previous end
            // date stays.
            if (refreshedAppointment.getAllDay()) {
                refreshedAppointment.setEndDate(refreshedAppointment.getStartDate());
            } else if (cursor.isNull(endIndex) && !cursor.isNull(durationIndex)) {
                Duration duration = Duration.parse(cursor.getString(durationIndex));
                refreshedAppointment.setEndDate(duration.add(refreshedAppointment.getStartDate()));
            } else if (!cursor.isNull(endIndex)){
                refreshedAppointment.setEndDate(new Date(cursor.getLong(endIndex)));
            }

            refreshedAppointment.setRepeatRule(repeatRule);

            // The provider's integer calendar id is stored on the appointment as a string.
            refreshedAppointment.setCalendarId(String.valueOf(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID))));

            refreshedAppointment.setLocation(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
        });

        cursor.close();
        return true;
    }

    /**
     * Shared by insert and update, so an update rewrites all of these columns. DURATION is written
     * as null so that DTEND is the only end value, which also clears any DURATION the event had.
     * Alarms are switched off.
     */
    private ContentValues getAppointmentUpdateValues(Appointment appointment) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(CalendarContract.Events.TITLE, appointment.getTitle());

        contentValues.put(CalendarContract.Events.CALENDAR_ID, appointment.getCalendarId());

        contentValues.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocation());

        contentValues.put(CalendarContract.Events.ALL_DAY, appointment.getAllDay());

        contentValues.put(CalendarContract.Events.DURATION, (Integer) null);

        contentValues.put(CalendarContract.Events.HAS_ALARM, false);

        // All-day rows are written in UTC, with both bounds truncated through getDateWithoutTime
        // in the UTC zone, as the provider expects for all-day events. Timed rows keep their raw
        // millis and the device's zone id.
        if (appointment.getAllDay()) {
            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            contentValues.put(CalendarContract.Events.DTSTART, CalendarHelper.getDateWithoutTime(appointment.getStartDate(), TimeZone.getTimeZone("UTC")).getTime());
            contentValues.put(CalendarContract.Events.DTEND, CalendarHelper.getDateWithoutTime(appointment.getEndDate(), TimeZone.getTimeZone("UTC")).getTime());
        } else {
            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            contentValues.put(CalendarContract.Events.DTSTART, appointment.getStartDate().getTime());
            contentValues.put(CalendarContract.Events.DTEND, appointment.getEndDate().getTime());
        }

        // A null RRULE clears the event's stored rule on update when the appointment no longer
        // repeats.
        contentValues.put(CalendarContract.Events.RRULE, appointment.getRepeatRule().isRepeating()
            ? appointment.getRepeatRule().getRruleString() : null);

        return contentValues;
    }

    /**
     * Nothing is sent anywhere. A non-null callback is completed at once with a null error.
     */
    @Override
    protected void deleteRemote(Model model, RemoteCallback callback) {
        if (callback != null) {
            callback.onRemoteRequestCompleted(null);
        }
    }

    /**
     * BLLService receives the appointment access service here rather than a calendar-specific one.
     */
    @Override
    protected DataAccessService getAccessService() {
        return appointmentAccessService;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Exactly one argument is non-null: the grouped events on success, or the ErrorType when the
     * permission is missing or the query gives no cursor.
     */
    public interface UpcomingEventsFetchCallback {
        void onFetchCompleted(DailyEvents upcomingEvents, ErrorType errorType);
    }
}
