/*
 * Passes a Boolean preference change to the callback only when it differs from the last value
 * seen.
 */
package org.brivonix.app.ui.helper

import androidx.preference.Preference

class DistinctPreferenceListener(initialValue: Boolean? = null, private val callback: (value: Boolean) -> Unit) : Preference.OnPreferenceChangeListener {

	private var lastValue: Boolean? = initialValue

	override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {

		if (newValue is Boolean) {
			if (lastValue != newValue) {
				lastValue = newValue
				callback(newValue)
			}
			return true
		}
		// A non-Boolean value is rejected, and the preference is not updated.
		return false
	}

}
