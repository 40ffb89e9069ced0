package org.brivonix.app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import org.brivonix.app.R
import org.brivonix.app.logic.models.GradeSection
import org.brivonix.app.util.GradeSectionHelper

/**
 * Lists the grade sections plus a "none" entry and reports the chosen section id through the
 * callback.
 */
class ModuleGradeSectionDialog(
    private val outerContext: Context?,
    private val manager: FragmentManager?,
    private val gradeSections: List<GradeSection>,
    private val currentSectionId: Int,
    private val onModuleGradeSectionChangeCallback: (sectionId: Int) -> Unit = {}
) : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * The system makes the dialog again this way after a restart.
     */
    constructor() : this(null, null, emptyList(), DefaultReturnValue)


    private data class Choice(val id: Int, val text: String)
    private lateinit var gradeSectionChangeCallback: (Int) -> Unit
    private var currentGradeSectionId: Int= 0
    private lateinit var noneSelected: Choice
    private lateinit var choices: List<Choice>

    /**
     * Shows the dialog for the currentSectionId
     */
    fun show() {
        // The fields set below are read in onCreateDialog, which runs when the committed fragment
        // transaction executes, after this method returns.
        super.show(manager!!, null)

        noneSelected = Choice(DefaultReturnValue, outerContext!!.resources.getString(R.string.grade_section_none))
        choices = gradeSections.map {
            Choice(it.id, "${it.title} (${GradeSectionHelper.toWeightString(it)} %)")
        }.toMutableList().also {
            // "None" always sits at position 0, so each section's position is its list index plus
            // one. For example, two sections give three items, and item 2 is the second section.
            it.add(DefaultPosition, noneSelected)
        }.toList()
        gradeSectionChangeCallback = onModuleGradeSectionChangeCallback
        currentGradeSectionId = currentSectionId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system made again after a restart has no choices and no callback, so it
        // closes.
        if (!::choices.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity!!)
            .setTitle(context?.getString(R.string.pref_title_grade_weighting))
            .setSingleChoiceItems(getAdaptedChoices(), getPreselectedChoice(currentGradeSectionId), this)
            .create()
    }

    /**
     * Handles the on click action of the grade dialog
     * @param dialog that was clicked
     * @param which position of the selected option
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The position maps straight into choices because the dialog items come from choices in
        // the same order. Picking "none" reports 0.
        gradeSectionChangeCallback(choices[which].id)
        dialog.dismiss()
    }

    /**
     * Returns the adapted choices, so that they are viewable in the dialog
     * @return the texts of the choices
     */
    private fun getAdaptedChoices() = choices.map { it.text }.toTypedArray()

    /**
     * Returns the choice of grade section preselected
     * @param currentSectionId id of the grade section to preselect
     * @return the position, default 0
     */
    private fun getPreselectedChoice(currentSectionId: Int) : Int {
        for(i in choices.indices) {
            if(choices[i].id == currentSectionId) {
                return i
            }
        }
        // An id that matches no choice preselects the "none" entry.
        return DefaultPosition
    }

    companion object {
        private const val DefaultPosition = 0
        private const val DefaultReturnValue = 0
    }
}
