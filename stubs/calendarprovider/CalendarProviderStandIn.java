/*
 * Stands in for Android's calendar provider (authority com.android.calendar, CalendarContract)
 * under the host: Robolectric has none. The host's setup registers it (CalendarHost in the tests).
 *
 * Calendars and events live in an in-memory SQLite database. It answers what the app asks of the
 * provider (SystemCalendarService): Calendars and Events, whole or by id, with projection,
 * selection, selectionArgs and sort order; inserts, updates and deletes of events; and the
 * Instances table (Instances.CONTENT_URI/begin/end and CONTENT_BY_DAY_URI/startDay/endDay), for
 * which each query expands the events (RRULE, RDATE, EXDATE; DTEND or DURATION) into their
 * instances within the range (Recurrences). Like the real provider it
 * - asks for READ_CALENDAR to read and WRITE_CALENDAR to write (SecurityException otherwise),
 * - validates the events that apps write (calendar_id, eventTimezone, dtstart, dtend or duration),
 * - lets only sync adapters (caller_is_syncadapter=true with account_name and account_type) add
 *   or remove calendars,
 * - deletes an app's event at once in a local calendar (account type LOCAL) and only marks it
 *   deleted (and dirty) in a synced one,
 * - after each change notifies observers of content://com.android.calendar and broadcasts
 *   android.intent.action.PROVIDER_CHANGED with that data.
 * Reminders, attendees and extended properties are not kept: the app writes none.
 */
