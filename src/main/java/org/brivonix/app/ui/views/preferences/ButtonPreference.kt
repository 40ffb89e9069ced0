/*
 * Shows a preference row whose only working control is a button. The row itself is disabled, while
 * the title text, the tint color and the click listener are sent to the inner button on each bind.
 * Setting the title or the color stores the value and calls notifyChanged, so the next bind
 * repaints the button.
 */
package org.brivonix.app.ui.views.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import org.brivonix.app.R
import org.brivonix.app.util.ColorHelper

class ButtonPreference(context: Context, attrs: AttributeSet?) :
    CustomPreference(context, attrs) {

    private var isButtonEnabled: Boolean = true

    var color = 0
        set(value) {
            field = value
            notifyChanged()
        }

    private var buttonText = ""

    init {

        layoutResource = R.layout.pref_button

        val a = context.obtainStyledAttributes(attrs, R.styleable.ButtonPreference, 0, 0)

        // The row is disabled so it is not selectable; onBindViewHolder sets the button's enabled
        // state each bind.
        this.isEnabled = false

        isButtonEnabled = a.getBoolean(0, true)

        a.recycle()

    }

    private var customOnPreferenceClickListener: Preference.OnPreferenceClickListener? = null

    private fun setButtonText(text: String) {
        buttonText = text
        notifyChanged()
    }

    override fun setTitle(title: CharSequence?) {
        setButtonText(title.toString())
    }

    /**
     * The resource is resolved to a string and goes through setText, the same path the
     * CharSequence overload takes.
     */
    override fun setTitle(titleResId: Int) {
        setText(context.getString(titleResId))
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Super is not called, so the default title and summary binding is skipped, and the button
        // shows buttonText.
        val button : Button = holder?.findViewById(R.id.actionButton) as Button
        button.isEnabled = isButtonEnabled

        button.text = buttonText
        // mutate() gives this button its own drawable state, so the color filter does not tint
        // other views that share the same background.
        val backgroundMutated = button.background.mutate()
        ColorHelper.applyColorFilter(backgroundMutated, color)
        button.setOnClickListener {
            customOnPreferenceClickListener?.onPreferenceClick(this)
        }

    }

    /**
     * The listener is kept here instead of being passed to super, so only the button click fires
     * it and a row click does not; passing null clears it.
     */
    override fun setOnPreferenceClickListener(onPreferenceClickListener: Preference.OnPreferenceClickListener?) {
        customOnPreferenceClickListener = onPreferenceClickListener
    }

    fun setText(text: String) {
        setButtonText(text)
    }

}
