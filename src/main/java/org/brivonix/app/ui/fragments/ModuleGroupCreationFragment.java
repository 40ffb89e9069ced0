package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.interfaces.preimplementations.GroupCreationVisibilityEvaluator;
import org.brivonix.app.ui.views.ModuleSelectionView;

/**
 * Creates a module group in one handbook group: the group's title and short title, and the modules
 * it groups, picked by term. The toolbar's action_save saves the group and closes the screen. A
 * host implementing {@link ModuleSelectionView.OnSelectionChangeListener} hears of each selection
 * change.
 */
public class ModuleGroupCreationFragment extends BaseFragment {

    private static final String LOCAL_ID_HANDBOOK_GROUP = "LOCAL_ID_HANDBOOK_GROUP";

    protected ModuleService moduleService;
    protected HandbookGroupService handbookGroupService;

    protected EditText titleEditText;
    protected EditText shortTitleEditText;
    protected ModuleSelectionView moduleSelectionView;

    private ModuleSelectionView.OnSelectionChangeListener onSelectionChangeListener;

    public static ModuleGroupCreationFragment newInstance(String handbookGroupLocalId) {
        ModuleGroupCreationFragment fragment = new ModuleGroupCreationFragment();
        Bundle args = new Bundle();
        args.putString(LOCAL_ID_HANDBOOK_GROUP, handbookGroupLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    public ModuleGroupCreationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The services live as long as the fragment, because the selection list holds their
        // modules.
        moduleService = new ModuleService(getActivity());
        handbookGroupService = new HandbookGroupService(getActivity());
        registerClosable(moduleService, handbookGroupService);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_group_creation, container, false);
        titleEditText = rootView.findViewById(R.id.edit_text_group_title);
        shortTitleEditText = rootView.findViewById(R.id.edit_text_group_short_title);
        moduleSelectionView = rootView.findViewById(R.id.view_module_selection);
        moduleSelectionView.setOnSelectionChangeListener(onSelectionChangeListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded once per view, so a selection survives the screen being stopped and started.
        loadContent();
    }

    /**
     * Shows all modules of the handbook group that may join a new group.
     */
    protected void loadContent() {
        getActivity().setTitle(R.string.module_group_creation_screen_title);
        HandbookGroup handbookGroup = handbookGroupService.fetch(getArguments().getString(LOCAL_ID_HANDBOOK_GROUP), HandbookGroup.class);
        moduleSelectionView.setModuleVisibilityEvaluator(new GroupCreationVisibilityEvaluator());
        moduleSelectionView.load(handbookGroup.getTerms());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Optional: the editing screen's host does not listen.
        if (context instanceof ModuleSelectionView.OnSelectionChangeListener) {
            onSelectionChangeListener = (ModuleSelectionView.OnSelectionChangeListener) context;
        }
    }

    @Override
    public void onDetach() {
        onSelectionChangeListener = null;
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            onSaveInvoked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Title, short title and at least one module are required; otherwise a dialog says what is
     * missing and nothing is saved.
     */
    private void onSaveInvoked() {
        String title = titleEditText.getText().toString().trim();
        String shortTitle = shortTitleEditText.getText().toString().trim();
        if (title.isEmpty() || shortTitle.isEmpty()) {
            AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.EmptyInput).show();
            return;
        }

        List<Module> selectedModules = moduleSelectionView.getSelectedModules();
        if (selectedModules.isEmpty()) {
            AlertDialogFactory.createErrorDialog(getActivity(), ErrorType.OtherError,
                    getString(R.string.module_group_creation_error_no_modules)).show();
            return;
        }

        saveModuleGroup(title, shortTitle, selectedModules);

        // The dashboard and the group's screen reload their modules.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent(getString(R.string.broadcast_action_module_constellation_changed)));
        getActivity().finish();
    }

    protected void saveModuleGroup(String title, String shortTitle, List<Module> subModules) {
        moduleService.createModuleGroup(title, shortTitle, subModules);
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL_USER;
    }
}
