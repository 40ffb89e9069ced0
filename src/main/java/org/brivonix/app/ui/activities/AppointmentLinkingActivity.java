/*
 * Lets the user link existing system calendar events to a module. onCreate loads the module named
 * by the intent extra, then shows the calendar picker or first asks for calendar read permission.
 * A granted permission shows the picker; a denied one shows a toast and finishes. Picking a
 * calendar pushes an event picker, and the events chosen there are linked to the module one by
 * one. Both services are opened in onCreate and closed in onDestroy.
 */
package org.brivonix.app.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.annimon.stream.Stream;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.SystemCalendarService;
import org.brivonix.app.logic.managers.PermissionManager;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.calendar_models.EventCalendar;
import org.brivonix.app.logic.models.calendar_models.SystemEvent;
import org.brivonix.app.ui.fragments.CalendarSelectionFragment;
import org.brivonix.app.ui.fragments.EventSelectionFragment;

public class AppointmentLinkingActivity extends BaseActivity
		implements CalendarSelectionFragment.OnCalendarSelectedListener, EventSelectionFragment.OnEventSelectionListener {

	private static final int CALENDAR_REQUEST_CODE = 11;

	private SystemCalendarService systemCalendarService;
	private ModuleService moduleService;

	private Module module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableCloseAction();

		systemCalendarService = new SystemCalendarService(this);
		moduleService = new ModuleService(this);

		// Must run after moduleService is created, since fetchArguments uses it to load the
		// module.
		fetchArguments();

		if (PermissionManager.isCalendarReadPermissionGranted(this)) {
			showContent();
		} else {
			PermissionManager.requestCalendarPermission(this, CALENDAR_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Ignores the result unless the lifecycle is at least STARTED, so the fragment transaction
		// in showContent is not committed while the activity is stopped.
		if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			return;
		}

		switch (requestCode) {
			case CALENDAR_REQUEST_CODE:

				// An empty grantResults array, as from a cancelled request, counts as a denial.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, getString(R.string.general_error_permission), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					showContent();
				}

				break;
			default:
				break;
		}
	}

	private void showContent() {
		showFragment(getMainContentFrameId(), CalendarSelectionFragment.newInstance());
	}

	private void fetchArguments() {
		String moduleId = getIntent().getStringExtra(getString(R.string.intent_key_model_localid));

		if (moduleId == null) {
			// A missing extra fails at once in onCreate, so a module is always looked up before
			// any event can be linked.
			throw new IllegalArgumentException("You must pass a module id to AppointmentLinking Activity in order to link its appointments");
		}

		module = moduleService.fetch(moduleId, Module.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (systemCalendarService != null) {
			systemCalendarService.close();
			systemCalendarService = null;
		}

		if (moduleService != null) {
			moduleService.close();
			moduleService = null;
		}
	}

	@Override
	protected boolean shouldInflateStandardEmptyLayout() {
		// True makes BaseActivity.onCreate inflate the layout from getLayoutId before any fragment
		// is shown here.
		return true;
	}

	@Override
	public void onCalendarSelected(EventCalendar eventCalendar) {
		// Adding to the back stack lets back return to the calendar list, and BaseActivity's
		// listener then swaps the close icon for a back arrow.
		showFragment(getMainContentFrameId(), EventSelectionFragment.newInstance(eventCalendar), true, true);
	}

	@Override
	public void onEventsSelected(List<SystemEvent> events) {
		linkSelectedEvents(events);
	}

	/**
	 * Each event is linked in its own service call; an empty list links nothing.
	 */
	private void linkSelectedEvents(List<SystemEvent> selectedEvents) {
		// Links every selected system event to this module
		Stream.of(selectedEvents)
				.forEach(eventCalendarEvent -> systemCalendarService.linkExistingEvent(module, eventCalendarEvent));
	}

}
