/*
 * Hosts the your-career settings screen, reusing the grade system settings layout for its
 * container and taking its title from the your-career navigation string before adding the fragment
 * and the close action.
 */
package org.brivonix.app.ui.activities.settings;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.YourCareerSettingsFragment;

public class YourCareerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_system_settings);
        setTitle(getString(R.string.navigation_item_your_career));
        showFragment(R.id.container, YourCareerSettingsFragment.Companion.newInstance(), false, false);
        enableCloseAction();
    }

}
