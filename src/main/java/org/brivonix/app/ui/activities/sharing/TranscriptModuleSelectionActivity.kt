/*
 * Lets the user choose which modules of a handbook group go into a transcript. The launching
 * intent carries the group's local id and, if any, the module ids chosen earlier. onStart loads
 * the group, shows only planned modules that have not passed, and preselects the earlier choice.
 * Every path that ends in finish packs the selected module ids into the result intent under the
 * same key.
 */
package org.brivonix.app.ui.activities.sharing

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.annimon.stream.Stream
import org.brivonix.app.R
import org.brivonix.app.logic.constants.Status
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.activities.BaseActivity
import org.brivonix.app.ui.views.ModuleSelectionView

class TranscriptModuleSelectionActivity : BaseActivity() {

    companion object {
        const val LOG_TAG = "TranscriptModuleSelectionActivity"
        /**
         * Also passed as the result code to setResult in finish.
         */
        const val MODULE_SELECTION_REQUEST_CODE = 1
        const val SELECTED_MODULES_KEY = "SELECTED_MODULES_KEY"
        const val LOCAL_ID_HANDBOOK_GROUP_KEY = "LOCAL_ID_HANDBOOK_GROUP_KEY"
    }

    private lateinit var handbookGroup: HandbookGroup
    private lateinit var handbookGroupService: HandbookGroupService

    /**
     * The value is worked out again on every read. It walks every term's modules and keeps those
     * whose localId, as a string, is in the intent list. For example, ids ["3"] and a term with
     * modules 3 and 4 give [module 3]. It reads handbookGroup, so it works only after onStart has
     * assigned it; a lateinit read before that throws.
     */
    private val selectedModules: List<Module>
        get() {
            // A missing extra means no earlier choice, so nothing is preselected.
            val selectedModuleIds = intent.getStringArrayListExtra(SELECTED_MODULES_KEY) ?: return ArrayList()

            val selectedModules = ArrayList<Module>()

            handbookGroup.terms.forEach {
                it.modules.asSequence()
                        .filter { module -> selectedModuleIds.contains(module.localId?.toString()) }
                        .toCollection(selectedModules)
            }
            return selectedModules
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.transcript_included_modules_title)
        enableCloseAction()
        setContentView(R.layout.activity_transcript_module_selection)
    }

    override fun onStart() {
        super.onStart()

        val extras = intent.extras
        //should always be set.
        val localIdHandbook = extras?.getString(LOCAL_ID_HANDBOOK_GROUP_KEY) ?: throw IllegalAccessException("no local id found")

        handbookGroupService = HandbookGroupService(this)

        // The group is fetched again each time the activity starts, so the view is rebuilt from
        // fresh data after the activity comes back.
        handbookGroup = handbookGroupService.fetch(localIdHandbook, HandbookGroup::class.java)

        //set custom visibility condition module selection view
        findViewById<ModuleSelectionView>(R.id.moduleSelectionView).setModuleVisibilityEvaluator { module -> module.status !== Status.PASSED && module.isPlanned }

        //set the previously selected modules
        findViewById<ModuleSelectionView>(R.id.moduleSelectionView).setPreSelection(selectedModules)

        //load the handbook group
        findViewById<ModuleSelectionView>(R.id.moduleSelectionView).load(handbookGroup.terms)

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Up navigation goes through finish so the selection is still returned.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Overriding finish means the result is set on every closing path, including the home button
     * and the default back press. Modules with a null localId are left out of the returned list.
     */
    override fun finish() {
        /* get selected modules */
        val selectedModuleIds = ArrayList<String>()
        val view = findViewById<ModuleSelectionView>(R.id.moduleSelectionView)

        Stream.of(view.selectedModules)
                .forEach { module ->
                    module.localId?.let {
                        selectedModuleIds.add(it)
                    }
                }

        /* create intent with results */
        val resultIntent = Intent()
        resultIntent.putStringArrayListExtra(SELECTED_MODULES_KEY, selectedModuleIds)

        // setResult must run before super.finish for the result to reach the caller.
        setResult(TranscriptModuleSelectionActivity.MODULE_SELECTION_REQUEST_CODE, resultIntent)
        super.finish()
    }
}
