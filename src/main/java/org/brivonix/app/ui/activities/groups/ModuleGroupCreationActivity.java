/*
 * Hosts a ModuleGroupCreationFragment for building a new module group inside a handbook group. The
 * handbook group's local id comes in the intent under LOCAL_ID_HANDBOOKGROUP and is handed to the
 * fragment, which is shown in the main content frame. The toolbar reuses the menu of the group
 * adaption screen.
 */
package org.brivonix.app.ui.activities.groups;

import android.os.Bundle;
import android.view.Menu;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.ModuleGroupCreationFragment;
import org.brivonix.app.ui.views.ModuleSelectionView;

public class ModuleGroupCreationActivity extends BaseActivity implements
        ModuleSelectionView.OnSelectionChangeListener {

    /** Key to pass HandbookGroup ID in intent extras. */
    public static final String LOCAL_ID_HANDBOOKGROUP = "LOCAL_ID_HANDBOOKGROUP";

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCloseAction();
        showCreationFragment();
    }

    /**
     * Displays a {@link ModuleGroupCreationFragment} as the main content fragment.
     */
    private void showCreationFragment() {
        // getStringExtra yields null if the caller did not set LOCAL_ID_HANDBOOKGROUP.
        String handbookGroupLocalId = getIntent().getStringExtra(LOCAL_ID_HANDBOOKGROUP);
        ModuleGroupCreationFragment creationFragment = ModuleGroupCreationFragment.newInstance(handbookGroupLocalId);
        showFragment(getMainContentFrameId(), creationFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_module_group_creation, menu);
        // Returning true makes Android display the inflated menu.
        return true;
    }

    /**
     * The body is empty, so a selection change reaching this activity changes nothing here.
     */
    @Override
    public void onSelectionChanged() {

    }
}
