/*
 * Converts dp to whole pixels for the screen density, truncating.
 */
package org.brivonix.app.util

import android.content.Context
import android.util.DisplayMetrics

fun Context.dpToPixel(dp: Int): Int = dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
