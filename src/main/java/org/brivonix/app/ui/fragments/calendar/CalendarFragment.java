/*
 * Shows the user's non-hidden appointments in a calendar view, starts the create-or-link
 * appointment flow, and opens a module's detail screen behind an expanding rectangle animation.
 * The appointment flow chains several steps: the floating button opens a handbook group dialog,
 * which leads to ModuleSelectionActivity for a result, then to a dialog choosing between linking
 * and creating, then to the matching activity. Lifecycle methods share the view state: onCreate
 * reads the saved scroll origin and start date, onResume applies each one once and clears it, and
 * onStart reloads the appointments. Two local broadcast receivers, registered in onAttach and
 * removed in onDetach, keep the data current. One reloads the list and the button when the model
 * changes, and the other sets a flag that decides how the detail animation collapses on return.
 */
package org.brivonix.app.ui.fragments.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.AppointmentLinkingActivity;
import org.brivonix.app.ui.activities.calendar.ModuleSelectionActivity;
import org.brivonix.app.ui.activities.modules.AppointmentCreationActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.factories.ModuleDialogFactory;
import org.brivonix.app.ui.fragments.BaseFragment;
import org.brivonix.app.ui.views.animation.RectAnimationLayerView;
import org.brivonix.app.ui.views.appointment_calendar.AppointmentCalendarView;
import org.brivonix.app.util.ColorHelper;

public class CalendarFragment extends BaseFragment {

    private static final String BUNDLE_KEY_CALENDAR_ORIGIN_X = "BUNDLE_KEY_CALENDAR_ORIGIN_X";
    private static final String BUNDLE_KEY_CALENDAR_ORIGIN_Y = "BUNDLE_KEY_CALENDAR_ORIGIN_Y";
    private static final String BUNDLE_KEY_VISIBLE_START_DATE = "BUNDLE_KEY_VISIBLE_START_DATE";
    /**
     * Sentinel meaning no saved start date is pending. Any real epoch-millisecond value other than
     * -1 is treated as a date to restore.
     */
    private static final long DATE_UNDEFINED = -1;
    private static final int REQUEST_CODE_MODULE_SELECTION = 1;

    private AppointmentService appointmentService;
    private HandbookGroupService handbookGroupService;
    private AppointmentCalendarView appointmentCalendarView;
    private FloatingActionButton actionButton;
    private PointF calendarPosition;
    private View backgroundAnimView;
    private RectAnimationLayerView animationLayerView;
    private Module lastClickedModule;
    private ModelChangeReceiver modelChangeReceiver;
    private AppointmentChangeReceiver appointmentChangeReceiver;

    /**
     * Filled from saved state in onCreate, used once in onResume, and then reset to the sentinel
     * so later resumes do not jump back to it.
     */
    private long calendarStartDate = DATE_UNDEFINED;
    /**
     * Set by AppointmentChangeReceiver and read and cleared by the delayed collapse in
     * animateModuleClosing.
     */
    private boolean didAppointmentChange = false;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appointmentService = new AppointmentService(getActivity());
        handbookGroupService = new HandbookGroupService(getActivity());
        // Registers both services with the base fragment, which receives ownership of them.
        registerClosable(appointmentService, handbookGroupService);

        if (savedInstanceState != null) {
            // The origin is restored only when both coordinates are present. A bundle with just
            // one of the keys leaves calendarPosition null, so onResume keeps the view's default
            // origin.
            if (savedInstanceState.containsKey(BUNDLE_KEY_CALENDAR_ORIGIN_X) && savedInstanceState.containsKey(BUNDLE_KEY_CALENDAR_ORIGIN_Y)) {
                float x = savedInstanceState.getFloat(BUNDLE_KEY_CALENDAR_ORIGIN_X);
                float y = savedInstanceState.getFloat(BUNDLE_KEY_CALENDAR_ORIGIN_Y);
                calendarPosition = new PointF(x, y);
            }
            if (savedInstanceState.containsKey(BUNDLE_KEY_VISIBLE_START_DATE)) {
                calendarStartDate = savedInstanceState.getLong(BUNDLE_KEY_VISIBLE_START_DATE);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        backgroundAnimView = rootView.findViewById(R.id.view_animation_background);
        animationLayerView = rootView.findViewById(R.id.animationLayer);
        appointmentCalendarView = rootView.findViewById(R.id.appointmentCalendar);
        appointmentCalendarView.setOnAppointmentClickListener(this::showModuleDetailActivity);

        actionButton = rootView.findViewById(R.id.button_add_appointment);
        // Runs during view creation, so handbookGroupService must already exist. onCreate creates
        // it before this runs.
        updateActionButtonVisibility();
        actionButton.setOnClickListener(clickedView -> displayAddAppointmentDialog());
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // The origin is always saved. The start date is saved only when the view reports a first
        // visible day, so a missing date key later means no date restore.
        PointF origin = appointmentCalendarView.getCurrentOrigin();
        Calendar startDate = appointmentCalendarView.getFirstVisibleDay();
        savedState.putFloat(BUNDLE_KEY_CALENDAR_ORIGIN_X, origin.x);
        savedState.putFloat(BUNDLE_KEY_CALENDAR_ORIGIN_Y, origin.y);
        if (startDate != null) {
            savedState.putLong(BUNDLE_KEY_VISIBLE_START_DATE, startDate.getTimeInMillis());
        }
    }

    private void showModuleSelectionActivity(HandbookGroup group) {
        Intent intent = new Intent(getActivity(), ModuleSelectionActivity.class);
        intent.putExtra("HANDBOOKGROUP_LOCAL_ID", group.getLocalId());
        startActivityForResult(intent, REQUEST_CODE_MODULE_SELECTION);
    }

    /**
     * Returns the column count configured for the current orientation. The portrait setting is
     * used in portrait, and the landscape setting is used for any other orientation value.
     */
    private int getNumberOfVisibleDays() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT
                ? AppSettingsManager.getCalendarColumnsInPortrait(getActivity())
                : AppSettingsManager.getCalendarColumnsInLandscape(getActivity());
    }

