/*
 * Shows every AppointmentColor as a grid of selectable swatches inside a FrameLayout, with the
 * list and the current pick held by a ColorViewAdapter. Each constructor calls init, which builds
 * the RecyclerView, attaches the adapter and a one-column GridLayoutManager, and adds spacing
 * around items. onMeasure then resets the column count from the width it is offered before the
 * normal measure runs. onMeasure depends on init having set the lateinit layout manager first.
 */
package org.brivonix.app.ui.views.preferences.color_preference

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

import org.brivonix.app.R
import org.brivonix.app.logic.constants.AppointmentColor

class ColorPickerView : FrameLayout
{
    private lateinit var recyclerView : RecyclerView
    private lateinit var gridLayoutManager : GridLayoutManager

    // Property initializers run after the superclass constructor but before any constructor body,
    // so the adapter exists by the time init attaches it.
    private val colorAdapter = ColorViewAdapter(context, AppointmentColor.values().toList())
    private val itemPadding : Int = context.resources.getDimensionPixelOffset(R.dimen.color_item_margin)

    // Holds no state of its own; reads and writes go to the adapter, whose setter redraws every
    // swatch.
    var selectedColor : AppointmentColor?
        get() = colorAdapter.selectedColor
        set(value) { colorAdapter.selectedColor = value }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init()
    {
        recyclerView = RecyclerView(context)
        recyclerView.adapter = colorAdapter
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // One column is only a starting value until the first measure supplies a width.
        gridLayoutManager = GridLayoutManager(context, 1)

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration()
        {
            // Each item gets itemPadding above and to its right; left and bottom keep whatever the
            // superclass sets.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
            {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = itemPadding
                outRect.right = itemPadding
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        // A column is one swatch plus padding on both sides, so a 40 px swatch with 8 px padding
        // needs 56 px.
        val itemWidth = context.resources.getDimension(R.dimen.color_picker_item_size) + itemPadding * 2

        // A zero size, as a spec may carry when no width is imposed, leaves the previous column
        // count in place.
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Fit as many columns as the available width allows, at least one
        if(availableWidth != 0)
        {
            // For example, 300px / 56px is 5.36, which gives 5 columns, and 320px / 56px is
            // 5.71, which also gives 5.
            val spanCount = (availableWidth / itemWidth).toInt()
            // A width narrower than one column truncates to 0, and GridLayoutManager rejects a
            // span count below 1.
            gridLayoutManager.spanCount = max(1, spanCount)
        }

        // Runs after the span count is set so the grid is measured with the new column count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
