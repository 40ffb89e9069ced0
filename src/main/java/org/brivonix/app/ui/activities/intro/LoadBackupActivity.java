package org.brivonix.app.ui.activities.intro;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.LoadBackupFragment;
import org.brivonix.app.ui.fragments.RequestPasswordFragment;

/**
 * Restores a backup in two steps: RequestPasswordFragment asks for the email and requests the
 * password, then LoadBackupFragment takes the password and loads the backup.
 */
public class LoadBackupActivity extends BaseActivity {

    private LoadBackupFragment loadBackupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableCloseAction();

        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(getMainContentFrameId(), RequestPasswordFragment.newInstance());
        }
    }

    /**
     * Shows the password step for the given email. It goes on the back stack, so back returns to
     * the email step.
     */
    public void showLoadBackupFragment(String email) {
        loadBackupFragment = LoadBackupFragment.newInstance(email);
        showFragment(getMainContentFrameId(), loadBackupFragment, true, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // LoadBackupFragment asks for the calendar permission through this activity, so the result
        // is handed on to it.
        LoadBackupFragment fragment = getLoadBackupFragment();
        if (fragment != null) {
            fragment.onPermissionRequested(requestCode, permissions, grantResults);
        }
    }

    private LoadBackupFragment getLoadBackupFragment() {
        // After a recreation the field is empty, so the shown fragment is looked up instead.
        if (getSupportFragmentManager().findFragmentById(getMainContentFrameId()) instanceof LoadBackupFragment) {
            return (LoadBackupFragment) getSupportFragmentManager().findFragmentById(getMainContentFrameId());
        }
        return loadBackupFragment;
    }

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }
}
