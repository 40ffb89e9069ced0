/*
 * Adds a disabled, empty preference row used as vertical space, with its height read from the
 * first SpacePreference attribute.
 */
package org.brivonix.app.ui.views.preferences

import android.content.Context
import android.util.AttributeSet

import org.brivonix.app.R

class SpacePreference(context: Context, attrs: AttributeSet?) :
    CustomPreference(context, attrs) {

    init {

        layoutResource = R.layout.pref_empty

        isEnabled = false

        val a = context.obtainStyledAttributes(attrs, R.styleable.SpacePreference, 0, 0)

        // The value is read as an integer in dp and passed to the delegate; it is -1 when the
        // attribute is absent.
        customPreferenceDelegate.setHeightAsDp(a.getInteger(0, -1))

        a.recycle()
    }


}
