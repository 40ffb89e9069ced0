/*
 * Shows one module's details as a preference screen: notes, status, grade, appointments, other
 * properties and, for electives, an add/remove button. newInstance puts two local ids in the
 * arguments. onStart resolves them through ModuleService and TermService, colors the preferences
 * and fills their summaries. onStop unregisters the receiver and closes both services, so module
 * and services are only usable between these calls. Clicks on sub-settings go to the host
 * activity, which must implement both listener interfaces. A status change is saved in a
 * transaction, broadcast locally and reported to the host, and the receiver reacts to such
 * broadcasts by adding an out-of-plan elective to the plan.
 */
package org.brivonix.app.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference

import com.annimon.stream.Optional
import com.annimon.stream.Stream

import org.brivonix.app.R
import org.brivonix.app.logic.constants.Status
import org.brivonix.app.logic.constants.TypeOfChoice
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.models.Appointment
import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.Module
import org.brivonix.app.logic.models.Term
import org.brivonix.app.ui.interfaces.OnModuleUpdateListener
import org.brivonix.app.ui.views.preferences.ButtonPreference
import org.brivonix.app.ui.views.preferences.CustomListPreference
import org.brivonix.app.ui.views.preferences.CustomPreference
import org.brivonix.app.util.CollectionHelper
import org.brivonix.app.util.ColorHelper
import org.brivonix.app.util.Formatter
import org.brivonix.app.util.ModelHelper
import org.brivonix.app.util.ModuleHelper

class ModuleDetailFragment : AdvancedPreferenceFragment() {

  override val viewType = TrackedViewType.DETAIL

  /**
   * Assigned in onStart, not onCreate, so touching them before the first onStart throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var module: Module
  private lateinit var callingTerm: Term

  private lateinit var moduleService: ModuleService
  private lateinit var termService: TermService
  /**
   * A new receiver is built on each onStart and unregistered in the matching onStop.
   */
  private lateinit var modelChangeReceiver: BroadcastReceiver

  // UI ===========================================================================================
  private lateinit var notesPreference: CustomPreference
  private lateinit var gradePreference: CustomPreference
  private lateinit var statusPreference: CustomListPreference
  private lateinit var datePreference: CustomPreference
  private lateinit var moduleAdaptionPreference: CustomPreference
  private lateinit var actionButtonPreference: ButtonPreference

  /**
   * Set in onAttach and cleared in onDetach, hence nullable and always called with safe calls.
   */
  private var subSettingClickListener: OnSubSettingClickListener? = null
  private var onModuleUpdateListener: OnModuleUpdateListener? = null
  /**
   * Set by the owner from outside; notified at the end of onStart and onStop.
   */
  var lifecycleListener: LifecycleListener? = null


  // LIFECYCLE ====================================================================================
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The retained instance keeps its preference objects across configuration changes, so onCreate
    // and setUpPreferences run once per instance.
    retainInstance = true
    isPaddingDeactivated = true

