/*
 * Hosts a ModuleGroupAdaptionFragment for editing an existing module group. onCreate reads the
 * group's local id from the intent extra keyed by R.string.intent_key_model_localid and shows the
 * fragment in the main content frame. The toolbar reuses the menu resource of the group creation
 * screen.
 */
package org.brivonix.app.ui.activities.groups;

import android.os.Bundle;
import android.view.Menu;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.ModuleGroupAdaptionFragment;

public class ModuleGroupAdaptionActivity extends BaseActivity {

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCloseAction();
        showAdaptionFragment();
    }

    /**
     * Displays a {@link ModuleGroupAdaptionFragment} as the main content fragment.
     */
    private void showAdaptionFragment() {
        // Get the module group localID out of the Intent given from the ModuleGroupActivity.
        String modulGroup_localID_intent = getIntent().getStringExtra(this.getString(R.string.intent_key_model_localid));
        // getStringExtra returns null when the extra is absent, and that value goes to newInstance
        // unchanged.
        ModuleGroupAdaptionFragment adaptionFragment = ModuleGroupAdaptionFragment.newInstance(modulGroup_localID_intent);
        showFragment(getMainContentFrameId(), adaptionFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_module_group_creation, menu);
        // Returning true tells Android to display the inflated menu.
        return true;
    }
}
