/*
 * Hosts a grade-section editing fragment full-screen under a custom action bar whose save button
 * calls the fragment's save(). The fragment reports whether there are unsaved changes through its
 * hasChanges callback, and the activity uses that to enable the button and set its text colour.
 * setupActionBar runs first so that saveButton is set before the callback is installed.
 */
package org.brivonix.app.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat

import org.brivonix.app.R
import org.brivonix.app.ui.activities.BaseActivity

class GradeSectionActivity : BaseActivity() {
    private lateinit var gradeSectionAdaptionFragment: GradeSectionAdaptionFragment
    private lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupActionBar()
        setupGradeSectionFragment()

        // After recreation, setupGradeSectionFragment reuses the restored fragment, so this check
        // fails and no second replace is committed; only a newly built fragment is added.
        if (supportFragmentManager.findFragmentById(android.R.id.content) !== gradeSectionAdaptionFragment) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, gradeSectionAdaptionFragment)
                .commit()
        }

        enableCloseAction()
        isBackEnabled = false
    }

    private fun setupActionBar() {
        supportActionBar?.let {
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

            it.setDisplayShowCustomEnabled(true)
            it.setCustomView(R.layout.grade_section_action_bar)

            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_white)

            // The click handler reads gradeSectionAdaptionFragment only at click time, so it can
            // be set after this method in setupGradeSectionFragment.
            saveButton = findViewById<Button>(R.id.save_button).apply {
                setOnClickListener {
                    gradeSectionAdaptionFragment.save()
                }
            }
        }
    }

    private fun setupGradeSectionFragment() {
        gradeSectionAdaptionFragment = supportFragmentManager.findFragmentById(android.R.id.content)
                // A new fragment receives the activity's intent extras as its arguments.
                as? GradeSectionAdaptionFragment ?: GradeSectionAdaptionFragment().also {
            it.arguments = intent.extras
        }

        // Example: hasChanges true makes the button enabled with white text, and false disables it
        // with disabledWhiteColor text.
        gradeSectionAdaptionFragment.hasChanges = { hasChanges ->
            saveButton.isEnabled = hasChanges
            saveButton.setTextColor(if (hasChanges) {
                Color.WHITE
            } else {
                ContextCompat.getColor(this, R.color.disabledWhiteColor)
            })
        }
    }
}
