/*
 * Aggregates grade sections into weighted grades and credits. For each section, the modules of its
 * handbook group that carry the section's id are filtered, dropping electives that have no terms.
 * The remaining modules are averaged, and the section's weight becomes that grade's multiplier.
 * The helper also checks that section weights total 100 percent and converts a weight to and from
 * a percent string.
 */
package org.brivonix.app.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlin.collections.emptyList
import kotlin.collections.listOf

import org.brivonix.app.logic.constants.TypeOfChoice
import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.GradeSection
import org.brivonix.app.logic.models.Module

class GradeSectionHelper {
    companion object{

        @JvmStatic
        fun filterAndAggregateGradeSections(list: List<GradeSection>): GradeListAndCredits {
            // The result is rebuilt as a new value on each iteration instead of being appended in
            // place.
            var result = GradeListAndCredits(emptyList(), 0f)

            for (section in list) {
                // A section without a handbook group, or whose average is null, is skipped and
                // adds no credits.
                val grade = averageGrade(section) ?: continue

                // This mutates the Grade object returned by calcModuleListGradeAverage.
                grade.multiplier = section.weight
                val gradeCredits = ModuleHelper.filterPassedModules(passedModules(section)).sumOf { it.creditPoints.toDouble() }

                result = GradeListAndCredits(result.grades + listOf(grade), result.credits + gradeCredits.toFloat())
            }

            return result
        }

        @JvmStatic
        fun amountToHundredPercent(list: List<GradeSection>) : Boolean{
            // An empty section list counts as totalling 100 percent.
            if(list.isEmpty()) return true
            var percentages = mutableListOf<Float>();
            list.forEach {
                // Each weight is rounded to two decimals before summing. For example, 0.333, 0.333
                // and 0.334 become 0.33 each, total 0.99, and give false; 0.25, 0.25 and 0.5 total
                // 1.00 and give true.
                percentages.add(roundToTwoDigits(it.weight))
            }

            // Summing as BigDecimal built from the Float text keeps 0.3 + 0.7 exactly 1.0, free of
            // binary float error.
            when(percentages.fold(BigDecimal.ZERO) { acc, p -> acc.add(BigDecimal(p.toString())) }.toFloat()) {
                1f -> return true
                else -> return false
            }
        }

        @JvmStatic
        fun toWeightString(gradeSection: GradeSection): String {
            // The weight is scaled to percent before rounding, so 0.125 gives "12.5" and 0.12345
            // gives "12.35".
            return roundToTwoDigits(gradeSection.weight * 100).toString()
        }

        @JvmStatic
        fun stringToWeight(weightString: String): Float {
            // This is the inverse of toWeightString, so "30" gives 0.3, and "12,5" gives 0.125
            // where the decimal mark is a comma. Non-numeric text, such as a lone ".", gives -1
            // percent instead of throwing.
            return Formatter.parseFloat(Locale.getDefault(), weightString, -1f) / 100f
        }

        private fun roundToTwoDigits(value: Float): Float {
            // Float.toString yields the shortest decimal text for the value, so 0.3f becomes
            // exactly 0.3 before HALF_UP rounding.
            return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toFloat()
        }

        private fun averageGrade(gradeSection: GradeSection) : Grade? {
            // This is null when the section has no handbook group, and otherwise whatever
            // calcModuleListGradeAverage returns for the kept modules.
            val result = gradeSection.handbookGroup?.let {
                ModuleHelper.calcModuleListGradeAverage(passedModules(gradeSection))
            }
            return result
        }

        private fun modules(gradeSection: GradeSection) : List<Module> {
            val handbookGroup = gradeSection.handbookGroup ?: return emptyList()
            val handbookGroupModules = handbookGroup.handbooks.flatMap { it.modules }
            return handbookGroupModules.filter { it.gradeSectionId == gradeSection.id }
        }

        private fun passedModules(gradeSection: GradeSection): List<Module> {
            // Modules that are not electives are always kept, and an elective is kept only if it
            // has at least one term.
            return modules(gradeSection).filter { it.typeOfChoice != TypeOfChoice.ELECTIVE || it.terms.size != 0 }
        }

    }
}
