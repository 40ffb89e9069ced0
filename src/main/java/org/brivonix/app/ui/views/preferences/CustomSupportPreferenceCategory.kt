/*
 * Shows a preference category header with a custom layout: after the standard bind, it drops the
 * divider above, uppercases the title and sets a dark text color.
 */
package org.brivonix.app.ui.views.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

import org.brivonix.app.R

class CustomSupportPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PreferenceCategory(context, attrs, defStyleAttr) {

    init {
        layoutResource = R.layout.pref_category
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // This is set after super so that it replaces whatever divider setting the default bind
        // applied.
        holder.isDividerAllowedAbove = false

        // The cast throws if pref_category has no TextView with the id title.
        val titleTextView = holder.findViewById(R.id.title) as TextView

        // Uppercased in the default locale. A null title leaves the text bound by super
        // unchanged.
        val capitalizedTitle = title?.toString()?.uppercase(java.util.Locale.getDefault())
        capitalizedTitle?.let { titleTextView.text = it }
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.textColorDark))
    }

}
