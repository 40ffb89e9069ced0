/*
 * Holds one radio-button row made of a title and a radio button; the adapter sets their text,
 * check and enabled state. Clicks on the whole row are sent to the replaceable clickListener.
 */
package org.brivonix.app.ui.views.preferences

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.brivonix.app.R

class EventCalenderViewHolder(
    private val view: View
) : RecyclerView.ViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.textview1)
    private val radioButton: RadioButton = view.findViewById(R.id.radiobutton)
    /**
     * This defaults to a no-op, and the adapter replaces it on every bind so the callback matches
     * the item now shown.
     */
    var clickListener: () -> Unit = {}

    init {

        // The radio button ignores taps, so only the row's click listener handles selection.
        radioButton.isClickable = false

        view.setOnClickListener {
            clickListener.invoke()
        }

    }

    fun setText(newText: String) {
        title.text = newText
    }

    fun isEnabled(enabled: Boolean) {
        radioButton.isEnabled = enabled
        view.isEnabled = enabled
        if (enabled) {
            title.setTextColor(ContextCompat.getColor(view.context, R.color.textColorBlack))
        } else {
            title.setTextColor(ContextCompat.getColor(view.context, R.color.textColorLight))
        }
    }

    fun isChecked(checked: Boolean) {
        radioButton.isChecked = checked
    }
}
