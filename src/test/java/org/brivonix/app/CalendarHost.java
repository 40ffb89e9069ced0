package org.brivonix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import calendarprovider.CalendarProviderStandIn;

/**
 * The host's system calendar: the calendar provider stand-in under com.android.calendar, one local
 * calendar of the user's in it, and the calendar permissions granted as the user grants them.
 */
public final class CalendarHost {

    public static final String ACCOUNT_NAME = "Phone";
    public static final String DISPLAY_NAME = "My calendar";

    /** The provider of the last register() (of an earlier test), closed when a new one is set up. */
    private static CalendarProviderStandIn provider;

    private CalendarHost() {
    }

    /**
     * Sets the provider up (call it again in each test: Robolectric forgets providers between
     * tests) and returns the id of the user's calendar.
     */
    public static long register() {
        Application application = RuntimeEnvironment.getApplication();
        if (provider != null) {
            provider.shutdown();
        }
        provider = Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        registerCalendarChangeReceivers(application);

        // A device's own calendar, as its calendar app's account (a sync adapter) creates it.
        Uri calendars = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.NAME, DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.IS_PRIMARY, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        return Long.parseLong(application.getContentResolver().insert(calendars, calendar).getLastPathSegment());
    }

    /**
     * Robolectric registers the manifest's receivers with their actions only, so a receiver for
     * PROVIDER_CHANGED on content://com.android.calendar would not match the provider's broadcast
     * (which carries that data). Registers those receivers with their full manifest filters, as the
     * system resolves them.
     */
    private static void registerCalendarChangeReceivers(Application application) {
        Intent changed = new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI)
                .setPackage(application.getPackageName());
        for (ResolveInfo info : application.getPackageManager()
                .queryBroadcastReceivers(changed, PackageManager.GET_RESOLVED_FILTER)) {
            IntentFilter filter = info.filter;
            if (filter == null) {
                filter = new IntentFilter(Intent.ACTION_PROVIDER_CHANGED);
                filter.addDataScheme(CalendarContract.CONTENT_URI.getScheme());
                filter.addDataAuthority(CalendarContract.AUTHORITY, null);
            }
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                        .getDeclaredConstructor().newInstance();
                application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make receiver " + info.activityInfo.name, e);
            }
        }
    }
}
