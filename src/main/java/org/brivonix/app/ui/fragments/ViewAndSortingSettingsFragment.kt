/*
 * Builds a settings screen from a preference XML resource and wires up two preferences: a sort
 * option and a switch for the color of pending modules. When the fragment is attached to an
 * activity, onCreate loads every term once through TermService and caches it. Changing the sort
 * option re-sorts the modules of each cached term through that service. The switch shows whether
 * the stored default pending color is GREY and writes GREY or YELLOW back through
 * AppSettingsManager.
 */
package org.brivonix.app.ui.fragments

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ModuleColor
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType
import org.brivonix.app.logic.managers.AppSettingsManager
import org.brivonix.app.logic.models.Term

class ViewAndSortingSettingsFragment
	: AdvancedPreferenceFragment()
{
	override val viewType: TrackedViewType = TrackedViewType.INFO

	private lateinit var termService: TermService
	// Filled once in onCreate, so terms created after this screen opens are not re-sorted.
	private lateinit var terms: List<Term>

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		addPreferencesFromResource(R.xml.pref_view_and_sorting_settings)

		// With no activity, setUpPreferences never runs and both lateinit fields stay unset.
		activity?.let { activity ->
			termService = TermService(activity)
			terms = termService.getAll()

			setUpPreferences()
		}
	}

	private fun setUpPreferences()
	{
		// The !! throws if the sort key is missing from the preference XML.
		findPreference<Preference>(getString(R.string.pref_key_sort))!!
			.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
			override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
				// Update sorting of all modules
				val sortOption = newValue.toString()

				// A value that matches neither option re-sorts nothing, but the change is still
				// accepted.
				when (sortOption) {
					getString(R.string.settings_sort_option_alphabetic) -> sortModulesAlphabetically()
					getString(R.string.settings_sort_option_numeric) -> sortModulesByCredits()
				}

				// Returning true lets the preference store the new value.
				return true
			}
		}

		val openModuleColorSwitch = findPreference<Preference>(getString(R.string.pref_key_settings_appointment_color)) as SwitchPreferenceCompat
		// Sets the starting switch state from the stored color instead of the switch's own saved
		// value.
		openModuleColorSwitch.isChecked = AppSettingsManager.defaultPendingModuleColor(context) == ModuleColor.GREY
		openModuleColorSwitch.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
			val isChecked = newValue as? Boolean

			val checkedValue = ModuleColor.GREY.value
			val unCheckedValue = ModuleColor.YELLOW.value
			// A false or non-Boolean value maps to YELLOW.
			val newOpenModuleColor = if (isChecked == true) checkedValue else unCheckedValue

			AppSettingsManager.setPendingOpenModuleColor(context, newOpenModuleColor)

			return@OnPreferenceChangeListener true
		}
	}

	private fun sortModulesAlphabetically()
	{
		for (term in terms) {
			termService.sortModulesByName(term)
		}
	}

	private fun sortModulesByCredits()
	{
		for (term in terms) {
			termService.sortModulesByCredits(term)
		}
	}

	companion object
	{
		fun newInstance(): ViewAndSortingSettingsFragment {
			return ViewAndSortingSettingsFragment()
		}
	}
}
