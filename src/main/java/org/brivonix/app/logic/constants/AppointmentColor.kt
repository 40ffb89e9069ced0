/*
 * Maps ten appointment colour choices to a dark and a bright colour resource each and resolves
 * them into colour ints through a Context. The two instance methods go from a constant to a
 * colour, while fromDarkColor turns a resolved dark colour int back into its constant. Every
 * lookup goes through the private getColor helper, so results depend on the resources seen by the
 * passed context.
 */
package org.brivonix.app.logic.constants

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import org.brivonix.app.R

enum class AppointmentColor
{
    BRIGHT_BLUE,
    MAGENTA,
    PURPLE,
    BROWN,
    BEIGE,
    BLUE,
    TURQUOISE,
    GREEN,
    ORANGE,
    RED;

    // Returns a resolved colour int, not a resource id. Because this when is an exhaustive
    // expression, a new constant stops compilation until it is mapped here, but fromDarkColor
    // still compiles and returns null for it until a branch is added there.
    fun toDarkColor(context: Context): Int
    {
        return when (this)
        {
            BRIGHT_BLUE -> getColor(context, R.color.AppointmentColorDarkBrightBlue)
            MAGENTA -> getColor(context, R.color.AppointmentColorDarkMagenta)
            PURPLE -> getColor(context, R.color.AppointmentColorDarkPurple)
            BROWN -> getColor(context, R.color.AppointmentColorDarkBrown)
            BEIGE -> getColor(context, R.color.AppointmentColorDarkBeige)
            BLUE -> getColor(context, R.color.AppointmentColorDarkBlue)
            TURQUOISE -> getColor(context, R.color.AppointmentColorDarkTurquiose)
            GREEN -> getColor(context, R.color.AppointmentColorDarkGreen)
            ORANGE -> getColor(context, R.color.AppointmentColorDarkOrange)
            RED -> getColor(context, R.color.AppointmentColorDarkRed)
        }
    }

    // Uses the bright resources; fromDarkColor does not recognise these ints, so passing a bright
    // colour there yields null.
    fun toBrightColor(context: Context): Int
    {
        return when (this)
        {
            BRIGHT_BLUE -> getColor(context, R.color.AppointmentColorBrightBlue)
            MAGENTA -> getColor(context, R.color.AppointmentColorMagenta)
            PURPLE -> getColor(context, R.color.AppointmentColorPurple)
            BROWN -> getColor(context, R.color.AppointmentColorBrown)
            BEIGE -> getColor(context, R.color.AppointmentColorBeige)
            BLUE -> getColor(context, R.color.AppointmentColorBlue)
            TURQUOISE -> getColor(context, R.color.AppointmentColorTurquiose)
            GREEN -> getColor(context, R.color.AppointmentColorGreen)
            ORANGE -> getColor(context, R.color.AppointmentColorOrange)
            RED -> getColor(context, R.color.AppointmentColorRed)
        }
    }

    companion object
    {
        // Resolves all ten dark colours on each call and compares the given int against them, so a
        // match needs the same resolved value: toDarkColor(ctx) of GREEN fed back with the same
        // ctx gives GREEN.
        fun fromDarkColor(context: Context, @ColorInt
                          color: Int): AppointmentColor?
        {
            val darkBrightBlue = getColor(context, R.color.AppointmentColorDarkBrightBlue)
            val darkMagenta = getColor(context, R.color.AppointmentColorDarkMagenta)
            val darkPurple = getColor(context, R.color.AppointmentColorDarkPurple)
            val darkBrown = getColor(context, R.color.AppointmentColorDarkBrown)
            val darkBeige = getColor(context, R.color.AppointmentColorDarkBeige)
            val darkBlue = getColor(context, R.color.AppointmentColorDarkBlue)
            val darkTurquiose = getColor(context, R.color.AppointmentColorDarkTurquiose)
            val darkGreen = getColor(context, R.color.AppointmentColorDarkGreen)
            val darkOrange = getColor(context, R.color.AppointmentColorDarkOrange)
            val darkRed = getColor(context, R.color.AppointmentColorDarkRed)

            // Branches are tried top to bottom, so if two dark resources resolved to the same int
            // the earlier constant wins; any unmatched int gives null.
            return when
            {
                color == darkBrightBlue -> BRIGHT_BLUE
                color == darkMagenta -> MAGENTA
                color == darkPurple -> PURPLE
                color == darkBrown -> BROWN
                color == darkBeige -> BEIGE
                color == darkBlue -> BLUE
                color == darkTurquiose -> TURQUOISE
                color == darkGreen -> GREEN
                color == darkOrange -> ORANGE
                color == darkRed -> RED
                else -> null
            }
        }

        private fun getColor(context: Context,
                             @ColorRes colorsRes: Int): Int
        {
            return ContextCompat.getColor(context, colorsRes)
        }
    }
}