    addPreferencesFromResource(R.xml.pref_module_detail)
    // Must follow the inflation because findPreference looks the preferences up by key; a missing
    // key or different preference type makes the casts throw.
    setUpPreferences()
  }

  private fun setUpPreferences() {
    notesPreference = findPreference<Preference>(getString(R.string.pref_key_module_notes)) as CustomPreference
    notesPreference.onPreferenceClickListener = OnPreferenceClickListener()

    statusPreference = findPreference<Preference>(getString(R.string.pref_key_module_status)) as CustomListPreference
    // Only status is registered, so its value changes arrive in onRegisteredPreferenceChanged
    // rather than through a click listener.
    registerChangeablePreference(statusPreference)

    gradePreference = findPreference<Preference>(getString(R.string.pref_key_module_grades)) as CustomPreference
    gradePreference.onPreferenceClickListener = OnPreferenceClickListener()

    datePreference = findPreference<Preference>(getString(R.string.pref_key_module_appointments)) as CustomPreference
    datePreference.onPreferenceClickListener = OnPreferenceClickListener()

    moduleAdaptionPreference = findPreference<Preference>(getString(R.string.pref_key_module_other_properties)) as CustomPreference
    moduleAdaptionPreference.onPreferenceClickListener = OnPreferenceClickListener()

    actionButtonPreference = findPreference<Preference>(getString(R.string.pref_key_module_detail_action_button)) as ButtonPreference
    // Toggles the selection: a module in no term gets selected, any other gets deselected, then
    // the text is refreshed from the new state.
    actionButtonPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      setElectiveModuleSelectionStatus(ModelHelper.isInNoTerm(module))
      setActionButtonText()
      true
    }
  }

  override fun onStart() {
    super.onStart()
    modelChangeReceiver = ModelChangeReceiver()
    context?.let {
      LocalBroadcastManager.getInstance(it).registerReceiver(modelChangeReceiver, IntentFilter(getString(R.string.broadcast_action_model_change)))
    }

    // init services
    moduleService = ModuleService(requireActivity())
    // The non-null casts throw if fetch finds nothing for the id.
    module = moduleService.fetch(arguments?.getString(LOCAL_ID_MODULE), Module::class.java) as Module
    termService = TermService(requireActivity())
    callingTerm = termService.fetch(arguments?.getString(LOCAL_ID_CALLING_TERM), Term::class.java) as Term

    updateColors()
    loadPreferenceValues()
    lifecycleListener?.onStart()
  }


  // INIT =========================================================================================
  private fun updateColors() {
    context?.let {
      // The helper yields a color resource id, which ContextCompat resolves to the actual color
      // value.
      val lightColor = ContextCompat.getColor(it, ColorHelper.getModuleLightColor(it, module))
      datePreference.setBackgroundColor(lightColor)
      gradePreference.setBackgroundColor(lightColor)
      moduleAdaptionPreference.setBackgroundColor(lightColor)
      notesPreference.setBackgroundColor(lightColor)
      statusPreference.setBackgroundColor(lightColor)
      actionButtonPreference.color = lightColor
    }
  }

  private fun loadPreferenceValues() {
    setPreferenceValue(notesPreference, getNotesSummary())
    setPreferenceValue(statusPreference, module.status.toString(requireActivity()))
    setGradePreferenceValue()
    moduleAdaptionPreference.summary = getModuleSummary()
    datePreference.summary = getAppointmentSummary()

    // remove action button if not elective
    if (module.typeOfChoice != TypeOfChoice.ELECTIVE)
      // The safe call matters on a later onStart: once removed, the button has no parent and the
      // removal is skipped.
      actionButtonPreference.parent?.removePreference(actionButtonPreference)
    else setActionButtonText()
  }

  private fun setElectiveModuleSelectionStatus(isInNoTerm: Boolean) {
    if (isInNoTerm) {
      // The term numbered Int.MAX_VALUE is the one the summaries below treat as no real term, so
      // from there the module is selected without a term argument.
      if (callingTerm.number == Int.MAX_VALUE) moduleService.selectElectiveModule(module)
      else moduleService.selectElectiveModule(module, callingTerm)
    } else {
      moduleService.deselectElectiveModule(module)
    }
  }

  private fun setActionButtonText() {
    context?.let {
      // "Add" when the module sits in no term, "remove" otherwise, matching what the click handler
      // will do.
      if (ModelHelper.isInNoTerm(module)) {
        val text = it.getString(R.string.pref_action_button_action_add)
        actionButtonPreference.setText(text)
      } else {
        val text = it.getString(R.string.pref_action_button_action_remove)
        actionButtonPreference.setText(text)
      }
    }
  }

  private fun setGradePreferenceValue() {
    // With no own average and a global average, the summary is the no-grade text followed by a
    // space and the bracketed global grade; without a global average it is the no-grade text
    // alone.
    val gradeAverage = ModuleHelper.calcModuleGradeAverage(module)
    val averageModuleGrade = module.globalAverageGrade

    if (gradeAverage == null) {
      setPreferenceValue(gradePreference,
              getString(R.string.grade_adaption_no_grade) + globalAverageGradeToString(averageModuleGrade))
    } else {
      setPreferenceValue(gradePreference,
              gradeAverage.toString(requireActivity(), module.gradeSystem, module.outputGradeFormatSystem) + globalAverageGradeToString(averageModuleGrade))
    }
  }

  private fun globalAverageGradeToString(averageModuleGrade: Grade?): String {
    // An empty suffix leaves just the module's own grade text.
    return if (averageModuleGrade == null) "" else {
      " " + getString(R.string.pref_average_module_grade_brackets,
              averageModuleGrade.toString(requireActivity(), module.gradeSystem, module.outputGradeFormatSystem))
    }
  }

  private fun getAppointmentSummary(): String {
    val context = context
    // Sorts the valid appointments by upcomingStartDate ascending and keeps the first, the
    // earliest upcoming one.
    val sortedAppointments: Optional<Appointment> = Stream.of(module.validAppointments).sorted { o1, o2 -> o1.upcomingStartDate!!.compareTo(o2.upcomingStartDate) }.findFirst()

    // No appointments or a detached fragment give an empty summary.
    return if (sortedAppointments.isPresent && context != null)
      sortedAppointments.get().toString(context, true)
    else ""
  }

  private fun getNotesSummary(): String {
    // The predicate strips spaces and control characters at both ends; null notes give an empty
    // string.
    return module.notes?.trim { it <= ' ' } ?: ""
  }

  private fun getModuleSummary(): String {
    // A module with no terms or whose first term is the Int.MAX_VALUE one uses the short format
    // with only title and credit points; otherwise the term list and the handbook group's term
    // type are added.
    return if (module.terms.isEmpty() || module.terms[0].number == Int.MAX_VALUE)
      getString(R.string.pref_summary_module_other_properties_no_term, module.shortTitle, Formatter.formatFloatWithoutEndingZeros(requireActivity(), module.creditPoints))
    else getString(R.string.pref_summary_module_other_properties, module.shortTitle, Formatter.formatFloatWithoutEndingZeros(requireActivity(), module.creditPoints), getTermSummary(), module.handbookGroup.termType.toString(requireActivity()))
  }

  private fun getTermSummary(): String {
    // Drops the Int.MAX_VALUE term, so terms numbered 2, 4 and Int.MAX_VALUE yield 2 and 4 joined
    // by the enumeration separator.
    val terms: IntArray = Stream.of(module.terms)
            .filter { it.number != Int.MAX_VALUE }
            .mapToInt { it.number }
            .toArray()

    return CollectionHelper.intListToString(terms, getString(R.string.enumeration_seperator))
  }


  // LISTENING ====================================================================================
  override fun onAttach(context: Context) {
    super.onAttach(context)

    // The host activity must implement both interfaces, or attaching fails with a
    // RuntimeException.
    if (context is OnSubSettingClickListener) this.subSettingClickListener = context
    else throw RuntimeException("Implement OnSubSettingClickListener")

    if (context is OnModuleUpdateListener) this.onModuleUpdateListener = context
    else throw RuntimeException("Implement OnModuleUpdateListener")
  }

  override fun onDetach() {
    // Cleared so the detached fragment holds no reference to the activity.
    subSettingClickListener = null
    onModuleUpdateListener = null
    super.onDetach()
  }

  override fun onStop() {
    super.onStop()
    context?.let {
      LocalBroadcastManager.getInstance(it).unregisterReceiver(modelChangeReceiver)
    }
    // Closing here means the module fetched through this service must not be used until the next
    // onStart fetches it again.
    moduleService.close()
    termService.close()
    lifecycleListener?.onStop()
  }


  // BUS ==========================================================================================
  override fun onRegisteredPreferenceChanged(preference: Preference, value: Any): Boolean {
    // Only the status preference is registered in setUpPreferences.
    if (preference.key == getString(R.string.pref_key_module_notes))
      moduleService.executeTransaction {
        module.notes = value as String
      }
    if (preference.key == getString(R.string.pref_key_module_status)) {
      moduleService.executeTransaction { module.status = Status.fromString(requireActivity(), value as String) }
      // This intent also reaches this fragment's own ModelChangeReceiver, so setting a status on
      // an elective in no term selects it and updates the button.
      broadcastStatusChange()
      // Colors are recomputed from the module just updated.
      updateColors()
    }

    // The host hears of every registered change, and returning true lets the preference keep the
    // new value.
    onModuleUpdateListener?.onModuleUpdated(module)
    return true
  }

  private fun broadcastStatusChange() {
    val activity: FragmentActivity? = activity
    if (activity != null) {
      val intent = Intent(activity.getString(R.string.broadcast_action_model_change))
      // The grade flag is what ModelChangeReceiver checks first.
      intent.putExtra(getString(R.string.broadcast_intent_key_model_type_grade), true)

      context?.let {
        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
      }
    }
  }


  // UI CLASSES ===================================================================================
  private inner class OnPreferenceClickListener : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
      // Without a listener the click counts as not handled.
      return subSettingClickListener?.onSubSettingClicked(preference.key) ?: false
    }
  }

  private inner class ModelChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // The grade flag is checked first; the term flag is only read when the grade flag is absent
      // or false.
      if (intent.getBooleanExtra(getString(R.string.broadcast_intent_key_model_type_grade), false)) {
        // A grade or status for an elective outside the plan adds it to the plan; a module in a
        // term stays there.
        if (module.typeOfChoice == TypeOfChoice.ELECTIVE && ModelHelper.isInNoTerm(module))
          setElectiveModuleSelectionStatus(true)
        setActionButtonText()
      } else if (intent.getBooleanExtra(getString(R.string.broadcast_intent_key_model_type_term), false)) {
        // A term change only affects the other-properties summary, which lists term numbers.
        moduleAdaptionPreference.summary = getModuleSummary()
      }
    }
  }


  // INTERFACE ====================================================================================
  interface OnSubSettingClickListener {
    /**
     * Returns whether the click on the preference with this key was handled.
     */
    fun onSubSettingClicked(preferenceKey: String): Boolean
  }

  interface LifecycleListener {
    fun onStart()
    fun onStop()
  }


  companion object {
    private const val LOCAL_ID_MODULE = "LOCAL_ID_MODULE"
    private const val LOCAL_ID_CALLING_TERM = "LOCAL_ID_CALLING_TERM"

    /**
     * The ids go into the arguments bundle, which the framework restores when it recreates the
     * fragment; onStart reads them back.
     */
    @JvmStatic
    fun newInstance(moduleLocalId: String, callingTermLocalId: String): ModuleDetailFragment {
      val module = ModuleDetailFragment()
      val bundle = Bundle()
      bundle.putString(LOCAL_ID_MODULE, moduleLocalId)
      bundle.putString(LOCAL_ID_CALLING_TERM, callingTermLocalId)
      module.arguments = bundle

      return module
    }
  }
}
