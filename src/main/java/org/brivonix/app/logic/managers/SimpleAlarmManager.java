/*
 * Schedules a one-shot broadcast alarm through the system AlarmManager.
 */
package org.brivonix.app.logic.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class SimpleAlarmManager {

    private SimpleAlarmManager() {
    }

    /**
     * RTC_WAKEUP treats triggerDurationMillis as a wall-clock time in milliseconds since the epoch
     * and wakes the device; FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent with the
     * same request code, so rescheduling replaces it.
     */
    public static void schedule(Context context, long triggerDurationMillis, int pendingIntentRequestCode, Intent broadcastReceiverIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                triggerDurationMillis,
                PendingIntent.getBroadcast(
                        context,
                        pendingIntentRequestCode,
                        broadcastReceiverIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                )
        );
    }
}
