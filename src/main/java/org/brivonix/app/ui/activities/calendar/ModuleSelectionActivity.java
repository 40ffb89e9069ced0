/*
 * Lets the user pick one module from the terms of a handbook group and returns that module's local
 * id to the caller. The group's local id arrives in the intent under HANDBOOKGROUP_LOCAL_ID.
 * onCreate configures the selection view with a filter that hides module groups and with a change
 * listener, then calls loadTerms to fill the view with the group's terms. When the selection
 * changes and is not empty, finishWithSelectedModuleResult sets a RESULT_OK intent and closes the
 * screen.
 */
package org.brivonix.app.ui.activities.calendar;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.views.ModuleSelectionView;

/**
 * Allows a user to select a module from a specific handbookGroup.
 *
 */
public class ModuleSelectionActivity extends BaseActivity {

    /**
     * Intent extra key the caller fills with the handbook group's local id; loadTerms reads it.
     */
    public static final String HANDBOOKGROUP_LOCAL_ID = "HANDBOOKGROUP_LOCAL_ID";
    /**
     * Result extra key under which the chosen module's local id is sent back to the caller.
     */
    public static final String SELECTED_MODULE_LOCAL_ID = "SELECTED_MODULE_LOCAL_ID";

    private ModuleSelectionView moduleSelectionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_module_selection;
    }

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCloseAction();
        setTitle(R.string.calendar_module_selection_title);
        moduleSelectionView = (ModuleSelectionView)findViewById(R.id.view_module_selection);
        // Only allow to select single modules and no module groups.
        moduleSelectionView.setModuleVisibilityEvaluator(module -> !module.isModuleGroup());
        // Every selection change tries to finish the screen, so the first non-empty selection ends
        // it.
        moduleSelectionView.setOnSelectionChangeListener(() -> finishWithSelectedModuleResult());
        loadTerms();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first start, so returning to this screen reports the
        // DIRECTORY view again.
        AnalyticsContext.getDefaultTracker(this).onViewStarted(() -> TrackedViewType.DIRECTORY);
    }

    private void loadTerms() {
        String handbookGroupLocalId = getIntent().getStringExtra(HANDBOOKGROUP_LOCAL_ID);
        // Try-with-resources closes the service when the block ends, which is after the view has
        // received the terms.
        try (HandbookGroupService handbookGroupService = new HandbookGroupService(this)) {
            HandbookGroup handbookGroup = handbookGroupService.fetch(handbookGroupLocalId, HandbookGroup.class);
            moduleSelectionView.load(handbookGroup.getTerms());
        }
    }

    /**
     * Computes the selected module and sets an intent as activity result with the selected module as extra.
     */
    private void finishWithSelectedModuleResult() {
        List<Module> selectedModules = moduleSelectionView.getSelectedModules();
        // A change that leaves nothing selected keeps the activity open and sets no result.
        if (selectedModules.isEmpty()) {
            return;
        }
        // Single selection only supported.
        Intent selectModuleResultIntent = new Intent();
        // Only the first selected module is returned; any other entries in the list are dropped.
        Module selectedModule = selectedModules.get(0);
        String selectedModuleLocalId = selectedModule.getLocalId();
        selectModuleResultIntent.putExtra(SELECTED_MODULE_LOCAL_ID, selectedModuleLocalId);
        setResult(RESULT_OK, selectModuleResultIntent);
        finish();
    }


}
