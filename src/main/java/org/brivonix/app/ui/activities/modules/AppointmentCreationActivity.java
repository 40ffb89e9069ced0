package org.brivonix.app.ui.activities.modules;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.AppointmentCreationFragment;

/**
 * Hosts the screen that creates an appointment of the module passed under LOCAL_MODULE_ID_KEY, or
 * edits the one passed under LOCAL_ID_EXISTING_APPOINTMENT. Saving and deleting are done by the
 * fragment; this activity only supplies the menu and forwards permission results to it.
 */
public class AppointmentCreationActivity extends BaseActivity {

    /** Key of the local id of the module the appointment belongs to. Required. */
    public static final String LOCAL_MODULE_ID_KEY = "LOCAL_MODULE_ID_KEY";
    /** Key of the local id of an appointment to edit. Without it a new appointment is created. */
    public static final String LOCAL_ID_EXISTING_APPOINTMENT = "LOCAL_ID_EXISTING_APPOINTMENT";

    private boolean isEditing;

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCloseAction();

        String moduleLocalId = getIntent().getStringExtra(LOCAL_MODULE_ID_KEY);
        if (moduleLocalId == null) {
            throw new IllegalArgumentException("AppointmentCreationActivity needs the local id of a module");
        }
        String appointmentLocalId = getIntent().getStringExtra(LOCAL_ID_EXISTING_APPOINTMENT);
        isEditing = appointmentLocalId != null;

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            AppointmentCreationFragment fragment = isEditing
                    ? AppointmentCreationFragment.newAdaptionInstance(moduleLocalId, appointmentLocalId)
                    : AppointmentCreationFragment.newCreationInstance(moduleLocalId);
            showFragment(getMainContentFrameId(), fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_appointment_creation, menu);
        // Only an existing appointment can be deleted. Both actions are handled by the fragment's
        // onOptionsItemSelected.
        menu.findItem(R.id.action_delete).setVisible(isEditing);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(getMainContentFrameId());
        if (fragment instanceof AppointmentCreationFragment) {
            ((AppointmentCreationFragment) fragment).onPermissionsRequested(requestCode, permissions, grantResults);
        }
    }
}
