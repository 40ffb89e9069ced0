// Stand-in for the wobble animation library: View.wobble gives a view a short shake, tilting it
// from side to side while it swells a little, then puts it back as it was.
package com.quickbirdstudios.wobbly

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import java.util.WeakHashMap

private const val MILLIS_PER_WOBBLE = 300L
private const val DEGREES_PER_STRENGTH = 180f

private val runningWobbles = WeakHashMap<View, Animator>()

/**
 * Wobbles the view [times] times (at least once). [strength] sets how far: 0.05 tilts it 9 degrees
 * each way and scales it up by 5 %. A wobble already running on the view is ended first.
 */
fun View.wobble(times: Int = 1, strength: Double = 0.05) {
    runningWobbles.remove(this)?.end()

    val count = times.coerceAtLeast(1)
    val baseRotation = rotation
    val baseScaleX = scaleX
    val baseScaleY = scaleY
    val tilt = strength.toFloat() * DEGREES_PER_STRENGTH
    val swell = 1f + strength.toFloat()

    // base, +tilt, -tilt, ... (count times), base
    val rotations = FloatArray(count * 2 + 2) { index ->
        when {
            index == 0 || index == count * 2 + 1 -> baseRotation
            index % 2 == 1 -> baseRotation + tilt
            else -> baseRotation - tilt
        }
    }

    val set = AnimatorSet()
    set.playTogether(
        ObjectAnimator.ofFloat(this, View.ROTATION, *rotations),
        ObjectAnimator.ofFloat(this, View.SCALE_X, baseScaleX, baseScaleX * swell, baseScaleX),
        ObjectAnimator.ofFloat(this, View.SCALE_Y, baseScaleY, baseScaleY * swell, baseScaleY)
    )
    set.setDuration(MILLIS_PER_WOBBLE * count)
    runningWobbles[this] = set
    set.start()
}
