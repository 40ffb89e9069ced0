/*
 * Lets the user choose which modules of a handbook to download, merges that choice into the
 * handbook and opens a fresh dashboard. onStart loads the handbook by its local id and fills a
 * ModuleSelectionView with its terms, showing only top-level modules. Choosing a group module asks
 * the host SelectiveModuleDownloadCoordinator to open sub-module selection. The host sends the
 * result back through setSubModulesSelected, which reloads the view. The top-level choice lives in
 * preselectedModules and the sub-module choices in selectedSubmoduleMap, so both survive stop and
 * start cycles of this fragment instance.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.search.HandbookSearchActivity;
import org.brivonix.app.ui.activities.search.SelectiveModuleDownloadCoordinator;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.views.ModuleSelectionView;
import org.brivonix.app.util.ModelHelper;

public class SelectiveModuleDownloadFragment extends BaseFragment {

    private final static String LOCAL_ID_HANDBOOK = "LOCAL_ID_HANDBOOK";

    private HandbookService handbookService;

    private Handbook handbook;
    private ModuleSelectionView moduleSelectionView;
    /**
     * Replaced on every selection change and given back to the view as its preselection in
     * onStart. This restores the checked modules when the user returns from the sub-module screen.
     */
    private List<org.brivonix.app.logic.models.Module> preselectedModules = new ArrayList<>();
    private List<Term> terms;
    /**
     * Keyed by the local id of the parent module. Each value is the whole sub-module list last
     * reported for that parent.
     */
    private HashMap<String, List<org.brivonix.app.logic.models.Module> > selectedSubmoduleMap = new HashMap<>();

    private SelectiveModuleDownloadCoordinator selectiveModuleDownloadRouter;

    public static SelectiveModuleDownloadFragment newInstance(String handbookLocalId) {
        SelectiveModuleDownloadFragment fragment = new SelectiveModuleDownloadFragment();
        Bundle args = new Bundle();
        args.putString(LOCAL_ID_HANDBOOK, handbookLocalId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's options menu items, including the save action, would not
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host activity implements SelectiveModuleDownloadCoordinator. Any
        // other host fails with ClassCastException during attach.
        selectiveModuleDownloadRouter = (SelectiveModuleDownloadCoordinator)requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selective_module_download, container, false);

        moduleSelectionView = rootView.findViewById(R.id.view_module_selection);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        handbookService = new HandbookService(getActivity());

        String handbookLocalId = getArguments().getString(LOCAL_ID_HANDBOOK);
        handbook = handbookService.fetch(handbookLocalId, Handbook.class);
        // Sub-modules are hidden from the main list because they are chosen only on the separate
        // sub-module screen.
        moduleSelectionView.setModuleVisibilityEvaluator( module -> !module.isSubModule());
        moduleSelectionView.setOnGroupSelectionListener( module -> routeToSubModuleSelection(module));
        moduleSelectionView.setOnSelectionChangeListener( () -> saveCurrentSelectedModules());
        moduleSelectionView.setPreSelection(preselectedModules);
        moduleSelectionView.load( ModelHelper.getTerms(handbook.getModules()), selectedSubmoduleMap);
    }

    private void saveCurrentSelectedModules() {
        preselectedModules = moduleSelectionView.getSelectedModules();
    }

    private void saveChosenModules() {
        // The selection is read from the view at save time rather than from preselectedModules. It
        // is merged using both this handbook and the main handbook of its group.
        List<org.brivonix.app.logic.models.Module> modules = moduleSelectionView.getSelectedModules();
        Handbook rootHandbook = handbook.getHandbookGroup().getMainHandbook();
        handbookService.mergeModulesInHandbook(handbook, rootHandbook, modules);
    }

    private boolean routeToSubModuleSelection(org.brivonix.app.logic.models.Module module) {
        // A parent with no entry yet gets an empty list, so the coordinator never receives null.
        List<org.brivonix.app.logic.models.Module> selectedSubModules = selectedSubmoduleMap.get(module.getLocalId());
        if (selectedSubModules == null) {
            selectedSubModules = new ArrayList<>();
        }
        selectiveModuleDownloadRouter.routeToSubModuleSelection( module, selectedSubModules );
        return true;
    }

    public void setSubModulesSelected(org.brivonix.app.logic.models.Module parentModule, List<org.brivonix.app.logic.models.Module> modules) {
        String parentModuleId = parentModule.getLocalId();
        // This replaces any earlier choice for the same parent. Only a non-empty list counts for
        // the save check below.
        selectedSubmoduleMap.put(parentModuleId, modules);
        // Reloading with the updated map lets the view show the new sub-module choice. This needs
        // the handbook loaded by onStart.
        moduleSelectionView.load(ModelHelper.getTerms(handbook.getModules()), selectedSubmoduleMap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:

                //noinspection ConstantConditions
                if (moduleSelectionView.getSelectedModules().isEmpty() && !hasSelectedSubModules()) {
                    AlertDialogFactory.createErrorDialog(
                            getActivity(),
                            getString(R.string.download_handbook_alert_no_selection_title),
                            getString(R.string.download_handbook_alert_no_selection_message)).show();

                } else {
                    // Disabling the item keeps a second tap from starting another merge before the
                    // dashboard opens.
                    item.setEnabled(false);
                    // save currently loaded handbook
                    saveChosenModules();

                    showDashboard();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean hasSelectedSubModules() {
        // Null or empty lists are skipped, so a parent whose sub-modules were all cleared does not
        // count as a selection.
        for (List<org.brivonix.app.logic.models.Module> subModules : selectedSubmoduleMap.values()) {
            if (subModules != null && !subModules.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void showDashboard() {
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        // CLEAR_TASK together with NEW_TASK starts the dashboard as the only activity in a new
        // task, so Back does not return to this selection flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        HandbookSearchActivity.resetToFirstScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The service is closed on every stop and recreated in onStart. The null check keeps a
        // second onStop from closing it twice.
        if (handbookService != null) {
            handbookService.close();
            handbookService = null;
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DIRECTORY;
    }
}
