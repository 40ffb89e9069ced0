/*
 * Renders a round color swatch that fills the largest circle fitting its bounds and, while
 * checked, overlays a centered check bitmap tinted white. Setting color updates the fill paint,
 * and setting isChecked only redraws, so both show on the next onDraw. The paints and the bitmap
 * are built once by init() during construction.
 */
package org.brivonix.app.ui.views.color_picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View

import org.brivonix.app.R

class ColorView : View {

    var color: Int = 0
        set(value) {
            field = value
            // The paint is read on every draw, so it must follow the property. The initializer on
            // the field bypasses this setter, which is why init() copies color into the new paint.
            colorPaint.color = field
            invalidate()
        }
    var isChecked: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private var colorPaint = Paint()
    private var iconPaint = Paint()
    private lateinit var checkedIcon: Bitmap

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        init()
    }

    private fun init() {
        colorPaint = Paint().apply {
            isAntiAlias = true
            color = this@ColorView.color
        }

        iconPaint = Paint().apply {
            // SRC_IN keeps the bitmap's alpha and replaces its pixels with white, so only the
            // icon's shape shows over the fill.
            colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
        checkedIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_done)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)

        // Only the width spec is read, and it is used for both sides, which keeps the view square.
        // Under AT_MOST, as with wrap_content, the fixed item size dimension replaces the offered
        // width.
        if (mode == MeasureSpec.AT_MOST) {
            width = context.resources.getDimension(R.dimen.color_picker_item_size).toInt()
        }

        setMeasuredDimension(width, width)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX: Float = width / 2.0f
        val centerY: Float = height / 2.0f
        // Taking the smaller half keeps the circle inside the bounds; for example, a 48x40 view
        // gives radius 20.
        val radius = Math.min(centerY, centerX)

        canvas.drawCircle(centerX, centerY, radius, colorPaint)
        if (isChecked) {
            // Half the icon size is taken in integer division; for example, a 24px icon with
            // center 20 gives a left edge of 8.
            val left = centerX - checkedIcon.width / 2
            val top = centerY - checkedIcon.height / 2

            canvas.drawBitmap(checkedIcon, left, top, iconPaint)
        }
    }
}
