/*
 * Tests of the appointment features that drive the screens and helpers of AppointmentScreens and
 * then check four places: appointments in Realm, events in the calendar provider, alarms in the
 * shadow AlarmManager and posted notifications. Appointments are made either through the screens
 * (list, add button, choice dialog, preference screen, save) or through AppointmentService and the
 * content resolver, and the app's start is run through LaunchActivity where a test needs it. All
 * times derive from now, so expected values such as now + 2 * HOUR are exact, while alarms of a
 * series are compared to the whole second.
 */
package org.brivonix.app.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;

import org.brivonix.app.R;
import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.AppointmentColor;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Reminder;
import org.brivonix.app.logic.models.RepetitionFrequency;
import org.brivonix.app.ui.activities.AppointmentLinkingActivity;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.intro.LaunchActivity;
import org.brivonix.app.ui.activities.modules.AppointmentCreationActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.fragments.AppointmentAdaptionFragment;
import org.brivonix.app.ui.views.list_items.items.ModuleSelectionItem;
import org.brivonix.app.ui.views.preferences.reminders.AddReminderPreference;
import org.brivonix.app.ui.views.preferences.reminders.ReminderPreferenceGroup;
import org.brivonix.app.util.DateFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppointmentScreens {

    /**
     * Read when JUnit makes the instance, once for each test, so every time a test derives from it
     * refers to the same moment.
     */
    private final long now = System.currentTimeMillis();

    /** The module's appointment list, "add", "create a new one", and the title "Lecture" typed in. */
    private FragmentActivity newAppointmentTitledLecture() throws Exception {
        // choose(0) picks the first entry of the dialog the add button opens, and follow takes the
        // creation screen that entry started.
        FragmentActivity list = openAppointmentList();
        clickAddAppointment(list);
        choose(0); // create a new one
        FragmentActivity screen = follow(list);
        editText(screen, R.string.pref_key_appointment_title, "Lecture");
        return screen;
    }

    @Test
    public void weeklyAppointmentWithReminderGoesIntoBothCalendarsWithItsAlarms() throws Exception {
        FragmentActivity screen = newAppointmentTitledLecture();
        // The day row opens a DatePickerDialog; updateDate and the positive button set tomorrow's
        // date as a user would.
        clickPreference(screen, preference(screen, R.string.pref_key_appointment_day));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickPreference(screen, preference(screen, R.string.pref_key_appointment_repeat));
        choose(2); // every week
        ReminderPreferenceGroup reminders = preference(screen, R.string.pref_key_appointment_reminders);
        // The add-reminder row is found by type among the group's children, since its index
        // depends on how many reminders the group already shows.
        clickPreference(screen, Stream.range(0, reminders.getPreferenceCount()).map(reminders::getPreference)
                .filter(p -> p instanceof AddReminderPreference).findFirst().get());
        choose(3); // 15 minutes before
        save(screen);

        // The screen finishing shows that the save went through.
        assertTrue(screen.isFinishing());
        Appointment stored = storedAppointments().get(0);
        long start = stored.getStartDate().getTime();
        assertEquals(1, stored.getReminders().size());
        assertEquals(1, systemEvents().size());
        assertTrue(systemEvents().get(0), systemEvents().get(0).matches("Lecture\\|.*FREQ=WEEKLY.*"));
        // The first reminder alarm is 15 minutes (900,000 ms) before the start; the second is for
        // the same local time a week later, so a daylight-saving change in between still matches.
        assertTrue(hasAlarmAt(start - 15 * 60_000L));
        assertTrue(hasAlarmAt(daysLater(start, 7) - 15 * 60_000L));

        FragmentActivity dashboard = start(new Intent(app, DashboardActivity.class));
        // The week view is read only after this tap, a settle and a new layout, so its event rects
        // can be computed for each day.
        dashboard.findViewById(R.id.imageToogle).performClick();
        Host.settle();
        layout(dashboard);
        WeekView week = dashboard.findViewById(R.id.weekView);
        // Days 0, 7 and 14 after the start must each hold one Lecture and day 3 none; the title is
        // matched against the event's getLocation.
        for (int days : new int[]{0, 7, 14, 3}) {
            Calendar shown = Calendar.getInstance();
            shown.setTimeInMillis(daysLater(start, days));
            long count = Stream.of(week.getEventRectsForDay(shown))
                    .filter(rect -> "Lecture".equals(rect.event.getLocation())).count();
            assertEquals("day +" + days, days % 7 == 0 ? 1 : 0, count);
        }
    }

    @Test
    public void pickedColourStaysWhenAReminderIsAdded() throws Exception {
        FragmentActivity screen = newAppointmentTitledLecture();
        RecyclerView rows = preferenceScreen(screen).getListView();
        // The colour row is scrolled to and laid out so its holder exists; the first child of its
        // color_picker_view is itself a RecyclerView, and its row 2 must end up stored as PURPLE.
        int colourRow = ((PreferenceGroupAdapter) rows.getAdapter()).getPreferenceAdapterPosition(preference(screen, R.string.pref_key_appointment_color));
        rows.scrollToPosition(colourRow);
        layout(screen);
        clickRow(screen, (RecyclerView) ((ViewGroup) rows.findViewHolderForAdapterPosition(colourRow).itemView
                .findViewById(R.id.color_picker_view)).getChildAt(0), 2); // purple
        ReminderPreferenceGroup reminders = preference(screen, R.string.pref_key_appointment_reminders);
        clickPreference(screen, Stream.range(0, reminders.getPreferenceCount()).map(reminders::getPreference)
                .filter(p -> p instanceof AddReminderPreference).findFirst().get());
        choose(3); // 15 minutes before
        layout(screen);
        save(screen);

        assertTrue(screen.isFinishing());
        assertEquals(AppointmentColor.PURPLE, storedAppointments().get(0).getColor());
    }

    @Test
    public void editingIsTitledSoAndChangesTheSystemEvent() throws Exception {
        createAppointment("Lecture", now + DAY, RepetitionFrequency.NEVER, null);
        FragmentActivity list = openAppointmentList();
        // Row 1 holds the one stored appointment; tapping it opens the editing screen.
        clickRow(list, list.findViewById(R.id.appointment_list), 1);
        FragmentActivity screen = follow(list);
        assertEquals(app.getString(R.string.appointment_creation_editing_screen_title), screen.getTitle().toString());
        assertEquals("Lecture", preference(screen, R.string.pref_key_appointment_title).getSummary());
        editText(screen, R.string.pref_key_appointment_title, "Exam");
        clickPreference(screen, preference(screen, R.string.pref_key_appointment_repeat));
        choose(3); // every month
        save(screen);

        // Still one system event after the edit, now carrying the new title and a monthly rule.
        assertEquals("Exam", storedAppointments().get(0).getTitle());
        assertEquals(1, systemEvents().size());
        assertTrue(systemEvents().get(0), systemEvents().get(0).matches("Exam\\|.*FREQ=MONTHLY.*"));
    }

    @Test
    public void aSeriesChangedToNotRepeatStaysSingleAfterTheNextStart() throws Exception {
        createAppointment("Lecture", now + DAY, RepetitionFrequency.WEEKLY, null);
        FragmentActivity list = openAppointmentList();
        clickRow(list, list.findViewById(R.id.appointment_list), 1);
        FragmentActivity screen = follow(list);
        clickPreference(screen, preference(screen, R.string.pref_key_appointment_repeat));
        choose(0); // does not repeat
        save(screen);
        // The event now shows as its title alone, with no rule part.
        assertEquals(Collections.singletonList("Lecture"), systemEvents());

        // LaunchActivity and the screen it opens run the app's start, after which the stored rule
        // must still not repeat.
        follow(start(new Intent(app, LaunchActivity.class)));
        assertFalse(storedAppointments().get(0).getRepeatRule().isRepeating());
    }

    @Test
    public void deletingRemovesTheSystemEventOnlyWhenAsked() throws Exception {
        createAppointment("Seminar", now + DAY, RepetitionFrequency.NEVER, null);
        createAppointment("Lecture", now + 2 * DAY, RepetitionFrequency.WEEKLY, Reminder.createHourReminder(1));
        FragmentActivity list = openAppointmentList();
        AppointmentAdaptionFragment appointments = (AppointmentAdaptionFragment)
                list.getSupportFragmentManager().findFragmentById(R.id.module_content);
        // onItemSwipe is called on the fragment directly; position 2 is Lecture, the later of the
        // two appointments, and the swipe opens the delete choice.
        appointments.onItemSwipe(2, ItemTouchHelper.RIGHT);
        choose(1); // in the app and the calendar
        assertEquals(Collections.singletonList("Seminar"), titles(storedAppointments()));
        assertEquals(Collections.singletonList("Seminar"), systemEvents());
        // Lecture's one-hour reminders were its only alarms, since Seminar has none, so no alarm
        // may remain.
        assertEquals(0, alarmTimes().size());

        // Row 1 now holds Seminar; deleting it in the app only leaves its system event in place.
        clickRow(list, list.findViewById(R.id.appointment_list), 1);
        FragmentActivity screen = follow(list);
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        choose(0); // in the app only
        assertTrue(screen.isFinishing());
        assertEquals(0, storedAppointments().size());
        assertEquals(Collections.singletonList("Seminar"), systemEvents());
    }

    @Test
    public void linkingTakesOverTwoChosenSystemEvents() throws Exception {
        long tutorial = insertEvent("Tutorial", now + DAY);
        long exam = insertEvent("Exam", now + 2 * DAY);
        insertEvent("Other", now + 3 * DAY);
        FragmentActivity list = openAppointmentList();
        clickAddAppointment(list);
        choose(1); // link calendar appointments
        FragmentActivity linking = follow(list);
        // Three events on three days give six rows, a day header before each event, so rows 1 and
        // 3 are Tutorial and Exam.
        RecyclerView events = openMyCalendar(linking, 6);
        clickRow(linking, events, 1);
        clickRow(linking, events, 3);
        save(linking);

        assertTrue(linking.isFinishing());
        List<Appointment> linked = module.getAppointments();
        assertEquals(Arrays.asList("Tutorial", "Exam"), titles(linked));
        // Each linked appointment keeps the provider's event id as its reference, and takes the
        // event's start and calendar id over.
        assertEquals(Arrays.asList(tutorial, exam), Arrays.asList(linked.get(0).getCalendarReferenceId(), linked.get(1).getCalendarReferenceId()));
        assertEquals(now + DAY, linked.get(0).getStartDate().getTime());
        assertEquals(String.valueOf(calendarId), linked.get(1).getCalendarId());
    }

    @Test
    public void anEventChosenBeforeTheScreenWasLeftIsStillTakenOver() throws Exception {
        insertEvent("Tutorial", now + DAY);
        insertEvent("Exam", now + 2 * DAY);
        FragmentActivity list = openAppointmentList();
        clickAddAppointment(list);
        choose(1); // link calendar appointments
        ActivityController<AppointmentLinkingActivity> screen = Robolectric.buildActivity(
                AppointmentLinkingActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        FragmentActivity linking = screen.get();
        Host.settle();
        RecyclerView events = openMyCalendar(linking, 4);
        clickRow(linking, events, 1);
        // pause through resume runs the screen's lifecycle as when it is hidden and shown again;
        // the row chosen before must survive it.
        screen.pause().stop().restart().start().resume(); // another app shown meanwhile
        Host.settle();
        save(linking);

        assertEquals(Collections.singletonList("Tutorial"), titles(module.getAppointments()));
    }

    @Test
    public void aTimedAndAnAllDayEventOfTomorrowAreListedUnderTomorrow() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide, so it is restored in finally for the tests that
        // follow.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 10);
            insertEvent("Lecture", tomorrow.getTimeInMillis());
            // An all-day event is stored at midnight UTC of its date; in New York that instant is
            // on the evening before, so the list must use the UTC date to put it under tomorrow.
            Calendar holiday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            holiday.clear();
            holiday.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, "Holiday");
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.DTSTART, holiday.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, holiday.getTimeInMillis() + DAY);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

            FragmentActivity list = openAppointmentList();
            clickAddAppointment(list);
            choose(1); // link calendar appointments
            FragmentActivity linking = follow(list);
            RecyclerView events = openMyCalendar(linking, 3);
            layout(linking);
            assertEquals(3, events.getAdapter().getItemCount()); // one day header, two events
            assertEquals(DateFormatter.getDefaultStringForDate(app, tomorrow.getTime()), ((TextView) events
                    .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void firedReminderPostsANotificationThatOpensTheModule() throws Exception {
        createAppointment("Lecture", now + 3 * HOUR, RepetitionFrequency.NEVER, Reminder.createHourReminder(1));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
        assertEquals(1, alarms.size());
        // A one-hour reminder for a start three hours ahead is set exactly at now + 7,200,000 ms.
        assertEquals(now + 2 * HOUR, alarms.get(0).getTriggerAtMs());

        // send fires the alarm's PendingIntent as the AlarmManager would at that time.
        alarms.get(0).operation.send();
        Host.settle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(module.getTitle(), shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lecture"));

        // When the PendingIntent holds several intents, the last one is the screen shown on top.
        Intent[] opened = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        FragmentActivity detail = start(opened[opened.length - 1]);
        RecyclerView appointments = detail.findViewById(R.id.appointment_list);
        assertEquals("Lecture", ((TextView) appointments.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.appointment_title)).getText().toString());
    }

    @Test
    public void twoFiredRemindersEachOpenTheirOwnModule() throws Exception {
        createAppointment("Lecture", now + 3 * HOUR, RepetitionFrequency.NEVER, Reminder.createHourReminder(1));
        // module is switched so the second appointment belongs to the module with short title Math
        // I.
        module = Realm.getDefaultInstance().where(Module.class).equalTo("shortTitle", "Math I").findFirst();
        createAppointment("Exercise", now + 4 * HOUR, RepetitionFrequency.NEVER, Reminder.createHourReminder(1));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            alarm.operation.send();
        }
        Host.settle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        // Each notification's title must equal the title of the module its own intent opens, so
        // the two notifications cannot share one intent.
        for (Notification notification : shown) {
            Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
            Module opens = Realm.getDefaultInstance().where(Module.class).equalTo("localId",
                    opened[opened.length - 1].getStringExtra(ModuleDetailActivity.KEY_MODULE_LOCAL_ID)).findFirst();
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), opens.getTitle());
        }
    }

    @Test
    public void systemEventDeletedOutsideTheAppRemovesItsAppointment() throws Exception {
        Appointment appointment = createAppointment("Lecture", now + DAY, RepetitionFrequency.NEVER, null);
        createAppointment("Seminar", now + DAY, RepetitionFrequency.NEVER, null);
        // Deleted through the resolver, outside the app; after settling, only the appointment
        // linked to that event may be gone.
        app.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                appointment.getCalendarReferenceId()), null, null);
        Host.settle();
        assertEquals(Collections.singletonList("Seminar"), titles(storedAppointments()));
    }

    @Test
    public void startDropsAppointmentsWithoutEventAndTakesOverEventChanges() throws Exception {
        long event = insertEvent("Tutorial", now + DAY);
        ContentValues moved = new ContentValues();
        moved.put(CalendarContract.Events.TITLE, "Tutorial moved");
        moved.put(CalendarContract.Events.DTSTART, now + 2 * DAY);
        moved.put(CalendarContract.Events.DTEND, now + 2 * DAY + HOUR);
        // The event is changed before any appointment links to it, so only the app's start can
        // take the new title and time over.
        app.getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event), moved, null, null);
        Host.settle();
        try (AppointmentService service = new AppointmentService(app)) {
            service.create("Tutorial", event, module.getLocalId());
            // event + 100 is not among the events inserted here, so this appointment has no event.
            service.create("Gone", event + 100, module.getLocalId());
        }

        // The start must end on the dashboard, dropping Gone and taking over the moved title and
        // start.
        FragmentActivity dashboard = follow(start(new Intent(app, LaunchActivity.class)));
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals(Collections.singletonList("Tutorial moved"), titles(storedAppointments()));
        assertEquals(now + 2 * DAY, storedAppointments().get(0).getStartDate().getTime());
    }

    @Test
    public void rebootSetsTheRemindersOfARunningSeriesAgain() throws Exception {
        // The first occurrence was three hours past this time a week ago, so the next one is three
        // hours from now.
        long start = now - 7 * DAY + 3 * HOUR; // a weekly lecture that began last week
        createAppointment("Lecture", start, RepetitionFrequency.WEEKLY, Reminder.createHourReminder(1));
        AlarmManager manager = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            manager.cancel(alarm.operation); // a reboot clears all alarms
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        // The expected alarms are one hour before the occurrences 7 and 14 days after the start;
        // none may lie in the past, so the missed first one is not set again.
        assertTrue(alarmTimes().toString(), hasAlarmAt(daysLater(start, 7) - HOUR));
        assertTrue(hasAlarmAt(daysLater(start, 14) - HOUR));
        assertTrue(Stream.of(alarmTimes()).allMatch(time -> time > now));
    }

    @Test
    public void weekCalendarAddsAnAppointmentToTheChosenModule() throws Exception {
        FragmentActivity dashboard = follow(start(new Intent(app, LaunchActivity.class)));
        dashboard.findViewById(R.id.imageToogle).performClick();
        Host.settle();
        dashboard.findViewById(R.id.button_add_appointment).performClick(); // one group: no group choice
        // The selection screen is started for a result; the test builds it itself and hands its
        // result back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        FragmentActivity selection = start(request.intent);
        RecyclerView modules = selection.findViewById(R.id.module_list);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) modules.getAdapter();
        // The list holds other item types too, so the row is found by type and by its module.
        int row = Stream.range(0, adapter.getItemCount()).filter(i -> adapter.getItem(i) instanceof ModuleSelectionItem
                && ((ModuleSelectionItem) adapter.getItem(i)).getModule().equals(module)).findFirst().get();
        clickRow(selection, modules, row);
        assertTrue(selection.isFinishing());

        shadowOf(dashboard).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        Host.settle();
        choose(0); // create a new one
        FragmentActivity screen = follow(dashboard);
        assertTrue(screen instanceof AppointmentCreationActivity);
        editText(screen, R.string.pref_key_appointment_title, "Lab");
        save(screen);
        assertEquals(Collections.singletonList("Lab"), titles(module.getAppointments()));
    }

    private static void clickAddAppointment(FragmentActivity list) throws Exception {
        // The add button sits in the last row of the appointment list.
        RecyclerView rows = list.findViewById(R.id.appointment_list);
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.button).performClick();
        Host.settle();
    }

    /** On the linking screen, opens "My calendar" and waits until its list has the given rows. */
    private static RecyclerView openMyCalendar(FragmentActivity linking, int rows) throws Exception {
        // Row 3 is the entry the test takes for "My calendar"; the same list then shows the
        // calendar's events, which may arrive over several settles, so it waits up to 20 times for
        // the wanted row count.
        clickRow(linking, linking.findViewById(R.id.option_list), 3); // "My calendar"
        RecyclerView events = linking.findViewById(R.id.option_list);
        for (int i = 0; i < 20 && events.getAdapter().getItemCount() < rows; i++) {
            Host.settle();
        }
        return events;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private List<Long> alarmTimes() {
        return Stream.of(alarmManager().getScheduledAlarms()).map(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).collect(Collectors.toList());
    }

    /** Repeated dates come in whole seconds. */
    private boolean hasAlarmAt(long time) {
        // Integer division by 1000 compares whole seconds: 1,000,500 and 1,000,900 both give 1000.
        return Stream.of(alarmTimes()).anyMatch(alarm -> alarm / 1000 == time / 1000);
    }

    private static List<String> titles(List<Appointment> appointments) {
        return Stream.of(appointments).map(Appointment::getTitle).collect(Collectors.toList());
    }

    /** The same time of day the given number of days later (the repeat rules keep the local time). */
    private static long daysLater(long time, int days) {
        // Adds days in the default zone's calendar rather than multiples of DAY, so a
        // daylight-saving change keeps the local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }
}