    /**
     * Returns the opposite orientation's column count: the portrait setting in landscape and the
     * landscape setting otherwise. onResume uses it only when centring the restored start date.
     */
    private int getNumberOfVisibleDaysInverted() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AppSettingsManager.getCalendarColumnsInPortrait(getActivity())
                : AppSettingsManager.getCalendarColumnsInLandscape(getActivity());
    }

    private void displayAddAppointmentDialog() {
        // Only visible groups can be chosen here. The button itself is shown whenever any group
        // exists, so it can be visible while this list is empty, and that case ends in the error
        // dialog.
        List<HandbookGroup> handbookGroups = handbookGroupService.getAllVisible();
        if (handbookGroups.isEmpty()) {
            String dialogTitle =
                    getString(R.string.calendar_appointment_creation_failed_no_visible_handbook_title);
            String dialogMessage =
                    getString(R.string.calendar_appointment_creation_failed_no_visible_handbook_message);
            AlertDialogFactory.createErrorDialog(requireContext(), dialogTitle, dialogMessage).show();
            return;
        }

        // Choosing a group in the dialog calls showModuleSelectionActivity, which continues the
        // flow in onActivityResult.
        ModuleDialogFactory.createHandbookGroupSelectionDialog(
                requireActivity(), handbookGroups, this::showModuleSelectionActivity).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for the module selection request continues the flow. Cancelled
        // or unrelated results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MODULE_SELECTION) {
            ModuleDialogFactory.createAppointmentCreationDialog(
                    getActivity(),
                    linkExisting -> {
                        // The selected module id is read from the result intent only when the user
                        // answers the dialog. Both branches receive the same id under their own
                        // extra keys.
                        String moduleLocalId = intent.getStringExtra("SELECTED_MODULE_LOCAL_ID");
                        if (linkExisting) {
                            showAppointmentLinkingActivity(moduleLocalId);
                        } else {
                            showAppointmentCreationActivity(moduleLocalId);
                        }
                    }).show();
        }
    }

    private void showAppointmentLinkingActivity(String moduleLocalID) {
        Intent intent = new Intent(getActivity(), AppointmentLinkingActivity.class);
        intent.putExtra(getString(R.string.intent_key_model_localid), moduleLocalID);
        startActivity(intent);
    }

    private void showAppointmentCreationActivity(String moduleLocalID) {
        Intent intent = new Intent(getActivity(), AppointmentCreationActivity.class);
        intent.putExtra("LOCAL_MODULE_ID_KEY", moduleLocalID);
        startActivity(intent);
    }

    private void showModuleDetailActivity(Appointment appointment, RectF rect) {
        // Stored so that updateAnimationColor can colour both the expansion now and the later
        // collapse in onResume with this module's colour.
        lastClickedModule = appointment.getModule();
        updateAnimationColor();
        // The detail activity starts only in the expansion's completion callback, after the
        // rectangle has grown from the clicked appointment's bounds.
        animationLayerView.expand(
                rect,
                () -> {
                    Intent intent = new Intent(getActivity(), ModuleDetailActivity.class);
                    intent.putExtra("KEY_MODULE_LOCAL_ID", appointment.getModule().getLocalId());
                    // Uses the first term of the module, so the module must have at least one term
                    // or get(0) throws when the animation finishes.
                    intent.putExtra("KEY_TERM_LOCAL_ID", appointment.getModule().getTerms().get(0).getLocalId());
                    intent.putExtra("KEY_IS_CURRENT_TERM_AVAILABLE", false);
                    startActivity(intent);
                    // Replaces the default activity transition with a fade, so the expanded colour
                    // layer blends into the detail screen.
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                });
        // Fades the background in over the same duration as the expansion, and
        // animateModuleClosing fades it back out.
        backgroundAnimView.animate().setDuration(animationLayerView.getAnimationDuration()).alpha(1f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads appointments each time the fragment becomes visible, so changes made in other
        // screens appear after returning.
        appointmentCalendarView.setAppointments(getVisibleAppointments());
        appointmentCalendarView.notifyDatasetChanged();
    }

    private List<Appointment> getVisibleAppointments() {
        return Stream.of(appointmentService.getAll())
                .filter(appointment -> !appointment.isHidden())
                .collect(Collectors.toList());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, and the collapse starts after the
        // platform's medium animation delay.
        animateModuleClosing();

        // Resets the column count only when the configured value for the current orientation
        // differs from the view's value. This picks up settings changes and rotations.
        if (getNumberOfVisibleDays() != appointmentCalendarView.getNumberOfVisibleDays()) {
            appointmentCalendarView.setNumberOfVisibleDays(getNumberOfVisibleDays());
        }

        if (calendarPosition != null) {
            appointmentCalendarView.setOrigin(calendarPosition);
            calendarPosition = null;
        }

        // Centres the week on the saved first visible day. For example, a saved value of -1 is
        // skipped, and any other value is converted to a Date and shown once.
        if (calendarStartDate != DATE_UNDEFINED) {
            Date date = new Date(calendarStartDate);
            int visibleDays = getNumberOfVisibleDaysInverted();
            appointmentCalendarView.showWeekOfCenteredDate(date, visibleDays);
            calendarStartDate = DATE_UNDEFINED;
        }
    }

    private void animateModuleClosing() {
        new Handler()
                .postDelayed(
                        () -> {
                            updateAnimationColor();
                            // Collapses the expanded rectangle, passing true unless an appointment
                            // broadcast arrived while away, and uses an empty completion callback.
                            animationLayerView.collapse(
                                    !didAppointmentChange,
                                    () -> {

                                    });
                            backgroundAnimView.animate().setDuration(animationLayerView.getAnimationDuration()).alpha(0f);
                            // Clears the flag after it is consumed, so a later return from the
                            // detail screen collapses normally unless a new broadcast sets it
                            // again.
                            didAppointmentChange = false;
                        },
                        getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    private void updateAnimationColor() {
        // The colour is updated only for a module that is still present and valid. Otherwise the
        // layer keeps its previous colour.
        if (lastClickedModule != null && lastClickedModule.isValid()) {
            animationLayerView.setColor(ColorHelper.getModuleMediumColor(requireContext(), lastClickedModule));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both receivers are created here and stored in fields, so onDetach can unregister exactly
        // the same instances.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(
                        appointmentChangeReceiver = new AppointmentChangeReceiver(),
                        new IntentFilter(getString(R.string.broadcast_action_appointment_constellation_changed)));
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(
                        modelChangeReceiver = new ModelChangeReceiver(),
                        new IntentFilter(getString(R.string.broadcast_action_model_change)));
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach while getActivity still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modelChangeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(appointmentChangeReceiver);
        super.onDetach();
    }

    /**
     * Empties the displayed list without touching stored appointments. The next onStart or model
     * broadcast loads them again.
     */
    public void clearData() {
        appointmentCalendarView.setAppointments(new ArrayList<>());
        appointmentCalendarView.notifyDatasetChanged();
    }

    public void showWeekStartDayIfPossible() {
        // Callers may invoke this before onCreateView has assigned the view, and in that case
        // nothing happens.
        if (appointmentCalendarView != null) {
            appointmentCalendarView.showWeekStartDayIfPossible();
        }
    }

    private void updateActionButtonVisibility() {
        // Checks all groups, hidden ones included, to decide visibility: the button is gone only
        // when there are no groups at all.
        int buttonVisibility = handbookGroupService.getAll().isEmpty() ? View.GONE : View.VISIBLE;
        actionButton.setVisibility(buttonVisibility);
    }

    @Override
    public TrackedViewType getViewType() {
        // Reports no tracked view type for this screen.
        return null;
    }

    private class ModelChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On any model change broadcast, reloads the non-hidden appointments and rechecks
            // whether the add button should show.
            appointmentCalendarView.setAppointments(getVisibleAppointments());
            appointmentCalendarView.notifyDatasetChanged();
            updateActionButtonVisibility();
        }
    }

    private class AppointmentChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records that appointments changed. The flag takes effect in the next delayed
            // collapse in animateModuleClosing.
            CalendarFragment.this.didAppointmentChange = true;
        }
    }
}
