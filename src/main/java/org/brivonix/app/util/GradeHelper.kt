/*
 * Grade arithmetic: a weighted mean of a grade list, the grade still needed to reach a goal, and a
 * range check against Grade's bounds. The computed results are new Grade objects with the first
 * constructor argument fixed at 1.
 */
package org.brivonix.app.util

import org.brivonix.app.logic.models.Grade

class GradeHelper {
    companion object {

        private const val StandardMultiplier: Float = 1f

        /**
         * Calculates the weighted average of the given grades
         */
        @JvmStatic
        fun calcGradeAverage(grades: List<Grade>) : Grade? {

            return if(grades.isEmpty()){
                null
            } else {
                var qualityPoints = 0f;
                var gradeMultiplier = 0f;
                grades.forEach {
                    // Grades without a multiplier count once. For example, points 2.0 with
                    // multiplier 2 and points 4.0 without one give (4 + 4) / 3 ≈ 2.67.
                    qualityPoints += (it.points * (if (it.hasMultiplier()) it.multiplier else 1f))
                    gradeMultiplier += if (it.hasMultiplier()) it.multiplier else 1f
                }
                // This returns null instead of dividing by zero when all multipliers sum to 0.
                if(gradeMultiplier == 0f) return null
                val average = qualityPoints / gradeMultiplier;
                Grade(1f, average)
            }
        }

        /**
         * Calculate the grade, that is needed to reach a goalGrade
         */
        fun calcGradeNeeded(currentCredits : Float, neededCredits: Float, currentGrade : Grade, goalGrade: Grade) : Grade {
            // Example: current 2.0 over 60 credits and goal 1.5 over 180 credits give (270 - 120)
            // / 120 = 1.25.
            val qualityPointsNeeded = goalGrade.points * neededCredits - currentGrade.points * currentCredits
            val creditPointsToAchieve = neededCredits - currentCredits;

            // When no credits remain, the result has 0 points instead of a division by zero.
            return if(creditPointsToAchieve == 0f) {
                Grade(1f, 0f)
            } else {
                Grade(1f, qualityPointsNeeded / creditPointsToAchieve)
            }
        }

        fun isGradeInRange(grade: Grade) : Boolean {
            return (grade.points >= Grade.LOWEST_POINTS_VALUE) && (grade.points <= Grade.HIGHEST_POINTS_VALUE)
        }
    }
}
