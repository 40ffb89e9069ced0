/*
 * Inflates a layout holding an image and a text label, then tints both with either an active color
 * or the fixed textColorDark color. Each property setter reapplies the state through updateView.
 * Only a change to isActive animates, fading both tints between the two colors and wobbling the
 * view. XML attributes supply the label, the image resource and the active color, which falls back
 * to colorPrimary.
 */
package org.brivonix.app.ui.views

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.quickbirdstudios.wobbly.wobble

import org.brivonix.app.R

class ImageToggle : RelativeLayout {

    /**
     * The setter does not compare values, so assigning the current value still runs the animation
     * and wobble, with equal start and end colors.
     */
    var isActive: Boolean = false
    set(value) {
        field = value
        updateView(true)
    }

    /**
     * Only init assigns this, so without XML attributes it stays 0.
     */
    private var activeColor: Int = 0
        set(value) {
            field = value
            updateView()
        }

    var text: String? = null
        set(value) {
            field = value
            updateView()
        }

    private var imageId: Int = 0
        set(value) {
            field = value
            updateView()
        }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    /**
     * Inflation comes first so that updateView can find the image and the label. With no
     * attributes, the method stops after inflating and leaves the text null and the image unset.
     */
    private fun init(attributeSet: AttributeSet?, defStyleAttr: Int = 0) {
        LayoutInflater.from(context).inflate(R.layout.view_image_toggle, this, true)
        attributeSet ?: return
        val typedArray =
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.ImageToggle,
                defStyleAttr,
                0
            )
        text = typedArray.getString(R.styleable.ImageToggle_text)
        imageId = typedArray.getResourceId(R.styleable.ImageToggle_image, 0)
        activeColor = typedArray.getColor(
            R.styleable.ImageToggle_activeColor,
            ContextCompat.getColor(context, R.color.colorPrimary)
        )
        typedArray.recycle()
        // Each setter above already calls updateView; this call applies the state again once all
        // three values are in place.
        updateView()
    }

    private fun updateView(animated: Boolean = false) {

        // Only a null text hides the label; an empty string keeps it visible.
        findViewById<TextView>(R.id.imageText)?.visibility = if (text == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.imageText)?.text = text
        // An id of 0 leaves the drawable the layout already shows.
        if (imageId != 0) {
            findViewById<ImageView>(R.id.image)?.setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    imageId
                )
            )
        }

        val inactiveColor = ContextCompat.getColor(context, R.color.textColorDark)
        if (animated) {
            // Colors follow the new state. Turning active fades from textColorDark to activeColor,
            // and turning inactive fades the other way.
            val startColor: Int = if (isActive) {
                inactiveColor
            } else {
                activeColor
            }

            val endColor: Int = if (isActive) {
                activeColor
            } else {
                inactiveColor
            }
            val colorAnimation = ValueAnimator.ofInt(startColor, endColor)
            colorAnimation.setEvaluator(ArgbEvaluator())
            colorAnimation.addUpdateListener { animator ->
                findViewById<ImageView>(R.id.image)?.setColorFilter(animator.animatedValue as Int)
            }
            colorAnimation.start()

            // The label is animated on its own through its textColor property, using the same
            // start and end colors as the image.
            val textColorAnimation = ObjectAnimator.ofObject(
                findViewById<TextView>(R.id.imageText),
                "textColor",
                ArgbEvaluator(),
                startColor,
                endColor
            )
            textColorAnimation.start()

            this.wobble(1, 0.05)
        } else {
            if (isActive) {
                findViewById<ImageView>(R.id.image)?.setColorFilter(activeColor)
                findViewById<TextView>(R.id.imageText).setTextColor(activeColor)
            } else {
                // Inactive tints the image with inactiveColor, and the label also gets
                // inactiveColor.
                findViewById<ImageView>(R.id.image)?.setColorFilter(inactiveColor)
                findViewById<TextView>(R.id.imageText)?.setTextColor(inactiveColor)
            }
        }
    }
}
