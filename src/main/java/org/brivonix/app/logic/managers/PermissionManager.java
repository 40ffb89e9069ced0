/*
 * Checks and requests Android runtime permissions for the calendar and checks whether app
 * notifications are enabled. Each request method first checks the current grant and returns
 * without asking when it is already held; otherwise ActivityCompat shows the system dialog and the
 * result comes back to the activity's onRequestPermissionsResult with the given request code.
 */
package org.brivonix.app.logic.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

public class PermissionManager {

    /**
     * Request codes for callers to pass in and to match in the permission result;
     * PERMISSION_CALENDAR_READ is the one requestCalendarReadPermission uses.
     */
    public static final int PERMISSION_CALENDAR = 1;
    public static final int PERMISSION_CALENDAR_READ = 2;
    public static final int PERMISSION_CALENDAR_WRITE = 3;

    public static final int PERMISSION_CALENDER_RW = 10;

    private PermissionManager() {
    }

    // region Calendar

    public static boolean isCalendarPermissionGranted(Context context) {
        return isCalendarReadPermissionGranted(context) && isCalendarWritePermissionGranted(context);
    }

    /**
     * Requests read and write together in one call whenever either one is missing.
     */
    public static void requestCalendarPermission(Activity activity, int requestCode) {
        if (isCalendarPermissionGranted(activity)) return;

        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
        }, requestCode);
    }

    public static boolean isCalendarReadPermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.READ_CALENDAR);
    }

    /**
     * Uses the fixed code PERMISSION_CALENDAR_READ, whereas the write request takes its code from
     * the caller.
     */
    public static void requestCalendarReadPermission(Activity activity) {
        requestPermission(activity, Manifest.permission.READ_CALENDAR, PERMISSION_CALENDAR_READ);
    }

    public static boolean isCalendarWritePermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_CALENDAR);
    }

    public static void requestCalendarWritePermission(Activity activity, int request_code) {
        requestPermission(activity, Manifest.permission.WRITE_CALENDAR, request_code);
    }

    // endregion

    public static boolean isPushNotificationPermissionGranted(Context context) {
        // Reflects whether notifications are enabled for the app, not a runtime-permission grant.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // region private

    private static boolean isPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void requestPermission(Activity activity, String permission, int request_code) {
        if (isPermissionGranted(activity, permission)) return;

        ActivityCompat.requestPermissions(activity, new String[]{
                permission,
        }, request_code);
    }

    // endregion
}
