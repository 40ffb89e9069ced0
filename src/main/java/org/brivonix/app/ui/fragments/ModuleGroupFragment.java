package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.ModuleGroupView;
import org.brivonix.app.ui.views.ModuleManagerView;

/**
 * Shows the sub-modules of one module group, by term, as on the dashboard. Clicks on a module go
 * to the host, which must implement {@link ModuleManagerView.OnModuleClickListener}.
 */
public class ModuleGroupFragment extends BaseFragment {

    private static final String LOCAL_ID_MODULE_GROUP = "LOCAL_ID_MODULE_GROUP";

    private ModuleService moduleService;
    private TermService termService;

    private ModuleGroupView moduleGroupView;
    private ModuleManagerView.OnModuleClickListener onModuleClickListener;

    public static ModuleGroupFragment newInstance(String groupLocalId) {
        ModuleGroupFragment fragment = new ModuleGroupFragment();
        Bundle args = new Bundle();
        args.putString(LOCAL_ID_MODULE_GROUP, groupLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    public ModuleGroupFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_group, container, false);
        moduleGroupView = rootView.findViewById(R.id.view_module_group);
        moduleGroupView.setOnModuleClickListener(onModuleClickListener);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to any host that does not implement OnModuleClickListener throws at once.
        if (context instanceof ModuleManagerView.OnModuleClickListener) {
            onModuleClickListener = (ModuleManagerView.OnModuleClickListener) context;
        } else {
            throw new RuntimeException("Implement ModuleManagerView.OnModuleClickListener");
        }
    }

    @Override
    public void onDetach() {
        onModuleClickListener = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The services stay open while the group is shown, because moving a sub-module goes
        // through the term service. The group is loaded again on every start, so changes made on
        // the edit screen or a module's screen appear on return.
        moduleService = new ModuleService(getActivity());
        termService = new TermService(getActivity());
        Module moduleGroup = moduleService.fetch(getArguments().getString(LOCAL_ID_MODULE_GROUP), Module.class);

        // A group deleted meanwhile shows nothing; its screen is closing.
        if (moduleGroup == null || !moduleGroup.isValid()) return;

        // The list or grid mode follows the dashboard's setting.
        moduleGroupView.setListViewModeEnabled(AppSettingsManager.isDashboardListViewModeEnabled(getActivity()));
        moduleGroupView.loadModuleGroup(moduleGroup, termService);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null checks and resets make each service close at most once.
        if (moduleService != null) {
            moduleService.close();
            moduleService = null;
        }

        if (termService != null) {
            termService.close();
            termService = null;
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.LIST_USER;
    }
}
