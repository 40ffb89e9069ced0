/*
 * Runs a goal-grade calculator for one handbook group: the user edits the group's goal grade and
 * credit points, may enter a grade for the remaining credits and for the thesis, and sees the
 * current grade, a credit breakdown and a projected result grade. setHandbookGroup stores the
 * group and builds a grade factory from its grade system, and fillGradeCalculator derives every
 * displayed value from the group's passed modules. When one of the four input fields loses focus,
 * the matching update method validates the text and may persist it, and then the whole calculator
 * is refilled. Text changes in the remaining and thesis fields trigger recalculate. Those text
 * watchers are muted by the shared calculating flag whenever the fragment writes into the fields
 * itself. Services must exist (onCreate) and the view must exist before any method that calls
 * requireView runs.
 */
package org.brivonix.app.ui.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TableRow
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.annimon.stream.Stream

import kotlin.math.max
import kotlin.math.min

import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.constants.GradeSystem
import org.brivonix.app.logic.constants.Status
import org.brivonix.app.logic.constants.TypeOfChoice
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.logic.models.Module
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory
import org.brivonix.app.ui.factories.AlertDialogFactory
import org.brivonix.app.ui.views.LocalizedDecimalEditText
import org.brivonix.app.util.Formatter
import org.brivonix.app.util.GradeHelper
import org.brivonix.app.util.HandbookGroupHelper
import org.brivonix.app.util.ModelHelper
import org.brivonix.app.util.ModuleHelper
import org.brivonix.app.util.ModuleRepresentable
import org.brivonix.app.util.ValueValidator

/**
 * Every view lookup goes through requireView, so setHandbookGroup and the fill and update methods
 * may only be called between onViewCreated and the view's destruction.
 */
class GoalGradeFragment: BaseFragment() {

    companion object {

        private const val LOG_TAG = "GoalGradeFragment"

        /**
         * Bundle key under which the group's localId is saved; onCreate uses it to fetch the group
         * again after recreation.
         */
        private const val KEY_HANDBOOK_GROUP = "KEY_HANDBOOK_GROUP"

        /**
         * Multiplier given to grades that stand on their own, such as the typed goal grade and the
         * typed thesis grade before its credits are applied.
         */
        private const val STANDARD_GRADE_MULTIPLIER = 1f

        /**
         * Takes no arguments; the handbook group is supplied afterwards through setHandbookGroup.
         */
        fun newInstance(): GoalGradeFragment {
            return GoalGradeFragment()
        }
    }

    /**
     * Created in onCreate and registered as closable there, so it must not be used before
     * onCreate.
     */
    private lateinit var handbookGroupService: HandbookGroupService

    private lateinit var gradeService: GradeService

    /**
     * Group the calculator works on; null means the calculator is cleared and every update method
     * returns early.
     */
    private var handbookgroup: HandbookGroup? = null

    /**
     * Built from the group's grade system in setHandbookGroup; it validates and parses typed
     * grades, and isHandbookGroupInitialized requires it alongside the group.
     */
    private var gradeFactory: AbstractGradeFactory? = null

    /**
     * Only assigned when a non-null group is set, and it is what onSaveInstanceState writes to the
     * bundle.
     */
    private var handbookGroupLocalId: String? = null

    /**
     * True while the fragment itself writes into the input fields, so
     * GradeCalculatorTextChangeListener skips recalculate; each method that sets it resets it on
     * every return path.
     */
    private var calculating = false

    override var viewType: TrackedViewType? = null

    /**
     * Both derived getters return null while no group is set, and format passes them straight into
     * Grade.toString.
     */
    private val gradeSystem: GradeSystem?
        get() = handbookgroup?.gradeSystem

    private val gradeFormatSystem: GradeFormatSystem?
        get() = handbookgroup?.gradeFormatConfig?.gradeOutputFormatSystem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handbookGroupService = HandbookGroupService(requireActivity())
        gradeService = GradeService(requireActivity())
        // The services are handed to the base class so that it can close them; they are not closed
        // here.
        registerClosable(handbookGroupService, gradeService)

        // Restores only the group object here; gradeFactory stays null until onViewCreated passes
        // the group through setHandbookGroup.
        if(savedInstanceState != null) {
            savedInstanceState.getString(KEY_HANDBOOK_GROUP)?.let {
                handbookgroup = handbookGroupService.fetch(it, HandbookGroup::class.java)
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_right_side_menu, container, false)
    }

