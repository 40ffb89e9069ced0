/*
 * Builds the preference-screen form that creates a new appointment for a module, or edits an
 * existing one, and saves it to a system calendar through AppointmentService. onCreate reads the
 * module and the optional appointment from the fragment arguments, fetches the device calendars
 * when read permission is granted, and looks up the preferences. onStart then fills the form from
 * the stored appointment or from defaults. The fields startDate, endDate, dateWithoutTime,
 * repeatsUntilDate and allDay hold the chosen values; the dialog callbacks update them and
 * onSaveInvoked reads them. Save and delete request calendar write permission when it is missing,
 * and onPermissionsRequested reruns the action once the request code comes back granted.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.AppointmentColor;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.Trackable;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.PermissionManager;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.Reminder;
import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.factories.CalendarDialogFactory;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.views.preferences.CustomPreference;
import org.brivonix.app.ui.views.preferences.EventCalenderListPreference;
import org.brivonix.app.ui.views.preferences.RepeatFrequencyPreference;
import org.brivonix.app.ui.views.preferences.color_preference.ColorPreference;
import org.brivonix.app.ui.views.preferences.reminders.ReminderPreferenceGroup;
import org.brivonix.app.util.CalendarHelper;
import org.brivonix.app.util.DateFormatter;
import org.brivonix.app.util.ListHelper;

/**
 * Runs in one of two modes, chosen by the factory method that built it: creation when only a
 * module id is passed, and editing when an appointment id is passed too. isEditing tells the modes
 * apart by whether existingAppointment was loaded.
 */
public class AppointmentCreationFragment extends AdvancedPreferenceFragment implements Trackable {

    /**
     * Bundle keys for the module id and the optional appointment id, which the factory methods
     * write and onCreate reads back.
     */
    private static final String LOCAL_ID_MODULE = "LOCAL_ID_MODULE";
    private static final String LOCAL_ID_EXISTING_APPOINTMENT = "LOCAL_ID_EXISTING_APPOINTMENT";
    /**
     * Request codes for the write-permission request, so that onPermissionsRequested can rerun
     * save or delete after the user answers.
     */
    private static final int REQUEST_CODE_INTENT_CALENDAR_EVENT_SAVE = 101;
    private static final int REQUEST_CODE_INTENT_CALENDAR_EVENT_DELETE = 102;

    /**
     * Number of months passed with startDate to CalendarHelper.addMonthsToDate to build the
     * default repeats-until date.
     */
    private static final int DEFAULT_REPEAT_UNTIL_FACTOR = 6;
    /**
     * One hour in milliseconds (3,600,000). It is the gap between the default start and end, and
     * between a newly picked start time and the end set after it.
     */
    private static final long ADDITIONAL_HOUR_FACTOR = DateUtils.HOUR_IN_MILLIS;

    private SwitchPreferenceCompat allDayPreference;
    private ColorPreference colorPreference;
    private ReminderPreferenceGroup reminderPreferenceGroup;
    private EventCalenderListPreference calendarsPreference;
    private EditTextPreference titlePreference;
    private EditTextPreference locationPreference;
    private RepeatFrequencyPreference repeatFrequencyPreference;
    private CustomPreference repeatsUntilPreference;
    private CustomPreference dayPreference;
    private CustomPreference startsPreference;
    private CustomPreference endsPreference;

    private AppointmentService appointmentService;
    private ModuleService moduleService;
    private PreferenceScreen preferenceScreen;

    private Date repeatsUntilDate;
    private boolean allDay = false;
    /**
     * The default start is the moment the fragment is created and the default end is one hour
     * later; a start at 14:05 gives an end at 15:05.
     */
    private Date startDate = new Date(System.currentTimeMillis());
    private Date endDate = new Date(startDate.getTime() + ADDITIONAL_HOUR_FACTOR);
    /**
     * Day chosen in the day row. getDateOnSelectedDay moves picked times onto this day.
     */
    private Date dateWithoutTime = new Date();
    private org.brivonix.app.logic.models.Module module;
    /**
     * Non-null only in editing mode, and isEditing depends on that.
     */
    private Appointment existingAppointment;
    /**
     * Non-null after onCreate: fetchCalendars replaces a null result with an empty list, and the
     * no-permission branch assigns an empty list.
     */
    private List<EventCalendar> eventCalendars;
    private DateFormat dayFormat, timeFormat;

