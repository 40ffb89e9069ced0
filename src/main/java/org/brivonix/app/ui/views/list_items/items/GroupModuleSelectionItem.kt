/*
 * Shows one module as a non-draggable row for choosing group modules. The row shows the module's
 * title and, in the credits view, the short titles of the given selected modules, which is hidden
 * when that list is empty. Row and square modes use the same layout, and the status icon gets a
 * dark tint when the ViewHolder is built.
 */
package org.brivonix.app.ui.views.list_items.items

import android.view.View
import android.widget.ImageView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import org.brivonix.app.R
import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem
import org.brivonix.app.util.ColorHelper

class GroupModuleSelectionItem(
        areaHeader: IHeader<*>?,
        private val module: Module,
        private val selectedModules: Iterable<Module>,
        expandableTermItem: ExpandableTermItem,
        isListViewModeEnabledDelegate: AbstractModuleItem.IsListViewModeEnabledDelegate) :
    AbstractModuleItem(areaHeader, expandableTermItem, isListViewModeEnabledDelegate) {

    init {
        // Dragging is turned off for every instance, whatever AbstractModuleItem sets.
        setDraggable(false)
    }

    override fun getModule(): Module = module

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: AbstractModuleViewHolder, position: Int,
                                 payloads: MutableList<Any?>) {
        // The cast depends on createViewHolder above making this ViewHolder type; any other holder
        // throws ClassCastException.
        holder as ViewHolder
        holder.setSelectedModules(selectedModules)
        // Passes the full module title, not its short title, into the short-title view.
        holder.setShortTitle(module.title)
    }

    override fun getRowLayoutRes(): Int {
        return R.layout.list_item_group_selection_module_row
    }

    override fun getSquareLayoutRes(): Int {
        // Same layout as the row mode, so the list-view-mode delegate gives no visible difference
        // in layout.
        return R.layout.list_item_group_selection_module_row
    }

    class ViewHolder(private val view: View, adapter: FlexibleAdapter<*>) :
        AbstractModuleViewHolder(view, adapter) {

        /**
         * mutate() gives this icon its own drawable state, so the tint does not spread to other
         * views drawn from the same resource.
         */
        private val statusView: ImageView = view.findViewById<ImageView>(R.id.image_module_status).apply {
            ColorHelper.applyColorFilter(
                    contentView.context,
                    drawable.mutate(),
                    R.color.textColorDark
            )
        }

        override fun setShortTitle(text: CharSequence) {
            shortTitleView.text = text
        }

        fun setSelectedModules(selectedModules: Iterable<Module>) {
            // For selected modules with short titles "A" and "B" this gives "A, B"; with no
            // modules it gives an empty string, and the view is hidden.
            val s = selectedModules.joinToString(", ") { it.shortTitle }
            creditsView.text = s
            creditsView.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
        }

        override fun getActivationElevation(): Float {
            return contentView.resources.getInteger(R.integer.list_activation_elevation).toFloat()
        }
    }
}
