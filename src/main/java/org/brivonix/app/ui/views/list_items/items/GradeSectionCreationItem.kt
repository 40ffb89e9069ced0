/*
 * Provides a single form row for entering a grade section's title and percent, used both to add a
 * new section and to edit an existing one. Assigning adaptedGradeSection turns edit mode on for a
 * non-null section and off for null. Binding then labels the save button to match, fills or clears
 * the two fields, and wires the button to report the current field text to the listener. The
 * listener can be given at construction or replaced later, and it may be null, in which case
 * pressing save does nothing.
 */
package org.brivonix.app.ui.views.list_items.items

import android.view.View
import android.widget.Button
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import org.brivonix.app.R
import org.brivonix.app.logic.models.GradeSection
import org.brivonix.app.util.GradeSectionHelper

class GradeSectionCreationItem(
    private var onGradeSectionUpdateListener: OnGradeSectionUpdateListener?
) : AbstractFlexibleItem<GradeSectionCreationItem.ViewHolder>() {

    /**
     * Assigned only through adaptedGradeSection's setter, so it is always true exactly when a
     * section is held.
     */
    private var isEditMode = false

    var adaptedGradeSection: GradeSection? = null
        set(value) {
            field = value
            isEditMode = value != null
        }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_grade_section_creation
    }

    override fun equals(other: kotlin.Any?): Boolean {
        // Any two creation items compare equal, whatever section they hold.
        return other is GradeSectionCreationItem
    }

    override fun hashCode(): Int {
        return adaptedGradeSection?.hashCode() ?: 0
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<kotlin.Any?>
    ) {
        holder.setEditMode(isEditMode)
        // Field text is read when the button is pressed, not at bind time, so the callback gets
        // what the user typed. It is passed on as raw strings, with no checks here.
        holder.setOnClickListener {
            val title = holder.gradeSectionTitle
            val percentText = holder.gradeSectionPercent
            onGradeSectionUpdateListener?.let {
                if (isEditMode)
                    // The lambda reads isEditMode and adaptedGradeSection at click time, so a
                    // section assigned after binding is still the one reported.
                    it.onGradeSectionUpdateInvoked(adaptedGradeSection, title, percentText)
                else
                    it.onNewGradeSectionCreated(title, percentText)
            }
        }

        // With a section, the fields show its title and its weight as formatted by
        // GradeSectionHelper. Without one, both fields are cleared, so a reused holder shows an
        // empty form.
        adaptedGradeSection?.let {
            holder.setGradeSectionTitle("${it.title}")
            holder.setGradeSectionPercent("${GradeSectionHelper.toWeightString(it)}")
        } ?: run {
            holder.setGradeSectionTitle("")
            holder.setGradeSectionPercent("")
        }
    }

    fun setOnGradeSectionUpdateListener(onGradeSectionUpdateListener: OnGradeSectionUpdateListener?) {
        this.onGradeSectionUpdateListener = onGradeSectionUpdateListener
    }

    override fun isSwipeable(): Boolean {
        return false
    }

    class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : FlexibleViewHolder(view, adapter) {

        private val titleEditText: EditText = view.findViewById(R.id.section_title)
        private val percentEditText: EditText = view.findViewById(R.id.section_percent)
        private val saveButton: Button = view.findViewById(R.id.button_save)

        /**
         * Read fresh from the EditText on each access.
         */
        val gradeSectionTitle: String
            get() = titleEditText.text.toString()

        val gradeSectionPercent: String
            get() = percentEditText.text.toString()

        fun setGradeSectionTitle(text: CharSequence) {
            titleEditText.setText(text)
        }

        fun setGradeSectionPercent(gradeValue: String) {
            percentEditText.setText(gradeValue)
        }

        /**
         * Only the button label differs between the two modes; the fields stay editable in both.
         */
        fun setEditMode(editMode: Boolean) {
            saveButton.text = if (editMode)
                contentView.context.getString(R.string.grade_section_button_update)
            else
                contentView.context.getString(R.string.grade_section_button_add)
        }

        fun setOnClickListener(callback: (v: View) -> Unit) {
            saveButton.setOnClickListener(callback)
        }
    }

    /**
     * Both callbacks receive the typed title and percent as plain strings. The update callback
     * also gets the section being edited; it is typed nullable, but the item calls it only in edit
     * mode, where a section is set.
     */
    interface OnGradeSectionUpdateListener {
        fun onNewGradeSectionCreated(newTitle: String, newPercent: String)
        fun onGradeSectionUpdateInvoked(
            gradeSection: GradeSection?, newTitle: String,
            newPercent: String
        )
    }
}
