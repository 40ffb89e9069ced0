package org.brivonix.app.ui.fragments;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.interfaces.preimplementations.GroupAdaptionVisibilityEvaluator;

/**
 * Edits a module group: the same screen as {@link ModuleGroupCreationFragment}, filled with the
 * group's titles and sub-modules, which may also be chosen again. Saving updates the group.
 */
public class ModuleGroupAdaptionFragment extends ModuleGroupCreationFragment {

    private static final String LOCAL_ID_MODULE_GROUP = "LOCAL_ID_MODULE_GROUP";

    private Module moduleGroup;

    public static ModuleGroupAdaptionFragment newInstance(String groupLocalId) {
        ModuleGroupAdaptionFragment fragment = new ModuleGroupAdaptionFragment();
        Bundle args = new Bundle();
        args.putString(LOCAL_ID_MODULE_GROUP, groupLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    public ModuleGroupAdaptionFragment() {

    }

    /**
     * Shows the modules of the group's handbook group that may join it, its sub-modules selected.
     */
    @Override
    protected void loadContent() {
        getActivity().setTitle(R.string.module_group_adaption_screen_title);
        moduleGroup = moduleService.fetch(getArguments().getString(LOCAL_ID_MODULE_GROUP), Module.class);
        titleEditText.setText(moduleGroup.getTitle());
        shortTitleEditText.setText(moduleGroup.getShortTitle());

        moduleSelectionView.setModuleVisibilityEvaluator(new GroupAdaptionVisibilityEvaluator(moduleGroup));
        moduleSelectionView.setPreSelection(new ArrayList<>(moduleGroup.getSubModules()));
        moduleSelectionView.load(moduleGroup.getHandbookGroup().getTerms());
    }

    @Override
    protected void saveModuleGroup(String title, String shortTitle, List<Module> subModules) {
        moduleService.updateModuleGroup(moduleGroup, title, shortTitle, subModules);
    }
}
