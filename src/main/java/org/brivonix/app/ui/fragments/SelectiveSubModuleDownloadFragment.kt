/*
 * Shows the sub-modules of one parent module and lets the user pick which ones to download.
 * newInstance packs the parent module id and the preselected ids into the arguments. On every
 * onStart these are resolved through ModuleService, and ModuleSelectionView is configured and
 * loaded. Each selection change is forwarded to the host activity, which must implement
 * SelectiveModuleDownloadCoordinator. The options menu is cleared while this fragment is shown.
 */
package org.brivonix.app.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import org.brivonix.app.R
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.activities.search.SelectiveModuleDownloadCoordinator
import org.brivonix.app.ui.views.ModuleSelectionView

class SelectiveSubModuleDownloadFragment : BaseFragment() {
    private lateinit var moduleSelectionView: ModuleSelectionView
    private lateinit var parentModule: Module
    private lateinit var selectiveModuleDownloadCoordinator: SelectiveModuleDownloadCoordinator
    override val viewType: TrackedViewType = TrackedViewType.DIRECTORY

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host activity does not implement the
        // coordinator.
        selectiveModuleDownloadCoordinator = requireActivity() as SelectiveModuleDownloadCoordinator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_selective_module_download, container, false).apply {
                moduleSelectionView = findViewById(R.id.view_module_selection)
            }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Removes menu items that were already added, such as the activity's own items, so the
        // menu is empty while this fragment is visible.
        menu.clear()
    }

    override fun onStart() {
        super.onStart()

        // Both arguments are required and newInstance always sets them; if either is missing,
        // onStart throws IllegalStateException.
        val moduleId = arguments?.getString(MODULE_ID_KEY) ?: throw IllegalStateException("No module id found!")
        val preSelectedIds = arguments?.getStringArrayList(PRE_SELECTED_ID_KEY) ?: throw IllegalStateException("No preselected ids found!")

        // use closes the service after the block, so all lookups must happen inside it. Because
        // this runs in onStart, the view is reconfigured and reloaded each time the fragment
        // starts.
        ModuleService(requireContext()).use { moduleService ->
            parentModule = moduleService.getWithLocalId(moduleId)

            // Each preselected id is looked up separately, and the list keeps the order of the
            // arguments.
            val preSelections = preSelectedIds.map { moduleService.getWithLocalId(it) }

            moduleSelectionView.apply {
                setModuleVisibilityEvaluator(SubModuleVisibilityEvaluator)
                setOnSelectionChangeListener {
                    // The callback sends the whole current selection together with the parent
                    // module, not just the item that changed.
                    selectiveModuleDownloadCoordinator.selectedSubModules(parentModule, moduleSelectionView.selectedModules)
                }
                // The evaluator, listener and preselection are all set before load, so they are in
                // place when the parent module is loaded.
                setPreSelection(preSelections)
                load(parentModule)
            }
        }
    }

    companion object {
        private const val MODULE_ID_KEY = "MODULE_ID_KEY"
        private const val PRE_SELECTED_ID_KEY = "PRE_SELECTED_ID_KEY"

        fun newInstance(moduleId: String, preselectedModuleIds: List<String>): SelectiveSubModuleDownloadFragment =
                SelectiveSubModuleDownloadFragment().apply {
                    arguments = Bundle().apply {
                        putString(MODULE_ID_KEY, moduleId)
                        // putStringArrayList needs an ArrayList, so the list is copied into one.
                        putStringArrayList(PRE_SELECTED_ID_KEY, ArrayList(preselectedModuleIds))
                    }
                }
    }
}
