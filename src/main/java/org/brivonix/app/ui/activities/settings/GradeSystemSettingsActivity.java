/*
 * Hosts the grade system settings screen: onCreate sets a layout with a container, titles the
 * screen from a string resource, places a new GradeSystemSettingsFragment in that container and
 * turns on the close action from BaseActivity.
 */
package org.brivonix.app.ui.activities.settings;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.GradeSystemSettingsFragment;

public class GradeSystemSettingsActivity extends BaseActivity {

    // LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_system_settings);
        setTitle(getString(R.string.pref_title_grade_system));
        showFragment(R.id.container, GradeSystemSettingsFragment.newInstance(), false, false);
        enableCloseAction();
    }

}