    /**
     * Label styling: enabled labels are drawn black and disabled ones in the disabled gray colour,
     * while value views elsewhere only toggle isEnabled.
     */
    private fun TextView.enabled(enable: Boolean) {
        isEnabled = enable
        setTextColor(if(enable) Color.BLACK else ContextCompat.getColor(requireContext(), R.color.disabledGrayColor))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Must run before the fill calls below, because setHandbookGroup builds the gradeFactory
        // that isHandbookGroupInitialized checks.
        setHandbookGroup(handbookgroup)

        // The same focus listener is used for all four inputs; it tells them apart by comparing
        // the view, and it only acts when focus is lost.
        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).apply {
            onFocusChangeListener = FocusChangeListener()
        }

        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText).apply {
            onFocusChangeListener = FocusChangeListener()
        }

        val remainingGradeEditText = requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).apply {
            onFocusChangeListener = FocusChangeListener()
        }

        val thesisGradeEditText = requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).apply {
            onFocusChangeListener = FocusChangeListener()
        }

        // Without a group, the credits and goal fields cannot be edited; setHandbookGroup turns
        // them back on later.
        if(!isHandbookGroupInitialized()) {
            requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText).isEnabled = false
            requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).isEnabled = false
        }

        // Only the remaining-grade and thesis-grade fields recalculate live while typing; the goal
        // and credits fields are handled only when they lose focus.
        remainingGradeEditText.addTextChangedListener(GradeCalculatorTextChangeListener(remainingGradeEditText))
        thesisGradeEditText.addTextChangedListener(GradeCalculatorTextChangeListener(thesisGradeEditText))

        // On Done, hiding the keyboard and clearing focus makes the field lose focus, which runs
        // updateThesisGrade and a full refill through FocusChangeListener.
        requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val inputMethodManager =
                                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(
                                thesisGradeEditText.windowToken, 0
                        )
                        thesisGradeEditText.clearFocus()
                    }
                    // Returns true for every action ID, so the listener consumes all editor
                    // actions on the thesis field, not only Done.
                    true
                }

        // Fills the goal and credits fields first, then runs the calculator, which writes the
        // credits and goal fields again from the same group.
        fillHandbookGroupAdaption()
        fillGradeCalculator()
    }

    /**
     * When disabling, the output text views are reset to "-" first; the labels go through the
     * enabled extension so that their colour changes, while value views and inputs only toggle
     * isEnabled.
     */
    private fun enableGoalCalculator(enable: Boolean) {
        if (!enable) {
            requireView().findViewById<TextView>(R.id.currentGradeTextView).text = "-"
            requireView().findViewById<TextView>(R.id.currentCreditsTextView).text = "-"
            requireView().findViewById<TextView>(R.id.missingGradeCreditsTextView).text = "-"
            requireView().findViewById<TextView>(R.id.remainingCreditsTextView).text = "-"
            requireView().findViewById<TextView>(R.id.thesisCreditsTextView).text = "-"
            requireView().findViewById<TextView>(R.id.resultGradeTextView).text = "-"
            requireView().findViewById<TextView>(R.id.resultCreditsTextView).text = "-"
        }
        requireView().findViewById<TextView>(R.id.currentGradeText).enabled(enable)
        requireView().findViewById<TextView>(R.id.currentGradeTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.currentCreditsTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.missingGradeCreditsTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.remainingCreditsPrefixTextView).enabled(enable)
        requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).isEnabled = enable
        requireView().findViewById<TextView>(R.id.remainingCreditsTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.thesisCreditsPrefixTextView).enabled(enable)
        requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).isEnabled = enable
        requireView().findViewById<TextView>(R.id.thesisCreditsTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.resultGradeTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.resultCreditsTextView).isEnabled = enable
        requireView().findViewById<TextView>(R.id.resultGradeText).enabled(enable)
    }

    /**
     * A null group clears the calculator and leaves gradeFactory and handbookGroupLocalId as they
     * were; a non-null group rebuilds the factory from that group's grade system before refilling.
     */
    fun setHandbookGroup(handbookgroup: HandbookGroup?) {
        this.handbookgroup = handbookgroup
        if(handbookgroup == null) {
            clearRightSideMenu()
            return
        }
        this.handbookGroupLocalId = handbookgroup.localId
        this.gradeFactory = AbstractGradeFactory.createGradeFactory(gradeSystem)

        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText).isEnabled = true
        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).isEnabled = true

        // Refills the calculator straight away with the new group's modules.
        fillGradeCalculator()

    }

    /**
     * Hides the keyboard and empties and disables the remaining and thesis inputs; it does not
     * touch the result text views.
     */
    private fun clearRightSideMenu() {
        clearFocus()
        clearGradeCalculator()
    }

    /**
     * Runs when the goal field loses focus. An empty value or "-" clears the stored goal and
     * leaves "-" in the field. Invalid input shows an error and restores the stored goal, or an
     * empty field. Valid input is saved as a new Grade and becomes the group's goal.
     */
    private fun updateHandbookGroupGoal() {

        if(!isHandbookGroupInitialized()) {
            return
        }

        calculating = true

        val handbookGroupGoalGradeString = requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).text.toString().trim()

        // "-" is the placeholder for "no goal", so writing it back keeps the field from showing an
        // empty string after the goal is cleared.
        if(handbookGroupGoalGradeString.isEmpty() || handbookGroupGoalGradeString == SEPARATOR) {
            requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).setText(SEPARATOR)
            setGoalGrade(null)
            calculating = false
            return

        } else if(!gradeFactory!!.isStringValueValid(requireActivity(), handbookGroupGoalGradeString)) {
            // The field is reset to the previously stored goal, so invalid text is never
            // persisted.
            AlertDialogFactory.createErrorDialog(activity, ErrorType.WrongInputTypeGoalGrade, null).show()
            if(handbookgroup?.goalGrade != null) {
                requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).setText(format(handbookgroup!!.goalGrade!!))
            } else {
                requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).setText("")
            }
            calculating = false
            return
        }

        // Parsed with a multiplier of 1, and the Grade returned by gradeService.save, not the
        // parsed one, is stored on the group.
        val grade = createGradeFromString(handbookGroupGoalGradeString, STANDARD_GRADE_MULTIPLIER)
        val resultGrade = gradeService.save(grade)
        setGoalGrade(resultGrade)

        calculating = false
    }

    /**
     * Changes the group inside a service transaction, then pushes it to the remote side; a
     * non-null error type from the callback is shown as an error dialog, and null means no error.
     */
    private fun setGoalGrade(goalGrade: Grade?) {
        handbookGroupService.executeTransaction {
            handbookgroup?.setGoalGrade(goalGrade)
        }
        handbookGroupService.updateRemote(handbookgroup) { type ->
            if(type != null) {
                AlertDialogFactory.createErrorDialog(activity, type, null).show()
            }
        }
    }

    /**
     * Runs when the credits field loses focus; invalid text shows an error and restores the stored
     * credit points, and valid text is parsed and stored.
     */
    private fun updateHandbookGroupCredits() {

        if(!isHandbookGroupInitialized()) {
            return
        }

        calculating = true

        val handbookGroupCreditsString = requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText).text.toString().trim()

        if(!ValueValidator.isCreditsValueValid(requireActivity(), handbookGroupCreditsString)) {
            AlertDialogFactory.createErrorDialog(activity, ErrorType.WrongInputTypeGoalCreditPoints, null).show()
            requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText)
                    .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), handbookgroup!!.creditPoints))
            calculating = false
            return
        }

        if(!ValueValidator.isCreditsValueValid(requireActivity(), handbookGroupCreditsString)) {
            calculating = false
            return
        }

        // Parsed as an Int, so the credit points written to the group are whole numbers even
        // though the field is a decimal field and the model holds a Float.
        val credits = Formatter.parseInt(requireActivity(), handbookGroupCreditsString, -1, true)
        setCreditPoints(credits)

        calculating = false
    }

    /**
     * Uses handbookgroup with !!, so it relies on the initialization check done by its caller.
     */
    private fun setCreditPoints(creditPoints: Int) {
        handbookGroupService.executeTransaction { handbookgroup!!.setCreditPoints(creditPoints.toFloat()) }
        handbookGroupService.updateRemote(handbookgroup) { type ->
            if(type != null) {
                AlertDialogFactory.createErrorDialog(activity, type, null).show()
            }
        }
    }

    /**
     * Only validates the remaining-grade text: blank or "-" is emptied, invalid input shows an
     * error and is emptied, and valid text is left alone. Nothing is stored, and the refill that
     * follows in FocusChangeListener rewrites the field.
     */
    private fun updateRemainingGrade() {

        calculating = true

        val remainingGradeString = requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).text.toString().trim()

        if(remainingGradeString.isBlank() || remainingGradeString == SEPARATOR) {
            requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).setText("")
            calculating = false
            return
        } else if(!gradeFactory!!.isStringValueValid(requireActivity(), remainingGradeString)) {
            AlertDialogFactory.createErrorDialog(activity, ErrorType.WrongInputTypeGrade, null).show()
            requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).setText("")
            calculating = false
            return
        }

        calculating = false
    }

    /**
     * Same validation as updateRemainingGrade but for the thesis field; the value is never
     * persisted, only kept in the field for recalculate.
     */
    private fun updateThesisGrade() {

        calculating = true

        val thesisGradeString = requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).text.toString().trim()

        if(thesisGradeString.isBlank() || thesisGradeString == SEPARATOR) {
            requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).setText("")
            calculating = false
            return
        } else if(!gradeFactory!!.isStringValueValid(requireActivity(), thesisGradeString)) {
            AlertDialogFactory.createErrorDialog(activity, ErrorType.WrongInputTypeGrade, null).show()
            requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).setText("")
            calculating = false
            return
        }

        calculating = false
    }

    /**
     * Projects the result grade from the stored modules plus the grades typed into the remaining
     * and thesis fields, and writes the credit breakdown, the result grade and the global average.
     * Only modules with PASSED status count as earned, while the thesis module is looked up among
     * all modules whatever its status.
     */
    private fun recalculate() {

        calculating = true

        if(!isHandbookGroupInitialized()) {
            calculating = false
            return
        }

        val autoGrade: Grade
        // fetchAllModules leaves out elective modules that have no terms, so those never count
        // toward any sum below.
        val allModules= fetchAllModules()
        val currentModules = allModules.filter { m -> m.status == Status.PASSED }
        val nonThesisModules = currentModules.filter { m -> !m.isThesis }
        val thesisModule = findThesisModule(allModules)

        var gainedCredits = ModelHelper.sumCredits(nonThesisModules)

        val gradedCreditsSum = getGradedCreditsSum(nonThesisModules)
        val notGradedCreditsSum = getNotGradedCreditsSum(nonThesisModules)

        val thesisCredits = thesisModule?.creditPoints ?: 0f

        // Credits still open outside the thesis, floored at zero; for example, 180 group credits
        // with 120 earned and a 12-credit thesis gives 48.
        val remainingCredits = max(0f, handbookgroup!!.creditPoints - gainedCredits - thesisCredits)

        // If no average can be formed, a 0-points placeholder grade is used, so autoGrade is never
        // null; its multiplier is then set to the graded credit sum.
        autoGrade = ModuleHelper.averageGrade(nonThesisModules.map { ModuleRepresentable(it) }, handbookgroup!!.gradeSections) ?:
                createTemporaryGradeFromPoints(0, gradedCreditsSum)
        autoGrade.multiplier = gradedCreditsSum

        // Null when the field text cannot be parsed; the multiplier passed in is overwritten by
        // remainingCredits on the next line, and a null grade skips that assignment.
        val remainingGrade = createGradeFromString(
                requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).text.toString(),
                gradedCreditsSum)
        remainingGrade?.multiplier = remainingCredits

        // The thesis grade is taken from the text field, not from the thesis module's stored
        // grades.
        val thesisGrade = createGradeFromString(
                requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).text.toString(),
                STANDARD_GRADE_MULTIPLIER)

        // With both a typed thesis grade and a thesis module, the thesis credits count as earned
        // and the average is rebuilt with the thesis included; otherwise only autoGrade and the
        // remaining grade are combined.
        val resultGrade: Grade?
        if (thesisGrade != null && thesisModule != null) {
            gainedCredits += thesisCredits

            // The thesis module is represented with the typed thesis grade, so the average uses
            // that value instead of the module's own grades.
            val modulesWithThesis = nonThesisModules.map { ModuleRepresentable(it) } +
                    ModuleRepresentable(thesisModule, thesisGrade)
            val gradeWithThesis = ModuleHelper.averageGrade(modulesWithThesis, handbookgroup!!.gradeSections)
            // listOfNotNull drops a missing average or an unparsable remaining grade, so
            // calcGradeAverage may receive one grade or none.
            val gradesWithThesisAndRemaining = listOfNotNull(gradeWithThesis, remainingGrade)
            thesisGrade.multiplier = thesisCredits
            resultGrade = GradeHelper.calcGradeAverage(gradesWithThesisAndRemaining)
        } else {
            val gradesWithRemaining = listOfNotNull(autoGrade, remainingGrade)
            resultGrade = GradeHelper.calcGradeAverage(gradesWithRemaining)
        }

        // An empty list or an impossible average ends here, with the hint text shown and the
        // credit views left as they were.
        if (resultGrade == null) {
            Log.e(LOG_TAG, "Could not calculate result grade")
            requireView().findViewById<TextView>(R.id.resultGradeTextView).text = getString(R.string.right_side_menu_grade_calculator_empty_hint)
            calculating = false
            return
        }

        val goalCredits = handbookgroup?.creditPoints ?: 0f

        // Once earned credits reach the goal, the result credits shrink to the credits actually
        // present; for example, graded 100 plus ungraded 20 plus thesis 12 gives 132, otherwise
        // the group's 180 is shown.
        val requiredCredits = gradedCreditsSum + notGradedCreditsSum + thesisCredits
        val gradeCredits = if(gainedCredits >= goalCredits) requiredCredits else handbookgroup?.creditPoints ?: 0f
        setCreditValues(gradedCreditsSum, notGradedCreditsSum, thesisCredits, gradeCredits)

        requireView().findViewById<TextView>(R.id.resultGradeTextView).text = format(resultGrade)

        // The global average is refreshed after each recalculation, although it does not depend on
        // the typed values.
        updateGlobalAverageGrade()

        calculating = false
    }

    private fun format(resultGrade: Grade): String {
        return resultGrade.toString(requireActivity(), gradeSystem, gradeFormatSystem)
    }

    /**
     * Ungraded passed modules still earn credits but are shown on their own "missing grade" row.
     */
    private fun getNotGradedCreditsSum(currentModules: List<Module>): Float {
        return ModelHelper.sumCredits(currentModules.filter { m -> !isGraded(m) })
    }

    /**
     * A module counts as graded only when it has at least one grade and a positive weighting; a
     * module with grades but zero weighting counts as ungraded.
     */
    private fun isGraded(module: Module) : Boolean{
        return module.grades.isNotEmpty() && module.weighting > 0
    }

    private fun getGradedCreditsSum(currentModules: List<Module>): Float {
        return ModelHelper.sumCredits(currentModules.filter { m -> isGraded(m) })
    }

    /**
     * Copies the stored goal grade and credit points into their input fields; the calculating flag
     * is set around the writes for the duration of the method.
     */
    private fun fillHandbookGroupAdaption() {

        calculating = true

        if(!isHandbookGroupInitialized()) {
            calculating = false
            return
        }

        if(handbookgroup?.goalGrade != null) {
            requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).setText(format(handbookgroup!!.goalGrade!!))
        } else {
            requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).setText("")
        }

        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText)
                .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), handbookgroup!!.creditPoints))
        calculating = false
    }

    /**
     * Rebuilds the whole calculator from stored data: it shows or hides rows, computes earned and
     * graded credits, shows the current grade, and when a goal exists writes the grade still
     * needed into the remaining field (and into the thesis field if no thesis grade exists) before
     * calling recalculate where the result must come from typed values.
     */
    private fun fillGradeCalculator() {

        if(!isHandbookGroupInitialized()) {
            clearGradeCalculator()
            return
        }

        // The global average is shown even when the group has grade sections and the calculator
        // itself is then disabled.
        updateGlobalAverageGrade()

        // A group with grade sections disables the calculator; enableGoalCalculator(false) then
        // resets the output views to "-", overwriting anything a text-watcher recalculation wrote
        // while the inputs were being cleared.
        handbookgroup?.let { nonNullHandbookgroup ->

            if(nonNullHandbookgroup.gradeSections.size > 0) {
                clearRightSideMenu()
                enableGoalCalculator(false)
                return
            }

            enableGoalCalculator(true)

            // Set only after the grade-section check, so the inputs cleared on that early path may
            // still trigger recalculate.
            calculating = true

            val allModules = fetchAllModules()
            val currentModules = allModules.filter { m -> m.status == Status.PASSED }
            // Mutable because the thesis module is appended below when it has a grade, so the
            // recomputed average includes it.
            val nonThesisModules = currentModules.filter { m -> !m.isThesis }.toMutableList()
            val thesisModule = findThesisModule(allModules)

            var autoGrade = ModuleHelper.averageGrade(nonThesisModules.map { ModuleRepresentable(it) }, nonNullHandbookgroup.gradeSections)

            // Earned credits start as the sum of passed non-thesis modules; the thesis credits are
            // added below only when the thesis has a grade.
            var gainedCredits = Stream.of(nonThesisModules).reduce(0f) { sum, m -> sum + m.creditPoints }!!

            // The thesis grade here comes from the thesis module's own grades, whatever its
            // status, not from the text field.
            val thesisGrade = ModuleHelper.calcModuleGradeAverage(thesisModule)

            updateHandbookGroupCreditsEditText(nonNullHandbookgroup)

            requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).isEnabled = true
            requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).isEnabled = true

            val notGradedCreditsSum = getNotGradedCreditsSum(nonThesisModules)
            val gradedCreditsSum = getGradedCreditsSum(nonThesisModules)

            // The missing-grade row is hidden when every passed module is graded, and the thesis
            // row when the group has no thesis module.
            setTableRowVisibility(notGradedCreditsSum == 0f, requireView().findViewById(R.id.missingGradeTableRow))
            setTableRowVisibility(thesisModule == null, requireView().findViewById(R.id.thesisTableRow))

            var gradeIsAlreadyPassed = false
            // A graded thesis counts as earned, joins the module list and pre-fills the thesis
            // field when its grade is in range; a passed thesis additionally disables that field
            // and marks the result as final.
            val thesisCredits = if(thesisModule != null && thesisGrade != null) {
                gainedCredits += thesisModule.creditPoints
                nonThesisModules.add(thesisModule)
                autoGrade = ModuleHelper.averageGrade(nonThesisModules.map { ModuleRepresentable(it) }, nonNullHandbookgroup.gradeSections)
                if(GradeHelper.isGradeInRange(thesisGrade)) {
                    requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).setText(format(thesisGrade))
                }
                val isThesisAlreadyPassed = thesisModule.status == Status.PASSED
                gradeIsAlreadyPassed = isThesisAlreadyPassed
                if (isThesisAlreadyPassed) {
                    requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).isEnabled = false
                }
                thesisModule.creditPoints
            } else {
                thesisModule?.creditPoints ?: 0f
            }

            // Compared against earned credits including a graded thesis; for example, 168
            // non-thesis plus 12 thesis credits reaches a 180 goal.
            val goalCredits = nonNullHandbookgroup.creditPoints
            val isGoalCreditsReached = gainedCredits >= goalCredits

            val requiredCredits = gradedCreditsSum + notGradedCreditsSum + thesisCredits
            // Same rule as in recalculate: the result credits are the credits actually present
            // once the goal is reached, otherwise the group's target.
            val gradeCredits = if(isGoalCreditsReached) requiredCredits else nonNullHandbookgroup.creditPoints
            setCreditValues(gradedCreditsSum, notGradedCreditsSum, thesisCredits, gradeCredits)

            val currentGradeString = if(autoGrade != null) {
                format(autoGrade)
            } else {
                getString(R.string.right_side_menu_grade_calculator_empty_hint)
            }
            requireView().findViewById<TextView>(R.id.currentGradeTextView).text = currentGradeString

            // Cleared while calculating is true, so the text watcher does not recalculate on this
            // write.
            requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).setText("")

            // Before any calculation, the result view shows the stored goal grade or the empty
            // hint.
            val resultGradeString = if(handbookgroup?.goalGrade != null) {
                format(handbookgroup!!.goalGrade!!)
            } else {
                getString(R.string.right_side_menu_grade_calculator_empty_hint)
            }
            requireView().findViewById<TextView>(R.id.resultGradeTextView).text = resultGradeString

            // The remaining field can only be edited while credits are still missing; the thesis
            // field is styled as enabled here.
            setTextFieldEnableState(requireView().findViewById(R.id.thesisGradeEditText), true)
            setTextFieldEnableState(requireView().findViewById(R.id.remainingGradeEditText), !isGoalCreditsReached)

            // A needed grade can only be derived when both a current average and a goal exist;
            // otherwise recalculate shows the result of whatever the fields hold.
            if(autoGrade != null && handbookgroup?.goalGrade != null) {
                // With the goal credits reached and the thesis passed, nothing remains to plan, so
                // the actual result is computed directly.
                if(isGoalCreditsReached && gradeIsAlreadyPassed) {
                    calculating = false
                    recalculate()
                } else {
                    // calcGradeNeeded receives the earned credits, the result credits, the current
                    // average and the goal, and gives the grade the outstanding credits would
                    // need.
                    val remainingGradeForGoal = GradeHelper.calcGradeNeeded(gainedCredits, gradeCredits, autoGrade!!, handbookgroup!!.goalGrade!!)
                    val isGradeInRange = GradeHelper.isGradeInRange(remainingGradeForGoal)
                    if (!isGradeInRange) {
                        // Clamp the needed grade into the valid points range
                        remainingGradeForGoal.points = min(remainingGradeForGoal.points, Grade.HIGHEST_POINTS_VALUE)
                        remainingGradeForGoal.points = max(Grade.LOWEST_POINTS_VALUE, remainingGradeForGoal.points)
                    }
                    // Once the goal credits are reached, the remaining field stays empty because
                    // no credits are left to grade.
                    val isGoalReachedString = if (isGoalCreditsReached) "" else format(remainingGradeForGoal)

                    requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).setText(isGoalReachedString)

                    // Without a thesis grade, the needed grade is also suggested as the thesis
                    // grade.
                    if(thesisGrade == null) {
                        requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText)
                                .setText(format(remainingGradeForGoal))
                    }
                    // Only a clamped, out-of-range needed grade triggers recalculate, so the
                    // result view shows what the clamped grade actually reaches instead of the
                    // goal.
                    if (!isGradeInRange) {
                        recalculate()
                    }
                    calculating = false
                }
            } else {
                // Reset before the call, although recalculate sets and clears the flag on its own
                // anyway.
                calculating = false
                recalculate()
            }
        }

    }

    /**
     * Does nothing without a group; when the fragment has no context, the text becomes empty
     * instead of failing.
     */
    private fun updateGlobalAverageGrade() {
        val group = handbookgroup ?: return
        val average: Grade? = HandbookGroupHelper.globalAverageGrade(group)
        val averageString: String
        if (average != null) {
            averageString = context?.getString(R.string.right_side_menu_grade_handbook_average_grade,
                    average.toString(requireActivity(), gradeSystem, gradeFormatSystem))
                    ?: ""
        } else {
            averageString = getString(R.string.right_side_menu_grade_calculator_empty_hint)
        }
        requireView().findViewById<TextView>(R.id.globalAverageGradeEditText).text = averageString
    }

    /**
     * Writes both the stored credit points and the stored goal grade (or an empty string) into
     * their input fields.
     */
    private fun updateHandbookGroupCreditsEditText(handbookGroup: HandbookGroup) {
        val formattedCredits =
                Formatter.formatFloatWithoutEndingZeros(requireContext(), handbookGroup.creditPoints)
        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText).setText(formattedCredits)
        requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText).setText(
                if (handbookGroup.goalGrade != null) format(
                        handbookGroup.goalGrade!!)
                else ""
        )
    }

    /**
     * Besides isEnabled, switches the text style and removes the border drawable when disabled, so
     * a read-only field looks like plain text.
     */
    private fun setTextFieldEnableState(textField: EditText, isEnabled: Boolean) {
        val textAppearance =
                if (isEnabled)
                    R.style.text_view_style_content_big
                else
                    R.style.text_view_style_content_big_disabled

        val drawable =
                if (isEnabled) context?.let { ContextCompat.getDrawable(it, R.drawable.edittext_borders) }
                else null

        textField.isEnabled = isEnabled
        textField.background = drawable
        textField.setCompatTextAppearance(textAppearance)
    }

    /**
     * API 23 and above use the single-argument setTextAppearance; older versions need the Context
     * overload.
     */
    private fun TextView.setCompatTextAppearance(@StyleRes resId: Int) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) setTextAppearance(
                resId)
        else setTextAppearance(requireContext(), resId)
    }

    /**
     * Both the group and its grade factory must be set; a group restored in onCreate counts only
     * after setHandbookGroup has built the factory.
     */
    private fun isHandbookGroupInitialized(): Boolean {
        return handbookgroup != null && gradeFactory != null
    }

    /**
     * Grade's constructor takes the multiplier first and the points second.
     */
    private fun createTemporaryGradeFromPoints(points: Int, multiplier: Float): Grade {
        return Grade(multiplier, points.toFloat())
    }

    /**
     * Parses with the app's current locale and returns null when the text is not a grade; it
     * relies on gradeFactory being set.
     */
    private fun createGradeFromString(gradeString: String, multiplier: Float): Grade? {
        return gradeFactory!!.createGrade(Formatter.getCurrentLocale(requireActivity()), gradeString, multiplier)
    }

    private fun setCreditValues(gradedCredits: Float, notGradedCredits: Float, thesisCredits: Float,
                                resultCredits: Float) {
        requireView().findViewById<TextView>(R.id.currentCreditsTextView)
                .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), gradedCredits))

        requireView().findViewById<TextView>(R.id.missingGradeCreditsTextView)
                .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), notGradedCredits))

        // Remaining credits are whatever the result credits leave after graded, ungraded and
        // thesis credits, floored at zero; for example, 180 − 100 − 20 − 12 = 48.
        val remainingCredits = max(0f, resultCredits - gradedCredits - notGradedCredits - thesisCredits)

        requireView().findViewById<TextView>(R.id.remainingCreditsTextView)
                .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), remainingCredits))

        requireView().findViewById<TextView>(R.id.resultCreditsTextView)
                .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), resultCredits))

        requireView().findViewById<TextView>(R.id.thesisCreditsTextView)
                .setText(Formatter.formatFloatWithoutEndingZeros(requireActivity(), thesisCredits))
    }

    /**
     * Returns the first module flagged as thesis in list order, or null; any further thesis
     * modules are ignored.
     */
    private fun findThesisModule(modules: List<Module>): Module? {
        var thesisModule: Module? = null
        for (module in modules) {
            if (module.isThesis) {
                thesisModule = module
                break
            }
        }
        return thesisModule
    }

    private fun fetchAllModules(): List<Module> {
        // Drops modules that are elective and have no terms, keeping every other module whatever
        // its status.
        return getModules(handbookgroup).filter { m -> !(m.terms.isEmpty() && m.typeOfChoice == TypeOfChoice.ELECTIVE) }
    }

    /**
     * Flattens the modules of all handbooks into one list in handbook order; a null group throws
     * because of the !!.
     */
    private fun getModules(handbookgroup: HandbookGroup?): List<Module> {
        return handbookgroup!!.handbooks
                .fold(mutableListOf<Module>()) { acc, h -> acc.also { it.addAll(h.modules) } }
    }

    /**
     * Disabling these fields stops input until the next refill enables them again; the text writes
     * can fire the text watchers.
     */
    private fun clearGradeCalculator() {
        requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).setText("")
        requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText).isEnabled = false
        requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).setText("")
        requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText).isEnabled = false
    }

    /**
     * GONE removes the row from the layout entirely, rather than leaving an empty gap.
     */
    private fun setTableRowVisibility(hidden: Boolean, tableRow: TableRow) {
        val visibility = if(hidden) View.GONE else View.VISIBLE
        tableRow.visibility = visibility
    }

    /**
     * Hides the soft keyboard for whichever view in the activity holds focus; does nothing when no
     * view has focus.
     */
    private fun clearFocus() {
        activity?.currentFocus?.let {
            val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Only the id is saved; onCreate fetches the group by it, and a null id means nothing is
     * restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_HANDBOOK_GROUP, handbookGroupLocalId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Marker for "no goal grade"; updateHandbookGroupGoal and the grade update methods treat it
     * like empty input.
     */
    private val SEPARATOR = "-"


    private inner class FocusChangeListener: View.OnFocusChangeListener {

        /**
         * Gaining focus is ignored; on focus loss the view is matched against the four inputs by
         * identity, and the calculator is always refilled afterwards, even for views that match
         * none of them.
         */
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if(hasFocus)
                return

            if(view == requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupCreditsEditText))
                updateHandbookGroupCredits()

            if(view == requireView().findViewById<LocalizedDecimalEditText>(R.id.handbookGroupGoalGradeEditText))
                updateHandbookGroupGoal()

            if(view == requireView().findViewById<LocalizedDecimalEditText>(R.id.remainingGradeEditText))
                updateRemainingGrade()

            if(view == requireView().findViewById<LocalizedDecimalEditText>(R.id.thesisGradeEditText))
                updateThesisGrade()

            // The refill recomputes everything from stored data, so a remaining or thesis value
            // that was only typed is replaced by the computed suggestion.
            fillGradeCalculator()

        }
    }

    /**
     * Holds its own EditText so that it can detach and reattach itself on that field.
     */
    private inner class GradeCalculatorTextChangeListener(private val editText: EditText): TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        /**
         * Detaching during the callback keeps text writes made while it runs from calling it
         * again; recalculate is skipped while the fragment itself is filling the fields.
         */
        override fun afterTextChanged(editable: Editable) {
            editText.removeTextChangedListener(this)
            if(!calculating) {
                recalculate()
            }
            editText.addTextChangedListener(this)
        }
    }

}
