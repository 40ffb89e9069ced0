/*
 * A FrameLayout that inflates the no-study-info dashboard layout into itself. All three
 * constructors inflate the same layout with this as the parent, so the content becomes the frame's
 * child whether the view is built in code or from XML.
 */
package org.brivonix.app.ui.views.user_information

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import org.brivonix.app.R

class DashboardNoStudyInfoView : FrameLayout {
    constructor(context: Context): super(context) {
        inflate(getContext(), R.layout.view_dashboard_no_study_info, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_dashboard_no_study_info, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(getContext(), R.layout.view_dashboard_no_study_info, this)
    }
}
