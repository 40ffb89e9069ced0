/*
 * Adds a trailing button item, built from addButtonText and onAddButtonClickListener, to the
 * option selection list, and inserts each added option just before that button so the button stays
 * last.
 */
package org.brivonix.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import eu.davidea.flexibleadapter.items.IFlexible

import org.brivonix.app.ui.interfaces.StringConvertible
import org.brivonix.app.ui.views.list_items.items.ButtonItem
import org.brivonix.app.ui.views.list_items.items.SelectionItem

class DynamicOptionSelectionView<T : StringConvertible>: OptionSelectionView<T> {

    var addButtonText: String = ""
    var onAddButtonClickListener: View.OnClickListener? = null
    private var optionCreationButtonItem: ButtonItem? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * A new ButtonItem is built on each read and captures the current text and listener, so set
     * both before the data set is read.
     */
    override val dataSet: List<IFlexible<*>> get() {
        val dataSet = super.dataSet
        optionCreationButtonItem = ButtonItem(
            addButtonText,
            colorIdNormal
        ).apply {
            setOnClickListener(onAddButtonClickListener)
        }
        val list = dataSet.toMutableList()
        list.add(optionCreationButtonItem!!)
        return list
    }

    /**
     * With three options and the button shown, itemCount is 4, so the new item goes in at index 3,
     * just above the button.
     */
    override fun addOption(option: T) {
        // Insert before the trailing add button
        adapter.addItem(
            adapter.itemCount - 1,
            SelectionItem(
                option,
                colorIdPressed,
                colorIdRipple,
                colorIdNormal
        ))
    }
}
