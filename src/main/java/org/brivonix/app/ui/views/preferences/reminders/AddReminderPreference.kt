/*
 * Sets up a preference row that offers to add a reminder, with a fixed title, a notifications icon
 * and no dividers. Each of the four constructors calls the matching CustomPreference constructor
 * and then applies the same four settings, so any change has to be made in all four.
 */
package org.brivonix.app.ui.views.preferences.reminders

import android.content.Context
import android.util.AttributeSet

import org.brivonix.app.R
import org.brivonix.app.ui.views.preferences.CustomPreference

class AddReminderPreference : CustomPreference
{
    // These settings are applied after the superclass constructor returns, so they replace
    // whatever it set for the title, icon and dividers.
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        title = context.getString(R.string.appointment_reminder_add_title)
        setIcon(R.drawable.ic_notifications_black_24dp)

        isShowLowerDivider = false
        isShowUpperDivider = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        title = context.getString(R.string.appointment_reminder_add_title)
        setIcon(R.drawable.ic_notifications_black_24dp)

        isShowLowerDivider = false
        isShowUpperDivider = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        title = context.getString(R.string.appointment_reminder_add_title)
        setIcon(R.drawable.ic_notifications_black_24dp)

        isShowLowerDivider = false
        isShowUpperDivider = false
    }

    constructor(context: Context) : super(context) {
        title = context.getString(R.string.appointment_reminder_add_title)
        setIcon(R.drawable.ic_notifications_black_24dp)

        isShowLowerDivider = false
        isShowUpperDivider = false
    }
}