    /**
     * Only the module id goes into the arguments, so existingAppointment stays null and the screen
     * opens in creation mode.
     */
    public static AppointmentCreationFragment newCreationInstance(String localIdModule) {
        AppointmentCreationFragment fragment = new AppointmentCreationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOCAL_ID_MODULE, localIdModule);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both ids go into the arguments; onCreate loads the appointment by its id and switches the
     * title and the values to editing.
     */
    public static AppointmentCreationFragment newAdaptionInstance(String localIdModule,
        String localIdAppointment) {
        AppointmentCreationFragment fragment = new AppointmentCreationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOCAL_ID_MODULE, localIdModule);
        bundle.putString(LOCAL_ID_EXISTING_APPOINTMENT, localIdAppointment);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Setup order matters. The appointment must be loaded before the title is chosen, and the
     * calendars and appointment must be known before setUpPreferences fills the calendar list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPaddingDeactivated(true);
        addPreferencesFromResource(R.xml.pref_appointment_creation);
        setHasOptionsMenu(true);
        timeFormat = DateFormatter.getLocalTimeFormat(getActivity());
        dayFormat = DateFormatter.getLocalDateFormat(getActivity());
        appointmentService = new AppointmentService(getActivity());
        String localIdAppointment = getArguments().getString(LOCAL_ID_EXISTING_APPOINTMENT);
        if (localIdAppointment != null) {
            existingAppointment = appointmentService.fetch(localIdAppointment, Appointment.class);
        }
        getActivity().setTitle(
            getString(isEditing() ? R.string.appointment_creation_editing_screen_title :
                R.string.appointment_creation_screen_title));
        moduleService = new ModuleService(getActivity());
        String localIdModule = getArguments().getString(LOCAL_ID_MODULE);
        module = moduleService.fetch(localIdModule, org.brivonix.app.logic.models.Module.class);
        // Initial repeat end; onStart overwrites it through loadDefaultValues or
        // loadExistingAppointmentValues.
        repeatsUntilDate = CalendarHelper.addMonthsToDate(DEFAULT_REPEAT_UNTIL_FACTOR, startDate);
        // Without read permission a request is started and the list stays empty; the answer is
        // handled in onPermissionsRequested, which rebuilds the calendar list when granted.
        if (PermissionManager.isCalendarReadPermissionGranted(getActivity())) {
            fetchCalendars();
            // An empty list leaves nothing to choose, so an error dialog warns the user while the
            // form still loads.
            if (eventCalendars.isEmpty()) {
                AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.OtherError,
                    getString(R.string.appointment_creation_screen_no_calendars_error_message))
                    .show();
            }
        } else {
            PermissionManager.requestCalendarReadPermission(getActivity());
            eventCalendars = new ArrayList<>();
        }
        // Must come last: setUpCalenderPreferences reads eventCalendars and, when editing,
        // existingAppointment.
        setUpPreferences();
    }

    /**
     * Looks up every preference by its key from R.xml.pref_appointment_creation and keeps a
     * reference to it in a field. Most are also handed to registerChangeablePreference.
     */
    private void setUpPreferences() {
        preferenceScreen = (PreferenceScreen) findPreference(
            getString(R.string.pref_key_appointment_screen));
        registerChangeablePreference(preferenceScreen);

        titlePreference = (EditTextPreference) findPreference(
            getString(R.string.pref_key_appointment_title));
        registerChangeablePreference(titlePreference);

        locationPreference = (EditTextPreference) findPreference(
            getString(R.string.pref_key_appointment_location));
        registerChangeablePreference(locationPreference);

        calendarsPreference = (EventCalenderListPreference) findPreference(
            getString(R.string.pref_key_appointment_calendars));
        registerChangeablePreference(calendarsPreference);

        // Fills the calendar list's entries and initial value, fetching the calendars once more.
        setUpCalenderPreferences();

        dayPreference = (CustomPreference) findPreference(
            getString(R.string.pref_key_appointment_day));
        registerChangeablePreference(dayPreference);
        // Day, start, end and repeats-until work by click. Each click is forwarded to
        // onRegisteredPreferenceChanged with a null value, and that method opens the matching
        // dialog.
        dayPreference.setOnPreferenceClickListener(
            preference -> onRegisteredPreferenceChanged(preference, null));

        startsPreference = (CustomPreference) findPreference(
            getString(R.string.pref_key_appointment_starts));
        registerChangeablePreference(startsPreference);
        startsPreference.setOnPreferenceClickListener(
            preference -> onRegisteredPreferenceChanged(preference, null));

        endsPreference = (CustomPreference) findPreference(
            getString(R.string.pref_key_appointment_ends));
        registerChangeablePreference(endsPreference);
        endsPreference.setOnPreferenceClickListener(
            preference -> onRegisteredPreferenceChanged(preference, null));

        repeatFrequencyPreference = (RepeatFrequencyPreference) findPreference(
            getString(R.string.pref_key_appointment_repeat));
        // Shows the repeats-until row only while the chosen rule repeats, and resets it to six
        // months after startDate each time a repeating rule is picked. The lambda reads
        // repeatsUntilPreference only when it runs, so assigning that field just below is enough.
        repeatFrequencyPreference.setOnRRuleChangeListener(repeatRule -> {
            if (repeatRule.isRepeating()) {
                setDefaultRepeatsUntilValue();
                preferenceScreen.addPreference(repeatsUntilPreference);
            } else {
                preferenceScreen.removePreference(repeatsUntilPreference);
            }
        });

        repeatsUntilPreference = (CustomPreference) findPreference(
            getString(R.string.pref_key_appointment_repeat_until));
        repeatsUntilPreference.setOnPreferenceClickListener(
            preference -> onRegisteredPreferenceChanged(preference, null));

        allDayPreference = (SwitchPreferenceCompat) findPreference(
            getString(R.string.pref_key_appointment_all_day));
        registerChangeablePreference(allDayPreference);

        // Not registered; onSaveInvoked reads the reminders straight from the group.
        reminderPreferenceGroup = (ReminderPreferenceGroup) findPreference(
            getString(R.string.pref_key_appointment_reminders));

        colorPreference = (ColorPreference) findPreference(
            getString(R.string.pref_key_appointment_color));
        registerChangeablePreference(colorPreference);
    }

    /**
     * Fills the form on every start, after onCreate has looked up all the preferences.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadValues();
    }

    private void loadValues() {
        if (isEditing()) {
            loadExistingAppointmentValues();
        } else {
            loadDefaultValues();
        }
    }

    /**
     * Copies the stored appointment into both the state fields and the preference texts. All-day
     * appointments show start and end as days and hide the day row. Timed ones show times, and the
     * day row shows the date part of the start.
     */
    private void loadExistingAppointmentValues() {
        allDayPreference.setChecked(existingAppointment.getAllDay());
        colorPreference.setSelectedColor(existingAppointment.getColor());
        startDate = existingAppointment.getStartDate();
        endDate = existingAppointment.getEndDate();
        repeatsUntilDate = existingAppointment.getRepeatRule().getRepeatUntilDate();
        allDay = existingAppointment.getAllDay();
        dateWithoutTime = CalendarHelper.getDateWithoutTime(startDate);
        if (existingAppointment.getAllDay()) {
            preferenceScreen.removePreference(dayPreference);
            setPreferenceValue(startsPreference,
                dayFormat.format(existingAppointment.getStartDate()));
            setPreferenceValue(endsPreference,
                dayFormat.format(existingAppointment.getEndDate()));
        } else {
            setPreferenceValue(startsPreference,
                String.valueOf(timeFormat.format(existingAppointment.getStartDate())));
            setPreferenceValue(endsPreference,
                String.valueOf(timeFormat.format(existingAppointment.getEndDate())));
        }
        // The repeats-until row is added for a repeating rule and removed further down for a
        // non-repeating one, so its visibility matches the stored rule.
        if (existingAppointment.getRepeatRule().isRepeating()) {
            preferenceScreen.addPreference(repeatsUntilPreference);
        }
        setPreferenceValue(locationPreference, existingAppointment.getLocation());
        repeatFrequencyPreference.setSelectedRepeatRule(existingAppointment.getRepeatRule());
        setPreferenceValue(titlePreference, existingAppointment.getTitle());
        // A stored rule may have no until date, and then the row's text is left as it was.
        if (repeatsUntilDate != null) {
            setPreferenceValue(repeatsUntilPreference, dayFormat.format(repeatsUntilDate));
        }
        if (!existingAppointment.getRepeatRule().isRepeating()) {
            preferenceScreen.removePreference(repeatsUntilPreference);
        }
        setPreferenceValue(dayPreference, dayFormat.format(dateWithoutTime));

        if (existingAppointment.getAllDay()) {
            preferenceScreen.removePreference(dayPreference);
        }
        reminderPreferenceGroup.setReminders(existingAppointment.getReminders());
        // When the appointment's calendar cannot be written, the event fields become read-only;
        // color and reminders stay editable.
        disablePreferencesOfLinkedAppointment(isCurrentSelectedCalendarIsWritable());
    }

    /**
     * Returns false only when a calendar whose id, as a string, equals the list's current value
     * lacks write permission. A null or unknown value counts as writable. Id 7 matches the value
     * "7".
     */
    private boolean isCurrentSelectedCalendarIsWritable() {
        boolean writable = true;
        for (EventCalendar calendar : eventCalendars) {
            if (String.valueOf(calendar.getId()).equals(calendarsPreference.getValue())) {
                if (!calendar.hasWritePermission()) {
                    writable = false;
                }
            }
        }
        return writable;
    }

    /**
     * Passing true enables, and false disables, every field that describes the calendar event
     * itself; color and reminders are not touched.
     */
    private void disablePreferencesOfLinkedAppointment(boolean shouldActivate) {
        titlePreference.setEnabled(shouldActivate);
        locationPreference.setEnabled(shouldActivate);
        allDayPreference.setEnabled(shouldActivate);
        dayPreference.setEnabled(shouldActivate);
        startsPreference.setEnabled(shouldActivate);
        endsPreference.setEnabled(shouldActivate);
        repeatFrequencyPreference.setEnabled(shouldActivate);
        repeatsUntilPreference.setEnabled(shouldActivate);
        calendarsPreference.setEnabled(shouldActivate);
    }

    /**
     * Prefills a new appointment. The color comes from the module's most recently recolored
     * appointment, the title from the module title, and the start and end times from startDate and
     * endDate.
     */
    private void loadDefaultValues() {
        colorPreference.setSelectedColor(
            getLastUpdatedAppointmentColor(module.getAppointments()));
        allDayPreference.setChecked(false);
        setPreferenceValue(titlePreference, module.getTitle());
        locationPreference
            .setSummary(getString(R.string.appointment_creation_screen_location_summary));
        setDefaultRepeatsUntilValue();
        // The day row shows the current date one minute ahead; dateWithoutTime itself is not
        // changed here.
        setPreferenceValue(dayPreference, String
            .valueOf(dayFormat.format(new Date(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS))));
        setPreferenceValue(startsPreference, timeFormat.format(startDate));
        setPreferenceValue(endsPreference, timeFormat.format(endDate));
        // Hides repeats-until unless the repeat preference already holds a repeating rule.
        if (!repeatFrequencyPreference.getSelectedRepeatRule().isRepeating()) {
            preferenceScreen.removePreference(repeatsUntilPreference);
        }
    }

    /**
     * Sorts by colorUpdatedDate, newest first, counting a missing date as 0, and returns the first
     * appointment's color. With updates at 500 and 900 ms, the 900 one wins. An empty list gives
     * null.
     */
    private AppointmentColor getLastUpdatedAppointmentColor(List<Appointment> appointments) {
        Appointment newestAppointment = Stream.of(appointments)
            .sorted((lhs, rhs) -> {
                Date lhsColorUpdatedDate = lhs.getColorUpdatedDate();
                Date rhsColorUpdatedDate = rhs.getColorUpdatedDate();
                long lhsLong = 0;
                if (lhsColorUpdatedDate != null) {
                    lhsLong = lhs.getColorUpdatedDate().getTime();
                }
                long rhsLong = 0;
                if (rhsColorUpdatedDate != null) {
                    rhsLong = rhs.getColorUpdatedDate().getTime();
                }
                if (lhsLong > rhsLong) {
                    return -1;
                }
                if (rhsLong > lhsLong) {
                    return 1;
                }
                return 0;
            })
            .findFirst()
            .orElse(null);
        return newestAppointment != null ? newestAppointment.getColor() : null;
    }

    /**
     * Titles become the entries and string ids become the entry values. Both are built from the
     * same list in the same order, so index i of each refers to the same calendar.
     */
    private void setUpCalenderPreferences() {
        fetchCalendars();
        calendarsPreference.setEventCalendars(eventCalendars);
        // With no calendars the list is disabled.
        calendarsPreference.setEnabled(eventCalendars.size() != 0);
        CharSequence[] entries = Stream.of(eventCalendars)
            .map(EventCalendar::getTitle)
            .collect(Collectors.toList())
            .toArray(new CharSequence[0]);
        calendarsPreference.setEntries(entries);
        CharSequence[] entryValues = Stream.of(eventCalendars)
            .map(calendar -> String.valueOf(calendar.getId()))
            .collect(Collectors.toList())
            .toArray(new CharSequence[0]);
        calendarsPreference.setEntryValues(entryValues);
        // A new appointment defaults to the first writable calendar; if none is writable, no value
        // is set.
        if(!isEditing()){
            for(EventCalendar calendar : eventCalendars) {
                if(calendar.hasWritePermission()) {
                    setPreferenceValue(calendarsPreference,String.valueOf(calendar.getId()));
                    break;
                }
            }
        } else {
            // Editing selects the calendar the appointment is stored in.
            setPreferenceValue(calendarsPreference, existingAppointment.getCalendarId());
        }
    }

    /**
     * Resets the repeat end to six months after the current startDate and shows it as a day.
     */
    private void setDefaultRepeatsUntilValue() {
        repeatsUntilDate = CalendarHelper.addMonthsToDate(DEFAULT_REPEAT_UNTIL_FACTOR, startDate);
        setPreferenceValue(repeatsUntilPreference, dayFormat.format(repeatsUntilDate));
    }

    /**
     * Stores a repeat end the user picked and shows it as a day.
     */
    private void setRepeatsUnitValue(Date repeatUntil) {
        repeatsUntilDate = repeatUntil;
        setPreferenceValue(repeatsUntilPreference, dayFormat.format(repeatUntil));
    }

    private boolean isEditing() {
        return existingAppointment != null;
    }

    /**
     * Handles the answer to the permission requests this screen starts. An empty result array
     * closes the screen at once. For each known code, any denial closes the screen. Otherwise code
     * 2 rebuilds the calendar list, and the save and delete codes rerun their action.
     */
    public void onPermissionsRequested(int requestCode, String permissions[],
        int[] grantResults) {
        if (grantResults.length == 0) {
            Toast.makeText(getActivity(), getString(R.string.general_error_permission),
                Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // Request code of the calendar read permission
        if (requestCode == 2) {
            if (!allCalenderPermissionsGranted(grantResults)) {
                Toast.makeText(getActivity(), getString(R.string.general_error_permission),
                    Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                setUpCalenderPreferences();
            }
        }
        if (requestCode == REQUEST_CODE_INTENT_CALENDAR_EVENT_SAVE) {
            if (!allCalenderPermissionsGranted(grantResults)) {
                Toast.makeText(getActivity(), getString(R.string.general_error_permission),
                    Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                onSaveInvoked();
            }
        }
        if (requestCode == REQUEST_CODE_INTENT_CALENDAR_EVENT_DELETE) {
            if (!allCalenderPermissionsGranted(grantResults)) {
                Toast.makeText(getActivity(), getString(R.string.general_error_permission),
                    Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                onDeleteInvoked();
            }
        }
    }

    /**
     * Dispatches on the preference that fired. The start, end, day and repeats-until branches open
     * dialogs whose callbacks update the state fields. Only the all-day and start branches return
     * true; every other path reaches the final return false.
     */
    @Override
    boolean onRegisteredPreferenceChanged(Preference preference, Object o) {
        if (preference == allDayPreference) {
            if (allDayPreference.isChecked()) {
                setPreferenceValue(startsPreference, timeFormat.format(startDate));
                setPreferenceValue(endsPreference, timeFormat.format(endDate));
                allDay = false;
                preferenceScreen.addPreference(dayPreference);
            } else {
                setPreferenceValue(startsPreference, dayFormat.format(startDate));
                setPreferenceValue(endsPreference, dayFormat.format(endDate));
                allDay = true;
                preferenceScreen.removePreference(dayPreference);
            }
            setPreferenceValue(preference, "");
            return true;
        }
        if (preference == startsPreference) {
            if (allDay) {
                showDateDialog(startDate, date -> {
                    startDate = date;
                    setPreferenceValue(startsPreference, dayFormat.format(startDate));
                });
            } else {
                // A picked start time is moved onto the selected day and the end is reset to one
                // hour later, so 09:30 gives an end of 10:30.
                showTimeDialog(startDate, date -> {
                    startDate = getDateOnSelectedDay(date);
                    endDate = new Date(startDate.getTime() + ADDITIONAL_HOUR_FACTOR);
                    setPreferenceValue(startsPreference, timeFormat.format(startDate));
                    setPreferenceValue(endsPreference, timeFormat.format(endDate));
                });
            }
            return true;
        }
        if (preference == endsPreference) {
            if (allDay) {
                showDateDialog(endDate, date -> {
                    endDate = date;
                    setPreferenceValue(endsPreference, dayFormat.format(endDate));
                });
            } else {
                showTimeDialog(endDate, date -> {
                    endDate = getDateOnSelectedDay(date);
                    setPreferenceValue(endsPreference, timeFormat.format(endDate));
                });
            }
        }
        // dateWithoutTime must be assigned before start and end are moved, because
        // getDateOnSelectedDay reads it.
        if (preference == dayPreference) {
            showDateDialog(startDate, date -> {
                setPreferenceValue(dayPreference, dayFormat.format(date));
                dateWithoutTime = date;
                startDate = getDateOnSelectedDay(startDate);
                endDate = getDateOnSelectedDay(endDate);
            });
        }
        if (preference == repeatsUntilPreference) {
            // If no date comes back, the repeat end falls back to six months after startDate.
            showDateDialog(repeatsUntilDate, repeatsUntilDate -> {
                if (repeatsUntilDate != null) {
                    setRepeatsUnitValue(repeatsUntilDate);
                } else {
                    setDefaultRepeatsUntilValue();
                }
            });
        }
        // Here o is the EventCalendar chosen in the list, and its id is stored as a string value.
        if (preference == calendarsPreference) {
            setPreferenceValue(calendarsPreference, String.valueOf(((EventCalendar) o).getId()));
        }
        return false;
    }

    /**
     * Collects the form and checks the required fields. It then creates or updates the
     * appointment, broadcasts the change and closes the activity.
     */
    private void onSaveInvoked() {
        String title = titlePreference.getText();
        String location = locationPreference.getText();
        String localIdCalendar = calendarsPreference.getValue();
        String localIdModule = module.getLocalId();
        List<Reminder> reminders = reminderPreferenceGroup.getReminders();
        // Null entries are removed from the group's reminder list before it is saved.
        ListHelper.removeAllNullObjects(reminders);
        // The picked rule is given repeatsUntilDate whether or not it repeats.
        RepeatRule repeatRule = repeatFrequencyPreference.getSelectedRepeatRule()
            .withUntilDate(repeatsUntilDate);
        AppointmentColor selectedColor = colorPreference.getSelectedColor();
        // With no color chosen, editing keeps the stored color, while creation passes null on.
        if(selectedColor == null && existingAppointment != null) {
            selectedColor = existingAppointment.getColor();
        }
        // Location may be null; title, start, end and calendar are required.
        if (title == null || startDate == null || endDate == null || localIdCalendar == null) {
            AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.EmptyInput, null).show();
            return;
        }
        // Missing permission only starts the request, and onPermissionsRequested calls this method
        // again with the save code once it is granted.
        if (!PermissionManager.isCalendarWritePermissionGranted(getActivity())) {
            PermissionManager.requestCalendarWritePermission(getActivity(),
                REQUEST_CODE_INTENT_CALENDAR_EVENT_SAVE);
        } else {
            if (isEditing()) {
                appointmentService
                    .updateAppointment(existingAppointment, title, location, startDate,
                        endDate, allDay, existingAppointment.getCalendarReferenceId(),
                        localIdCalendar, reminders, repeatRule, selectedColor);
            } else {
                appointmentService.create(localIdCalendar, title, location, startDate, endDate,
                    allDay, localIdModule, reminders, repeatRule, selectedColor);
            }
            // Sends the appointment-changed local broadcast before the activity closes.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent(
                    getString(R.string.broadcast_action_appointment_constellation_changed)));
            getActivity().finish();
        }
    }

    /**
     * Returns the given date moved to the year and day-of-year of dateWithoutTime through
     * CalendarHelper.getDateOnDay.
     */
    public Date getDateOnSelectedDay(Date date) {
        Calendar calendar = CalendarHelper.toCalendar(dateWithoutTime);
        return CalendarHelper
            .getDateOnDay(date, calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Works in editing mode only; creation mode throws. For a read-only calendar, the
     * linked-delete dialog's first option deletes with flag false, and any choice closes the
     * screen. Otherwise write permission is required first, and then options 0 and 1 delete with
     * flag false or true.
     */
    private void onDeleteInvoked() {
        if (isEditing()) {
            if (!isCurrentSelectedCalendarIsWritable()) {
                ModuleDialogFactory.createLinkedAppointmentDeleteOptionsDialog(getActivity(), (dialogInterface, i) -> {
                    if (i == 0) {
                        appointmentService.delete(existingAppointment, false);
                    }
                    getActivity().finish();
                }, null).show();
            } else {
                if (!PermissionManager.isCalendarWritePermissionGranted(getActivity())) {
                    PermissionManager.requestCalendarWritePermission(getActivity(),
                        REQUEST_CODE_INTENT_CALENDAR_EVENT_DELETE);
                } else {
                    ModuleDialogFactory.createAppointmentDeleteOptionsDialog(getActivity(), (dialogInterface, i) -> {
                        switch (i) {
                            case 0:
                                appointmentService.delete(existingAppointment, false);
                                break;
                            case 1:
                                appointmentService.delete(existingAppointment, true);
                                break;
                        }
                        getActivity().finish();
                    }, null).show();
                }
            }
        } else {
            throw new IllegalStateException(
                "Not in editing mode. Cannot delete any appointment then.");
        }
    }

    /**
     * The service result may be null, and it is replaced with an empty list so callers can iterate
     * without checks.
     */
    private void fetchCalendars() {
        eventCalendars = appointmentService.fetchAllSystemCalendars();
        if (eventCalendars == null) {
            eventCalendars = new ArrayList<>();
        }
    }

    /**
     * Turns the picked hour and minute into a Date with CalendarHelper.getDateFromTimeValues;
     * callers then move it onto the selected day.
     */
    private void showTimeDialog(Date dateToInitialize, DatePickedCallback callback) {
        CalendarDialogFactory.createTimeDialog(getActivity(), dateToInitialize,
            (timePicker, hour, minute) -> callback
                .onDatePicked(CalendarHelper.getDateFromTimeValues(hour, minute))).show();
    }

    /**
     * Turns the picked year, month and day into a Date with CalendarHelper.getDateFromDateValues
     * before calling the callback.
     */
    private void showDateDialog(Date dateToInitialize, DatePickedCallback callback) {
        CalendarDialogFactory.createDateDialog(getActivity(), dateToInitialize,
            (datePicker, year, month, day) -> callback
                .onDatePicked(CalendarHelper.getDateFromDateValues(year, month, day))).show();
    }

    /**
     * True when no entry is PERMISSION_DENIED. An empty array also gives true, which is why
     * onPermissionsRequested handles that case first.
     */
    private boolean allCalenderPermissionsGranted(int[] grantResults) {
        boolean result = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Closes each service that is still open and clears its field, so a repeated close is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appointmentService != null) {
            appointmentService.close();
            appointmentService = null;
        }
        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }
    }

    /**
     * The save and delete items start the same flows that onPermissionsRequested reruns after a
     * permission request.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                onSaveInvoked();
                return true;
            case R.id.action_delete:
                onDeleteInvoked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reports this screen to analytics as a user detail view.
     */
    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }

    /**
     * Shared by the time and date dialogs, so every caller gets back a single Date.
     */
    private interface DatePickedCallback {

        void onDatePicked(Date date);
    }
}
