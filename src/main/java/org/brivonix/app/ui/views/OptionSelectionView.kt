/*
 * A multi-select list of options shown in a RecyclerView driven by a FlexibleAdapter. The options
 * list is turned into SelectionItem rows using the current color ids, and refresh pushes that
 * rebuilt list into the adapter, so setOptions and setColorStyle both work by rebuilding rows.
 * Each constructor inflates the layout before init, because init looks up the option_list
 * RecyclerView. Clicks go through an ActionModeHelper, and the helper's onClick result decides the
 * click outcome. selectedOptions reads the adapter's selected positions back into content objects.
 */
package org.brivonix.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import eu.davidea.flexibleadapter.items.IFlexible
import org.brivonix.app.R
import org.brivonix.app.ui.interfaces.StringConvertible
import org.brivonix.app.ui.views.list_items.items.SelectionItem

public open class OptionSelectionView<T : StringConvertible> : RelativeLayout, ActionMode.Callback, FlexibleAdapter.OnItemClickListener {
    /**
     * Created in init; every other member that reads the adapter depends on init having run in the
     * constructor first.
     */
    protected lateinit var adapter: FlexibleAdapter<IFlexible<*>>
    var colorIdPressed: Int = 0
        private set
    var colorIdRipple: Int = 0
        private set
    var colorIdNormal: Int = 0
        private set
    private var onSelectionChangeListener: ModuleSelectionView.OnSelectionChangeListener? = null
    private var options = emptyList<T>()

    /**
     * Rows are rebuilt on every read with the color ids current at that moment, so color changes
     * reach the list only after a refresh.
     */
    protected open val dataSet: List<IFlexible<*>>
        get() {
            return options.map { SelectionItem(it, colorIdPressed, colorIdRipple, colorIdNormal) }
        }
    val selectedOptions: List<StringConvertible>
        get() {
            // Positions whose item is not a SelectionItem give null and are dropped by
            // filterNotNull, so the result can be shorter than the number of selected positions.
            return adapter.selectedPositions.map {
                (adapter.getItem(it) as? SelectionItem<*>)?.contentObject
            }.filterNotNull()
        }

    private var actionModeHelper: ActionModeHelper? = null

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_option_selection, this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        View.inflate(context, R.layout.view_option_selection, this)
        init()
    }

    private fun init() {

        // Initialize adapter
        adapter = FlexibleAdapter(dataSet, this)

        // Connect adapter and view
        val recyclerView = findViewById<RecyclerView>(R.id.option_list)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = createLayoutManager()

        // Expand all items and set selection mode
        adapter.expandItemsAtStartUp().setMode(SELECTION_MODE)

        // Initialize ActionMode
        initializeActionModeHelper()
    }

    /**
     * With refreshView false, the new colors appear only on the next refresh, setOptions or
     * addOption call.
     */
    fun setColorStyle(refreshView: Boolean, colorIdPressed: Int, colorIdRipple: Int, colorIdNormal: Int) {
        this.colorIdPressed = colorIdPressed
        this.colorIdRipple = colorIdRipple
        this.colorIdNormal = colorIdNormal

        if (refreshView) {
            refresh()
        }
    }

    fun addSelectedOptionPosition(position: Int) {
        adapter.addSelection(position)
    }

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        return SmoothScrollLinearLayoutManager(context)
    }

    /**
     * The row goes only into the adapter, not into options, so a later refresh or setOptions
     * rebuilds the list without it.
     */
    open fun addOption(option: T) {
        adapter.addItem(adapter.itemCount, SelectionItem(option, colorIdPressed, colorIdRipple, colorIdNormal))
    }

    fun setOptions(options: List<T>?) {
        this.options = options ?: emptyList()
        refresh()
    }

    private fun refresh() {
        adapter.updateDataSet(dataSet)
    }

    private fun initializeActionModeHelper() {
        actionModeHelper = object : ActionModeHelper(adapter, R.menu.module_selection, this@OptionSelectionView) {
            // Leave the context title unchanged
            override fun updateContextTitle(count: Int) {
            }
        }.withDefaultMode(SELECTION_MODE)
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        // The listener is notified before the helper's onClick runs.
        onSelectionChangeListener?.onSelectionChanged()

        adapter.notifyItemChanged(position)
        // The helper's boolean result is passed back to FlexibleAdapter as the result of handling
        // the click.
        return actionModeHelper!!.onClick(position)
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the action mode start; returning false would cancel it.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    companion object {
        // Multi selection mode
        private var SELECTION_MODE = 2
    }
}
