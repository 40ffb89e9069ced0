/*
 * Gives seven module colours a numeric code and a light, medium and dark colour resource id each.
 * WORST to BEST take codes 1 to 5 and YELLOW and GREY take 6 and 7, and the from overloads scan
 * the constants to turn such a code back into a constant. The companion also names the fallback
 * and passed colours.
 */
package org.brivonix.app.logic.constants

import androidx.annotation.ColorRes

import org.brivonix.app.R

enum class ModuleColor
{
    YELLOW,
    GREY,
    BEST,
    GOOD,
    AVERAGE,
    BAD,
    WORST;

    // Codes are unique, which from relies on: from(3) returns AVERAGE, while from(0) or from(8)
    // returns null.
    val value: Int
        get()
        {
            return when (this)
            {
                ModuleColor.WORST -> 1
                ModuleColor.BAD -> 2
                ModuleColor.AVERAGE -> 3
                ModuleColor.GOOD -> 4
                ModuleColor.BEST -> 5

                ModuleColor.YELLOW -> 6
                ModuleColor.GREY -> 7
            }
        }

    @ColorRes
    fun toLightColorRes(): Int
    {
        // Returns resource ids, not resolved colours; callers still have to resolve them, for
        // example with ContextCompat.getColor.
        return when (this)
        {
            WORST -> R.color.gradeColorWorstLight
            BAD -> R.color.gradeColorBadLight
            AVERAGE -> R.color.gradeColorAverageLight
            GOOD -> R.color.gradeColorGoodLight
            BEST -> R.color.gradeColorBestLight
            YELLOW -> R.color.ModuleColorYellowLight
            GREY -> R.color.ModuleColorGreyLight
        }
    }

    @ColorRes
    fun toMediumColorRes(): Int
    {
        return when (this)
        {
            WORST -> R.color.gradeColorWorstMedium
            BAD -> R.color.gradeColorBadMedium
            AVERAGE -> R.color.gradeColorAverageMedium
            GOOD -> R.color.gradeColorGoodMedium
            BEST -> R.color.gradeColorBestMedium
            YELLOW -> R.color.ModuleColorYellowMedium
            GREY -> R.color.ModuleColorGreyMedium
        }
    }

    @ColorRes
    fun toDarkColorRes(): Int
    {
        return when (this)
        {
            WORST -> R.color.gradeColorWorstDark
            BAD -> R.color.gradeColorBadDark
            AVERAGE -> R.color.gradeColorAverageDark
            GOOD -> R.color.gradeColorGoodDark
            BEST -> R.color.gradeColorBestDark
            YELLOW -> R.color.ModuleColorYellowDark
            GREY -> R.color.ModuleColorGreyDark
        }
    }

    companion object
    {
        fun from(value: Int): ModuleColor?
        {
            for (color in ModuleColor.values())
            {
                if (color.value == value) return color
            }
            return null
        }

        // Matches on the argument's value field, so a category whose value is 1 maps to WORST; any
        // value outside 1 to 7 gives null.
        fun from(value: GradeCategory): ModuleColor?
        {
            for (color in ModuleColor.values())
            {
                if (color.value == value.value) return color
            }
            return null
        }

        fun fallback(): ModuleColor
        {
            return YELLOW
        }

        // fallback and modulePassedColor both return YELLOW, so this also returns true for the
        // passed colour.
        fun isFallback(moduleColor: ModuleColor): Boolean
        {
            return moduleColor == fallback()
        }

        fun modulePassedColor(): ModuleColor
        {
            return YELLOW
        }
    }
}
