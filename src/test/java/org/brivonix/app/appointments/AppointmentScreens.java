/*
 * Shared set-up and screen steps for the appointment tests under Robolectric. Before each test,
 * setUpHandbook starts the server once per process, empties the store, registers the calendar
 * provider anew and downloads handbook 5001, keeping the module titled "Introduction to
 * Programming" in module for createAppointment and openAppointmentList. The screen steps drive
 * views directly: start builds an activity, settles the main looper and lays the window out, and
 * clickRow, choose, enterText and save each end with Host.settle so posted work has run before the
 * test reads results. The dialog helpers act on ShadowDialog.getLatestDialog, so they must come
 * right after the tap that opened the dialog.
 */
package org.brivonix.app.appointments;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;

import org.brivonix.app.CalendarHost;
import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Reminder;
import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.logic.models.RepetitionFrequency;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Set-up and screen steps the appointment tests share: a downloaded handbook, the user's calendar. */
abstract class AppointmentScreens {

    /**
     * Millisecond lengths: HOUR is 3,600,000 and DAY 86,400,000; every appointment made here ends
     * one HOUR after its start.
     */
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;

    /**
     * Set anew before each test by setUpHandbook; a test may reassign module so later
     * createAppointment and openAppointmentList calls use another module.
     */
    Application app;
    long calendarId;
    Module module;

    @Before
    public void setUpHandbook() throws Exception {
        // The store is emptied before the download so findFirst on the title sees only this test's
        // modules, and register runs in every test because Robolectric forgets providers between
        // tests.
        Host.startServer();
        Host.clearStore();
        calendarId = CalendarHost.register();
        app = RuntimeEnvironment.getApplication();
        Host.download(5001);
        // findFirst gives null when no module has this title, and every helper that reads
        // module.getLocalId depends on it being found.
        module = Realm.getDefaultInstance().where(Module.class)
                .equalTo("title", "Introduction to Programming").findFirst();
    }

    /** Stored through the app's service, with a system event in the user's calendar. */
    Appointment createAppointment(String title, long start, RepetitionFrequency repeat, Reminder reminder) {
        // A null reminder gives an empty list rather than a list holding null.
        List<Reminder> reminders = new ArrayList<>();
        if (reminder != null) {
            reminders.add(reminder);
        }
        try (AppointmentService service = new AppointmentService(app)) {
            // The calendar id goes in as a string and a repeating appointment ends 60 days after
            // its start, start + 5,184,000,000 ms; NEVER uses the rule that does not repeat.
            return service.create(String.valueOf(calendarId), title, null, new Date(start),
                    new Date(start + HOUR), false, module.getLocalId(), reminders,
                    repeat == RepetitionFrequency.NEVER ? RepeatRule.neverRepeatingRule()
                            : new RepeatRule(repeat, new Date(start + 60 * DAY)), null);
        }
    }

    /** An event another calendar app wrote. */
    long insertEvent(String title, long start) {
        // Inserted without the sync-adapter query parameters that register uses, so it goes in as
        // an ordinary app's event; the new id is the last segment of the returned URI.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + HOUR);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return Long.parseLong(app.getContentResolver()
                .insert(CalendarContract.Events.CONTENT_URI, values).getLastPathSegment());
    }

    /** Titles of the system calendar's events (with "|" and the rule when they repeat). */
    List<String> systemEvents() {
        List<String> events = new ArrayList<>();
        // Reads the events of every calendar in the provider's order; a repeating event gives a
        // string such as "Lecture|" followed by its rule, so one regular expression can check
        // title and frequency.
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.RRULE}, null, null, null)) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0) + (cursor.isNull(1) ? "" : "|" + cursor.getString(1)));
            }
        }
        return events;
    }

    List<Appointment> storedAppointments() {
        // A query on Realm's default instance over every stored appointment; tests index it after
        // knowing how many they made.
        return Realm.getDefaultInstance().where(Appointment.class).findAll();
    }

    /** The module's appointments list, as a reminder opens it. */
    FragmentActivity openAppointmentList() throws Exception {
        // The tests expect row 1 of this list to be the first appointment and its last row to hold
        // the add button.
        return start(new Intent(app, ModuleDetailActivity.class)
                .putExtra(ModuleDetailActivity.KEY_MODULE_LOCAL_ID, module.getLocalId())
                .putExtra(ModuleDetailActivity.KEY_SHOW_APPOINTMENTS, true));
    }

    FragmentActivity start(Intent intent) throws Exception {
        // Any explicit intent works as long as its class is an Activity; the cast to
        // FragmentActivity fails for other screens. Settling before the layout lets posted work
        // fill the views first.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        layout(activity);
        return activity;
    }

    /** Starts the screen the given one started last. */
    FragmentActivity follow(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return start(next);
    }

    /** Lays the window out at its width, tall enough for every row of the screens here. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window never laid out has width 0, so 1080 is used; the fixed height of 2400 lets a
        // RecyclerView bind holders for all rows, which findViewHolderForAdapterPosition needs.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, 2400);
    }

    static void clickRow(Activity activity, RecyclerView list, int position) throws Exception {
        // The first layout makes the row's holder exist before the click; the second lets the list
        // rebind to what the click changed, so the next lookup by position sees the new rows.
        layout(activity);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
        layout(activity);
    }

    /** Taps the row of the given preference on the appointment screen. */
    static void clickPreference(FragmentActivity activity, Preference preference) throws Exception {
        RecyclerView list = preferenceScreen(activity).getListView();
        layout(activity);
        // getPreferenceAdapterPosition maps the preference to its row among the adapter's visible
        // items, which is not its index within its own group.
        clickRow(activity, list, ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference));
    }

    static PreferenceFragmentCompat preferenceScreen(FragmentActivity activity) {
        // Takes the first fragment, so the preference fragment must be the first one the screen
        // added.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
    }

    static <T extends Preference> T preference(FragmentActivity activity, int keyId) {
        // keyId is a string resource whose text is the key; T is cast unchecked, so a wrong type
        // fails at the caller.
        return preferenceScreen(activity).findPreference(activity.getString(keyId));
    }

    /** Picks an entry of the list dialog shown last. */
    static void choose(int index) throws Exception {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The view comes from the dialog's own adapter, and index serves as both position and id,
        // so the dialog's item listener runs as for a tap.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        Host.settle();
    }

    /** Types into the text dialog shown last and confirms. */
    static void enterText(String text) throws Exception {
        // The field with android.R.id.edit is the one the preference dialog binds, and the
        // positive button stores its text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    static void editText(FragmentActivity screen, int keyId, String text) throws Exception {
        clickPreference(screen, preference(screen, keyId));
        enterText(text);
    }

    static void save(FragmentActivity screen) throws Exception {
        // Clicks action_save through the shadow, so the options menu need not be opened first.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        Host.settle();
    }
}
