/*
 * Runs a two-step module picker for downloads. On create it shows the module selection fragment
 * for the model local id taken from the intent. When a coordinator call asks for sub-modules, it
 * pushes a sub-module fragment under its own tag. When sub-modules are chosen, it finds the first
 * fragment again by MODULE_SELECTION_TAG and hands the parent and its chosen sub-modules back to
 * it. The two tags are what let these steps find each other.
 */
package org.brivonix.app.ui.activities.search

import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import org.brivonix.app.R
import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.activities.BaseActivity
import org.brivonix.app.ui.fragments.SelectiveModuleDownloadFragment
import org.brivonix.app.ui.fragments.SelectiveSubModuleDownloadFragment

class SelectiveModuleDownloadActivity : BaseActivity(), SelectiveModuleDownloadCoordinator{


    companion object {
        /**
         * Tags for the fragments of the two steps; MODULE_SELECTION_TAG is also used later to find
         * the first fragment again.
         */
        private const val SUB_MODULE_SELECTION_TAG = "SUB_MODULE_SELECTION_TAG"
        private const val MODULE_SELECTION_TAG = "MODULE_SELECTION_TAG"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.module_group_explanation_title)
        enableCloseAction()
        setBackIconEnabled(true)
        showContent()
    }

    private fun showContent(){
        val fragment = SelectiveModuleDownloadFragment.newInstance(intent.getStringExtra(getString(R.string.intent_key_model_localid)))
        this.showFragment(mainContentFrameId,fragment,false,false, MODULE_SELECTION_TAG)
    }

    override fun routeToSubModuleSelection(parentModule: Module, selectedSubModules: List<Module>) {
        // Only local ids cross into the sub-module fragment, so it gets the parent and the
        // preselected sub-modules as identifiers.
        val fragment: Fragment = SelectiveSubModuleDownloadFragment.newInstance(parentModule.localId, selectedSubModules.map { it.localId })
        this.showFragment(mainContentFrameId,fragment,true,true, SUB_MODULE_SELECTION_TAG)
    }

    override fun selectedSubModules(parentModule: Module, selectedSubModuleIds: List<Module>) {
        (supportFragmentManager.findFragmentByTag(MODULE_SELECTION_TAG) as? SelectiveModuleDownloadFragment)?.setSubModulesSelected(parentModule,selectedSubModuleIds)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_general_with_save_option, menu)
        return true
    }

    /**
     * Returns true so the standard empty layout from BaseActivity is used, since this activity
     * never calls setContentView itself.
     */
    override fun shouldInflateStandardEmptyLayout(): Boolean {
        return true
    }

}
