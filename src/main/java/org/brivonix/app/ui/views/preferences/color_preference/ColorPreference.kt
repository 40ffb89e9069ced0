package org.brivonix.app.ui.views.preferences.color_preference

import android.content.Context
import android.util.AttributeSet

import androidx.preference.PreferenceViewHolder

import org.brivonix.app.R
import org.brivonix.app.logic.constants.AppointmentColor
import org.brivonix.app.ui.views.preferences.CustomPreference

class ColorPreference(context: Context, attrs: AttributeSet?) : CustomPreference(context, attrs) {

    private var colorPickerView : ColorPickerView? = null
    private var selectedColor : AppointmentColor? = null

    init {
        setLayoutResource(R.layout.pref_dialog_color_chooser)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder)
    {
        super.onBindViewHolder(holder)
        // The view is looked up again on every bind, so the current pick is saved from the old
        // instance and the stored color is pushed into the new instance each time.
        colorPickerView?.let { selectedColor = it.selectedColor }
        colorPickerView = holder.findViewById(R.id.color_picker_view) as ColorPickerView

        colorPickerView?.selectedColor = selectedColor
    }

    /**
     * Returns null until the view has been bound, even if setSelectedColor was called.
     */
    fun getSelectedColor() = colorPickerView?.selectedColor

    fun setSelectedColor(color : AppointmentColor?)
    {
        // Stored here and pushed into the picker if it is bound.
        selectedColor = color
        colorPickerView?.selectedColor = color
    }
}
