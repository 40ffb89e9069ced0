/*
 * Lets the user edit the grade sections of one handbook group: edit an existing section's title
 * and weight, add new sections and swipe sections away, then save. onStart loads copies of the
 * group's sections into localGradeSections and builds the list from getDataSet, and every edit
 * changes only the three in-memory lists before the list is rebuilt. save checks the working list
 * with amountToHundredPercent, asks for confirmation when modules of this group use a removed
 * section, then persistChanges writes creations, updates, deletions and the group's section
 * relation. The services exist only between onStart and onStop, so save works only while the
 * fragment is started.
 */
package org.brivonix.app.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import io.realm.RealmList
import org.brivonix.app.R
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.data_access_layer.GradeSectionAccessService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.BulkEditRequest
import org.brivonix.app.logic.models.GradeSection
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.views.list_items.items.GradeSectionCreationItem
import org.brivonix.app.ui.views.list_items.items.GradeSectionItem
import org.brivonix.app.ui.views.list_items.items.PlaceHolderItem
import org.brivonix.app.util.GradeSectionHelper.Companion.amountToHundredPercent
import org.brivonix.app.util.GradeSectionHelper.Companion.stringToWeight

class GradeSectionAdaptionFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener,
    FlexibleAdapter.OnItemSwipeListener {

    companion object {
        fun newInstance(): GradeSectionAdaptionFragment {
            return GradeSectionAdaptionFragment()
        }
    }

    override val viewType: TrackedViewType? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FlexibleAdapter<IFlexible<*>>
    private var gradeSectionAccessService: GradeSectionAccessService? = null
    private var moduleService: ModuleService? = null
    /**
     * Replaced on every getDataSet call, so it always refers to the creation row of the list
     * currently shown.
     */
    private lateinit var gradeSectionCreationItem: GradeSectionCreationItem
    /**
     * Working list that the screen shows; it holds both loaded sections and sections added in this
     * session.
     */
    private val localGradeSections: ArrayList<GradeSection> = arrayListOf()
    /**
     * Sections added in this session and not yet written; each is the same instance as its entry
     * in localGradeSections, so one remove call on each list is enough.
     */
    private val newGradeSections: ArrayList<GradeSection> = arrayListOf()
    private val removedGradeSections: ArrayList<GradeSection> = arrayListOf()
    private var handbookGroupService: HandbookGroupService? = null
    private lateinit var handbookGroup: HandbookGroup

    /**
     * Tells the host whether unsaved edits exist; it is set to true after each edit and to false
     * only in onCreate.
     */
    var hasChanges: (Boolean) -> Unit = {}

    // ------------------------------------------------------------------------------------
    //  Lifecycle
    // ------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasChanges(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_grade_section_adaption,
            container,
            false
        )
        // Init RecyclerView
        recyclerView = view.findViewById(R.id.recycler_view_grades)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Cleared first so that each onStart reloads the list from the handbook group instead of
        // appending to the last load, and pending additions and removals match the reloaded list.
        localGradeSections.clear()
        newGradeSections.clear()
        removedGradeSections.clear()
        // The arguments must carry the handbook group's local id under this key; newInstance sets
        // no arguments, so the caller has to supply them.
        val arguments = this.arguments!!
        val handbookGroupLocalId =
            arguments.getString(getString(R.string.intent_key_handbookgroup_localid))
        // acquire database access services
        gradeSectionAccessService = GradeSectionAccessService()
        moduleService = ModuleService(requireContext())
        handbookGroupService = HandbookGroupService(requireContext())
        // get data
        handbookGroup = handbookGroupService!!.get(handbookGroupLocalId)
        // The sections are copied into new GradeSection objects, so edits on screen don't touch
        // the group's own objects until persistChanges writes them.
        localGradeSections.addAll(handbookGroup.gradeSections.map {
            GradeSection(
                it.id,
                it.localId,
                it.title,
                it.weight
            )
        })

        // init layout and adapter
        adapter = FlexibleAdapter(getDataSet(), this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(activity!!)
        adapter.isSwipeEnabled = true
        // Only a right swipe removes a row, handled in onItemSwipe.
        adapter.itemTouchHelperCallback.setSwipeFlags(ItemTouchHelper.RIGHT)
    }

    override fun onStop() {
        super.onStop()
        // The listener is detached and each service is closed and nulled; a save after this point
        // would fail on the !! service accesses.
        gradeSectionCreationItem.setOnGradeSectionUpdateListener(null)
        gradeSectionAccessService?.close()
        gradeSectionAccessService = null
        moduleService?.close()
        moduleService = null
        handbookGroupService?.close()
        handbookGroupService = null
    }
    // ------------------------------------------------------------------------------
    //  Adapter
    // ------------------------------------------------------------------------------
    private fun getDataSet(): List<IFlexible<*>> {
        // Computed once over the whole working list and handed to every row.
        val amountToHundredPercent = amountToHundredPercent(localGradeSections)
        // The last section row is flagged so it can be drawn differently from the others.
        val gradeSectionItems = localGradeSections.mapIndexed { index, gradeSection ->
            GradeSectionItem(
                gradeSection,
                amountToHundredPercent,
                index == localGradeSections.lastIndex
            )
        }.toMutableList<IFlexible<*>>()
        // A new creation row with a new listener is made on each rebuild, so any section that was
        // being edited is dropped from the row.
        gradeSectionCreationItem = GradeSectionCreationItem(OnGradeSectionCreationListener())
        gradeSectionItems.add(gradeSectionCreationItem)
        var dataSet = gradeSectionItems.toMutableList()
        // With two sections the list is [placeholder, section 0, section 1, creation row]; with
        // none it is only [creation row], so adapter positions are not section indices.
        if (localGradeSections.isNotEmpty()) {
            dataSet.add(0,
                PlaceHolderItem(
                    requireContext().resources.getDimension(R.dimen.list_row_height) / 2
                )
            )
        }
        return dataSet
    }

    // ------------------------------------------------------------------------------
    //  Interactions
    // ------------------------------------------------------------------------------
    override fun onActionStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
    }

    /**
     * Clicking a section loads it into the creation row, which then works as an editor for that
     * section; other rows return false and are not handled.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        val flexibleItem = adapter.getItem(position)
        if (flexibleItem !is GradeSectionItem) {
            return false
        }
        val gradeSectionItem = flexibleItem as GradeSectionItem
        gradeSectionCreationItem.adaptedGradeSection = gradeSectionItem.gradeSection
        gradeSectionCreationItem.setOnGradeSectionUpdateListener(OnGradeSectionCreationListener())
        adapter.notifyItemChanged(adapter.getGlobalPositionOf(gradeSectionCreationItem))
        return true
    }

    /**
     * A swiped section leaves the working and pending-creation lists and is queued for deletion;
     * the editor is cleared in case it held that section, and the list is rebuilt.
     */
    override fun onItemSwipe(position: Int, direction: Int) {
        val flexibleItem = adapter.getItem(position)
        val gradeSectionItem = flexibleItem as? GradeSectionItem ?: return
        removedGradeSections.add(gradeSectionItem.gradeSection)
        localGradeSections.remove(gradeSectionItem.gradeSection)
        newGradeSections.remove(gradeSectionItem.gradeSection)
        resetGradeAdaption()
        refresh()
        hasChanges(true)
    }

    // -----------------------------------------------------------------------------
    //  Actions
    // -----------------------------------------------------------------------------
    private fun refresh() {
        val dataSet = getDataSet()
        adapter.updateDataSet(dataSet, true)
    }

    /**
     * Takes the creation row out of edit mode so it creates sections again instead of updating
     * one.
     */
    private fun resetGradeAdaption() {
        gradeSectionCreationItem.adaptedGradeSection = null
        gradeSectionCreationItem.setOnGradeSectionUpdateListener(null)
        adapter.notifyItemChanged(adapter.getGlobalPositionOf(gradeSectionCreationItem))
    }

    /**
     * Called from outside the fragment; when amountToHundredPercent returns false nothing is
     * written and only the dialog appears.
     */
    fun save() {
        if (!amountToHundredPercent(localGradeSections)) {
            showHasToAmountTo100PercentDialog()
            return
        }

        saveGradeSectionChanges()
    }

    private fun saveGradeSectionChanges() {
        // Modules still pointing at a removed section need their section reset first, so the user
        // is asked before any write.
        val modulesWithDeletedSections = modulesWithDeletedSections()
        val modulesWithDeletedSectionsAmount = modulesWithDeletedSections.size
        if (modulesWithDeletedSectionsAmount > 0) {
            showRemoveGradeSectionIdsFromModulesDialog(
                modulesWithDeletedSectionsAmount,
                callback = { _, which ->
                    when (which) {
                        // The "yes" button is registered as the negative button, so
                        // BUTTON_NEGATIVE means confirmed; "no" closes the dialog with nothing
                        // saved and the screen stays open.
                        DialogInterface.BUTTON_NEGATIVE -> {
                            removeSectionIdsFromModules(modulesWithDeletedSections)
                            persistChanges()
                            // The screen closes only after the changes were handed to the
                            // services.
                            activity?.onBackPressed()
                        }
                    }
                })
        } else {
            persistChanges()
            activity?.onBackPressed()
        }
    }

    /**
     * Keeps modules of this handbook group whose gradeSectionId equals the id of a section in
     * removedGradeSections.
     */
    private fun modulesWithDeletedSections(): List<Module> {
        val isInRemovedSections: (Module) -> Boolean = { module ->
            removedGradeSections.map { it.id }.contains(module.gradeSectionId)
        }
        val isInHandbookGroup: (Module) -> Boolean = { module ->
            module.handbookGroup.localId == handbookGroup.localId
        }

        return moduleService!!.getAll().filter(isInHandbookGroup).filter(isInRemovedSections)
    }

    private fun removeSectionIdsFromModules(modulesWithDeletedSectionIds: List<Module>) {
        val modulesRemoteIds = modulesWithDeletedSectionIds.map { it.remoteID }
        // One bulk request for all affected modules, sent by remote id, moves them to
        // Module.DEFAULT_GRADE_SECTION_ID.
        val moduleToMove = BulkEditRequest(modulesRemoteIds, handbookGroup)
        moduleToMove.gradeSectionId = Module.DEFAULT_GRADE_SECTION_ID
        moduleService!!.update(moduleToMove)
    }

    private fun persistChanges() {
        // The next id is read once and then counted up locally: with nextId 7 and two new
        // sections, they get 7 and 8; creations that return null are left out of newItems.
        var nextSectionId = gradeSectionAccessService!!.nextId()
        val newItems = newGradeSections.mapNotNull {
            gradeSectionAccessService!!.create(
                nextSectionId++,
                it.title,
                it.weight
            )
        }

        // Every section in the working list gets its current title and weight written by localId,
        // whether it was edited or not.
        localGradeSections.forEach {
            gradeSectionAccessService!!.updateTitle(
                it.localId,
                it.title
            )
            gradeSectionAccessService!!.updateWeight(
                it.localId,
                it.weight
            )
        }
        // Swiped sections are deleted only now, so leaving without saving keeps them.
        removedGradeSections.forEach {
            gradeSectionAccessService!!.delete(it)
        }

        // update relation between handbookGroup and gradeSections
        handbookGroupService!!.setGradeSections(
            handbookGroup,
            RealmList<GradeSection>().apply {
                // The group's relation is rebuilt from the created sections plus the working list,
                // each fetched again by localId; sections that can't be found are left out.
                addAll(
                    (newItems + localGradeSections).mapNotNull {
                        gradeSectionAccessService!!.get(
                            it.localId
                        )
                    })
            },
            RemoteCallback { type ->
                Log.e(
                    "GradeSectionAdaptionF",
                    "Could not set gradeSections of handbookGroup: $type"
                )
            }
        )
    }

    // -----------------------------------------------------------------------------
    //  Custom Handlers
    // -----------------------------------------------------------------------------
    inner class OnGradeSectionCreationListener : GradeSectionCreationItem.OnGradeSectionUpdateListener {
        /**
         * Runs when the creation row is in edit mode; with a null section or one not in the
         * working list, nothing changes and no dialog is shown.
         */
        override fun onGradeSectionUpdateInvoked(
            gradeSection: GradeSection?,
            newTitle: String,
            newPercent: String
        ) {
            if (!isValidInput(
                    newTitle,
                    newPercent
                )
            ) return
            // find section
            val item: GradeSection =
                localGradeSections.firstOrNull { it.localId == gradeSection?.localId }
                    ?: return
            item.title = newTitle
            // The percent text is turned into the stored weight by stringToWeight; no numeric
            // check happens before this.
            item.weight = stringToWeight(newPercent)
            afterChange()
        }

        override fun onNewGradeSectionCreated(newTitle: String, newPercent: String) {
            if (!isValidInput(
                    newTitle,
                    newPercent
                )
            ) return
            // The new section goes into both lists: newGradeSections marks it for creation on
            // save, localGradeSections shows it and counts it in the sum check.
            val newGradeSection = GradeSection(-1, newTitle, stringToWeight(newPercent))
            newGradeSections.add(newGradeSection)
            localGradeSections.add(newGradeSection)
            afterChange()
        }

        /**
         * After each accepted edit the list is rebuilt, the host is told of unsaved changes and
         * the keyboard is hidden; currentFocus must be non-null here or the !! throws.
         */
        private fun afterChange() {
            refresh()
            hasChanges(true)
            val imm =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                activity!!.currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }

        /**
         * Only blank text is rejected, and each case has its own message: for title "Exams" and an
         * empty percent, the value-missing dialog shows and false is returned.
         */
        fun isValidInput(newTitle: String, newPercent: String): Boolean {
            val context = requireContext()
            return when {
                newTitle.isBlank() && newPercent.isBlank() -> {
                    val message =
                        context.getString(R.string.grade_section_creation_values_missing)
                    showMissingGradeSectionValueDialog(message)
                }
                newTitle.isBlank() -> {
                    val message = context.getString(R.string.grade_section_creation_title_missing)
                    showMissingGradeSectionValueDialog(message)
                }
                newPercent.isBlank() -> {
                    val message = context.getString(R.string.grade_section_creation_value_missing)
                    showMissingGradeSectionValueDialog(message)
                }
                else -> true
            }
        }

        /**
         * Always returns false, so a branch of isValidInput can show the dialog and yield its
         * result in one step.
         */
        private fun showMissingGradeSectionValueDialog(message: String): Boolean {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            val alertDialog: AlertDialog = builder
                .setMessage(message)
                .setCancelable(true)
                .setNeutralButton(
                    requireContext().getString(R.string.ok)
                ) { _, _ -> }
                .create()
            alertDialog.setTitle(
                requireContext()
                    .getString(R.string.grade_section_value_missing_dialog_title)
            )
            alertDialog.show()
            return false
        }
    }

    // ------------------------------------------------------------------------------
    //  Dialogs
    // ------------------------------------------------------------------------------
    private fun showHasToAmountTo100PercentDialog() {
        // Shown by save when the working list fails the amountToHundredPercent check; it only
        // informs and changes nothing.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val alertDialog: AlertDialog = builder
            .setMessage(
                requireContext()
                    .getString(R.string.grade_section_adaption_values_have_to_evaluate_to_100_text)
            )
            .setCancelable(true)
            .setNeutralButton(
                requireContext().getString(R.string.ok)
            ) { _, _ -> }
            .create()
        alertDialog.setTitle(
            requireContext()
                .getString(R.string.grade_section_adaption_values_have_to_evaluate_to_100_title)
        )
        alertDialog.show()
    }

    private fun showRemoveGradeSectionIdsFromModulesDialog(
        modulesAmount: Int,
        callback: (DialogInterface, Int) -> Unit
    ): AlertDialog {
        // The module count fills the message, and the callback is attached to the "yes" button
        // only.
        val alertDialog: AlertDialog = AlertDialog.Builder(context)
            .setMessage(
                requireContext()
                    .getString(
                        R.string.grade_section_adaption_consequences_of_deleting,
                        modulesAmount.toString()
                    )
            )
            .setCancelable(true)
            .setNegativeButton(
                requireContext()
                    .getString(R.string.yes), callback
            )
            .setNeutralButton(requireContext().getString(R.string.no)) { _, _ -> }
            .create()
        alertDialog.setTitle(
            requireContext()
                .getString(R.string.grade_section_adaption_delete_grade_section)
        )
        alertDialog.show()
        // The dialog is returned, but saveGradeSectionChanges does not use it.
        return alertDialog
    }
}