package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class CalendarProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = CalendarContract.AUTHORITY;

    /** At most this many instances of one event per Instances query (a rule without end asked over all time). */
    static final int MAX_INSTANCES_PER_EVENT = 5000;

    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int INSTANCES = 5;
    private static final int INSTANCES_BY_DAY = 6;

    /**
     * Only calendars, events and the two instance ranges are matched. A query of reminders,
     * attendees, colors or any other CalendarContract table throws IllegalArgumentException here,
     * unlike the platform's calendar provider, which serves those tables.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        // "*": a range bound may be negative (Long.MIN_VALUE), which "#" does not match.
        MATCHER.addURI(AUTHORITY, "instances/when/*/*", INSTANCES);
        MATCHER.addURI(AUTHORITY, "instances/whenbyday/*/*", INSTANCES_BY_DAY);
    }

    /** Columns of the Calendars table after _id. */
    private static final String[] CALENDAR_COLUMNS = {
            "account_name TEXT", "account_type TEXT", "_sync_id TEXT", "dirty INTEGER NOT NULL DEFAULT 0",
            "mutators TEXT", "name TEXT", "calendar_displayName TEXT", "calendar_color INTEGER",
            "calendar_color_index TEXT", "calendar_access_level INTEGER NOT NULL DEFAULT 0",
            "visible INTEGER NOT NULL DEFAULT 1", "sync_events INTEGER NOT NULL DEFAULT 0",
            "calendar_location TEXT", "calendar_timezone TEXT", "ownerAccount TEXT", "isPrimary INTEGER",
            "canOrganizerRespond INTEGER NOT NULL DEFAULT 1", "canModifyTimeZone INTEGER DEFAULT 1",
            "canPartiallyUpdate INTEGER DEFAULT 0", "maxReminders INTEGER DEFAULT 5",
            "allowedReminders TEXT DEFAULT '0,1'", "allowedAvailability TEXT DEFAULT '0,1'",
            "allowedAttendeeTypes TEXT DEFAULT '0,1,2'", "deleted INTEGER NOT NULL DEFAULT 0",
            "cal_sync1 TEXT", "cal_sync2 TEXT", "cal_sync3 TEXT", "cal_sync4 TEXT", "cal_sync5 TEXT",
            "cal_sync6 TEXT", "cal_sync7 TEXT", "cal_sync8 TEXT", "cal_sync9 TEXT", "cal_sync10 TEXT",
    };

    /** Columns of the Events table after _id. */
    private static final String[] EVENT_COLUMNS = {
            "_sync_id TEXT", "dirty INTEGER NOT NULL DEFAULT 0", "mutators TEXT", "lastSynced INTEGER DEFAULT 0",
            "calendar_id INTEGER NOT NULL", "title TEXT", "eventLocation TEXT", "description TEXT",
            "eventColor INTEGER", "eventColor_index TEXT", "eventStatus INTEGER", "selfAttendeeStatus INTEGER NOT NULL DEFAULT 0",
            "dtstart INTEGER", "dtend INTEGER", "eventTimezone TEXT", "eventEndTimezone TEXT", "duration TEXT",
            "allDay INTEGER NOT NULL DEFAULT 0", "accessLevel INTEGER NOT NULL DEFAULT 0", "availability INTEGER NOT NULL DEFAULT 0",
            "hasAlarm INTEGER NOT NULL DEFAULT 0", "hasExtendedProperties INTEGER NOT NULL DEFAULT 0",
            "rrule TEXT", "rdate TEXT", "exrule TEXT", "exdate TEXT", "original_id INTEGER", "original_sync_id TEXT",
            "originalInstanceTime INTEGER", "originalAllDay INTEGER", "lastDate INTEGER",
            "hasAttendeeData INTEGER NOT NULL DEFAULT 0", "guestsCanModify INTEGER NOT NULL DEFAULT 0",
            "guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1", "guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1",
            "organizer TEXT", "isOrganizer INTEGER", "deleted INTEGER NOT NULL DEFAULT 0",
            "customAppPackage TEXT", "customAppUri TEXT", "uid2445 TEXT",
            "sync_data1 TEXT", "sync_data2 TEXT", "sync_data3 TEXT", "sync_data4 TEXT", "sync_data5 TEXT",
            "sync_data6 TEXT", "sync_data7 TEXT", "sync_data8 TEXT", "sync_data9 TEXT", "sync_data10 TEXT",
    };

    /** Calendar columns that the Events and Instances views carry along (CalendarContract.CalendarColumns). */
    private static final String[] CALENDAR_COLUMNS_IN_EVENTS = {
            "account_name", "account_type", "calendar_displayName", "calendar_color", "calendar_color_index",
            "calendar_access_level", "visible", "sync_events", "calendar_timezone", "ownerAccount",
            "canOrganizerRespond", "canModifyTimeZone", "maxReminders", "allowedReminders",
            "allowedAvailability", "allowedAttendeeTypes", "isPrimary",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + TextUtils.join(", ", CALENDAR_COLUMNS) + ")");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + TextUtils.join(", ", EVENT_COLUMNS) + ")");
        db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, "
                + "end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)");

        List<String> eventColumns = new ArrayList<>();
        for (String column : EVENT_COLUMNS) eventColumns.add(column.substring(0, column.indexOf(' ')));
        List<String> viewColumns = new ArrayList<>();
        for (String column : eventColumns) viewColumns.add("Events." + column + " AS " + column);
        for (String column : CALENDAR_COLUMNS_IN_EVENTS) viewColumns.add("Calendars." + column + " AS " + column);
        viewColumns.add("COALESCE(Events.eventColor, Calendars.calendar_color) AS displayColor");
        viewColumns.add("Events.guestsCanInviteOthers AS canInviteOthers");
        db.execSQL("CREATE VIEW view_events AS SELECT Events._id AS _id, " + TextUtils.join(", ", viewColumns)
                + " FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id");

        List<String> instanceColumns = new ArrayList<>(Arrays.asList("Instances._id AS _id", "Instances.event_id AS event_id",
                "begin", "end", "startDay", "endDay", "startMinute", "endMinute"));
        for (String column : eventColumns) instanceColumns.add("view_events." + column + " AS " + column);
        for (String column : CALENDAR_COLUMNS_IN_EVENTS) instanceColumns.add("view_events." + column + " AS " + column);
        instanceColumns.add("view_events.displayColor AS displayColor");
        instanceColumns.add("view_events.canInviteOthers AS canInviteOthers");
        db.execSQL("CREATE VIEW view_instances AS SELECT " + TextUtils.join(", ", instanceColumns)
                + " FROM Instances JOIN view_events ON Instances.event_id = view_events._id");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        enforce(android.Manifest.permission.READ_CALENDAR, uri);
        Cursor cursor;
        switch (match(uri)) {
            case CALENDARS:
                cursor = db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CALENDAR_ID:
                cursor = db.query("Calendars", projection, withId(selection), withId(uri, selectionArgs), null, null, sortOrder);
                break;
            case EVENTS:
                cursor = db.query("view_events", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case EVENT_ID:
                cursor = db.query("view_events", projection, withId(selection), withId(uri, selectionArgs), null, null, sortOrder);
                break;
            case INSTANCES:
            case INSTANCES_BY_DAY:
                cursor = queryInstances(uri, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        MatrixCursor copy = copyOf(cursor);
        copy.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return copy;
    }

    /**
     * Expands all events into the Instances table for the range of the URI, then answers the
     * caller's selection over the instances that overlap the range (as the real provider,
     * "begin <= rangeEnd AND end >= rangeBegin"), sorted by begin unless told otherwise.
     */
    private Cursor queryInstances(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        long first = Long.parseLong(segments.get(2));
        long last = Long.parseLong(segments.get(3));
        boolean byDay = match(uri) == INSTANCES_BY_DAY;
        ZoneId localZone = TimeZone.getDefault().toZoneId();
        long rangeBegin = byDay ? Recurrences.julianDayStart(first, localZone) : first;
        long rangeEnd = byDay ? Recurrences.julianDayStart(last + 1, localZone) - 1 : last;

        expandInstances(rangeBegin, rangeEnd, localZone);

        String range = byDay ? "startDay <= ? AND endDay >= ?" : "begin <= ? AND end >= ?";
        String[] rangeArgs = byDay
                ? new String[]{String.valueOf(last), String.valueOf(first)}
                : new String[]{String.valueOf(rangeEnd), String.valueOf(rangeBegin)};
        String where = TextUtils.isEmpty(selection) ? range : "(" + range + ") AND (" + selection + ")";
        return db.query("view_instances", projection, where, concat(rangeArgs, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? "begin ASC" : sortOrder);
    }

    private void expandInstances(long rangeBegin, long rangeEnd, ZoneId localZone) {
        db.beginTransaction();
        try {
            db.delete("Instances", null, null);
            try (SQLiteStatement insert = db.compileStatement("INSERT INTO Instances (event_id, begin, end, startDay, endDay, "
                    + "startMinute, endMinute) VALUES (?, ?, ?, ?, ?, ?, ?)");
                 Cursor events = db.query("Events", new String[]{"_id", "dtstart", "dtend", "duration", "allDay",
                    "eventTimezone", "rrule", "rdate", "exdate"}, "deleted = 0 AND dtstart IS NOT NULL", null, null, null, null)) {
                while (events.moveToNext()) {
                    boolean allDay = events.getInt(4) != 0;
                    List<long[]> instances;
                    try {
                        instances = Recurrences.expand(events.getLong(1), events.isNull(2) ? null : events.getLong(2),
                                events.getString(3), allDay, events.getString(5), events.getString(6),
                                events.getString(7), events.getString(8), rangeBegin, rangeEnd, MAX_INSTANCES_PER_EVENT);
                    } catch (RuntimeException e) {
                        // The real provider skips an event whose recurrence it can't read.
                        continue;
                    }
                    // All-day instances are counted in UTC days, others in the device's zone.
                    ZoneId zone = allDay ? ZoneOffset.UTC : localZone;
                    for (long[] instance : instances) {
                        insert.clearBindings();
                        insert.bindLong(1, events.getLong(0));
                        insert.bindLong(2, instance[0]);
                        insert.bindLong(3, instance[1]);
                        insert.bindLong(4, Recurrences.julianDay(instance[0], zone));
                        insert.bindLong(5, Recurrences.julianDay(instance[1], zone));
                        insert.bindLong(6, Recurrences.minuteOfDay(instance[0], zone));
                        insert.bindLong(7, Recurrences.minuteOfDay(instance[1], zone));
                        insert.executeInsert();
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        enforce(android.Manifest.permission.WRITE_CALENDAR, uri);
        boolean syncAdapter = isSyncAdapter(uri);
        ContentValues row = new ContentValues(values);
        long id;
        switch (match(uri)) {
            case EVENTS:
                if (!syncAdapter) {
                    validateEvent(row);
                    row.put("dirty", 1);
                }
                id = db.insertOrThrow("Events", null, normalized(row));
                notifyCalendarChanged();
                return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            case CALENDARS:
                requireSyncAdapter(uri, syncAdapter);
                if (!row.containsKey("account_name")) row.put("account_name", uri.getQueryParameter("account_name"));
                if (!row.containsKey("account_type")) row.put("account_type", uri.getQueryParameter("account_type"));
                id = db.insertOrThrow("Calendars", null, normalized(row));
                notifyCalendarChanged();
                return ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforce(android.Manifest.permission.WRITE_CALENDAR, uri);
        boolean syncAdapter = isSyncAdapter(uri);
        int count = 0;
        switch (match(uri)) {
            case EVENTS:
            case EVENT_ID: {
                boolean byId = match(uri) == EVENT_ID;
                for (long id : ids("Events", byId ? withId(selection) : selection, byId ? withId(uri, selectionArgs) : selectionArgs)) {
                    ContentValues row = new ContentValues(values);
                    if (!syncAdapter) {
                        // The event as it will be must still be valid.
                        ContentValues merged = currentRow("Events", id);
                        merged.putAll(row);
                        validateEvent(merged);
                        row.put("dirty", 1);
                    }
                    count += db.update("Events", normalized(row), "_id = ?", new String[]{String.valueOf(id)});
                }
                break;
            }
            case CALENDARS:
                count = db.update("Calendars", normalized(new ContentValues(values)), selection, selectionArgs);
                break;
            case CALENDAR_ID:
                count = db.update("Calendars", normalized(new ContentValues(values)), withId(selection), withId(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (count > 0) notifyCalendarChanged();
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        enforce(android.Manifest.permission.WRITE_CALENDAR, uri);
        boolean syncAdapter = isSyncAdapter(uri);
        int count = 0;
        switch (match(uri)) {
            case EVENTS:
            case EVENT_ID: {
                boolean byId = match(uri) == EVENT_ID;
                for (long id : ids("Events", byId ? withId(selection) : selection, byId ? withId(uri, selectionArgs) : selectionArgs)) {
                    String[] idArg = {String.valueOf(id)};
                    if (syncAdapter || isInLocalCalendar(id)) {
                        count += db.delete("Events", "_id = ?", idArg);
                    } else {
                        // A synced calendar keeps the row, marked, until its sync adapter removes it.
                        ContentValues marked = new ContentValues();
                        marked.put("deleted", 1);
                        marked.put("dirty", 1);
                        count += db.update("Events", marked, "_id = ?", idArg);
                    }
                }
                break;
            }
            case CALENDARS:
            case CALENDAR_ID: {
                requireSyncAdapter(uri, syncAdapter);
                boolean byId = match(uri) == CALENDAR_ID;
                for (long id : ids("Calendars", byId ? withId(selection) : selection, byId ? withId(uri, selectionArgs) : selectionArgs)) {
                    db.delete("Events", "calendar_id = ?", new String[]{String.valueOf(id)});
                    count += db.delete("Calendars", "_id = ?", new String[]{String.valueOf(id)});
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (count > 0) notifyCalendarChanged();
        return count;
    }

    /** Closes the database (ContentProvider's hook for tests; the host calls it before a new one). */
    @Override
    public synchronized void shutdown() {
        if (db != null && db.isOpen()) db.close();
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case EVENTS:
                return "vnd.android.cursor.dir/event";
            case EVENT_ID:
                return "vnd.android.cursor.item/event";
            case INSTANCES:
            case INSTANCES_BY_DAY:
                return "vnd.android.cursor.dir/event-instance";
            default:
                return null;
        }
    }

    /**
     * What the real provider does after a change: content observers of
     * content://com.android.calendar hear of it, and PROVIDER_CHANGED goes out with that data (to
     * receivers such as the app's CalendarChangesReceiver, also in the background).
     */
    private void notifyCalendarChanged() {
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null, false);
        Intent intent = new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI);
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        getContext().sendBroadcast(intent, null);
    }

    private void enforce(String permission, Uri uri) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: " + uri + " requires " + permission);
        }
    }

    /** The checks the real provider makes on an event that an app (not a sync adapter) writes. */
    private static void validateEvent(ContentValues values) {
        if (TextUtils.isEmpty(values.getAsString(CalendarContract.Events.CALENDAR_ID))) {
            throw new IllegalArgumentException("Event values must include a calendar_id");
        }
        if (TextUtils.isEmpty(values.getAsString(CalendarContract.Events.EVENT_TIMEZONE))) {
            throw new IllegalArgumentException("Event values must include an eventTimezone");
        }
        if (values.get(CalendarContract.Events.DTSTART) == null) {
            throw new IllegalArgumentException("DTSTART cannot be empty.");
        }
        boolean hasDtend = values.get(CalendarContract.Events.DTEND) != null;
        boolean hasDuration = !TextUtils.isEmpty(values.getAsString(CalendarContract.Events.DURATION));
        if (!hasDtend && !hasDuration) {
            throw new IllegalArgumentException("DTEND and DURATION cannot both be null for an event.");
        }
        if (hasDtend && hasDuration) {
            throw new IllegalArgumentException("Cannot have both DTEND and DURATION in an event");
        }
        String rrule = values.getAsString(CalendarContract.Events.RRULE);
        if (!TextUtils.isEmpty(rrule)) {
            try {
                for (String line : rrule.split("\n")) Recurrences.Rule.parse(line);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Invalid recurrence rule: " + rrule);
            }
        }
        if (hasDuration) {
            Recurrences.parseDuration(values.getAsString(CalendarContract.Events.DURATION));
        }
    }

    /** Booleans become 1 / 0, as the provider's integer columns hold them. */
    private static ContentValues normalized(ContentValues values) {
        ContentValues result = new ContentValues();
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof Boolean) {
                result.put(key, ((Boolean) value) ? 1 : 0);
            } else {
                putObject(result, key, value);
            }
        }
        return result;
    }

    private static void putObject(ContentValues values, String key, Object value) {
        if (value == null) values.putNull(key);
        else if (value instanceof String) values.put(key, (String) value);
        else if (value instanceof Long) values.put(key, (Long) value);
        else if (value instanceof Integer) values.put(key, (Integer) value);
        else if (value instanceof Short) values.put(key, (Short) value);
        else if (value instanceof Byte) values.put(key, (Byte) value);
        else if (value instanceof Double) values.put(key, (Double) value);
        else if (value instanceof Float) values.put(key, (Float) value);
        else if (value instanceof byte[]) values.put(key, (byte[]) value);
        else values.put(key, value.toString());
    }

    private ContentValues currentRow(String table, long id) {
        ContentValues values = new ContentValues();
        try (Cursor cursor = db.query(table, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: values.put(cursor.getColumnName(i), cursor.getLong(i)); break;
                        case Cursor.FIELD_TYPE_FLOAT: values.put(cursor.getColumnName(i), cursor.getDouble(i)); break;
                        case Cursor.FIELD_TYPE_STRING: values.put(cursor.getColumnName(i), cursor.getString(i)); break;
                        case Cursor.FIELD_TYPE_BLOB: values.put(cursor.getColumnName(i), cursor.getBlob(i)); break;
                        default: values.putNull(cursor.getColumnName(i)); break;
                    }
                }
            }
        }
        return values;
    }

    private boolean isInLocalCalendar(long eventId) {
        try (Cursor cursor = db.rawQuery("SELECT Calendars.account_type FROM Events JOIN Calendars "
                + "ON Events.calendar_id = Calendars._id WHERE Events._id = ?", new String[]{String.valueOf(eventId)})) {
            return !cursor.moveToFirst() || CalendarContract.ACCOUNT_TYPE_LOCAL.equals(cursor.getString(0));
        }
    }

    private List<Long> ids(String table, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.query(table, new String[]{"_id"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) ids.add(cursor.getLong(0));
        }
        return ids;
    }

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    private static void requireSyncAdapter(Uri uri, boolean syncAdapter) {
        if (!syncAdapter) {
            throw new UnsupportedOperationException("Only sync adapters may add or remove calendars: " + uri);
        }
        if (TextUtils.isEmpty(uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME))
                || TextUtils.isEmpty(uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE))) {
            throw new IllegalArgumentException("Sync adapters must specify an account and account type: " + uri);
        }
    }

    private static int match(Uri uri) {
        return MATCHER.match(uri);
    }

    private static String withId(String selection) {
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(_id = ?) AND (" + selection + ")";
    }

    private static String[] withId(Uri uri, String[] selectionArgs) {
        return concat(new String[]{String.valueOf(ContentUris.parseId(uri))}, selectionArgs);
    }

    private static String[] concat(String[] first, String[] second) {
        if (second == null || second.length == 0) return first;
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * The rows read at once, with their types, so that a later query (which rebuilds the
     * instances) can't change what an open cursor shows.
     */
    private static MatrixCursor copyOf(Cursor cursor) {
        try {
            MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = cursor.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = cursor.getDouble(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = cursor.getString(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = cursor.getBlob(i); break;
                        default: row[i] = null; break;
                    }
                }
                copy.addRow(row);
            }
            return copy;
        } finally {
            cursor.close();
        }
    }
}
