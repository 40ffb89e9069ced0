/*
 * Shows the view and sorting settings fragment inside a plain container, with a close action.
 */
package org.brivonix.app.ui.activities.settings

import android.os.Bundle
import org.brivonix.app.R
import org.brivonix.app.ui.activities.BaseActivity
import org.brivonix.app.ui.fragments.ViewAndSortingSettingsFragment

class ViewAndSortingSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set before showFragment so that R.id.container exists to hold the
        // fragment.
        setContentView(R.layout.activity_empty_container)
        title = getString(R.string.settings_title_view_and_sorting_settings)
        showFragment(R.id.container, ViewAndSortingSettingsFragment.newInstance(), false,false)
        enableCloseAction()
    }

}
