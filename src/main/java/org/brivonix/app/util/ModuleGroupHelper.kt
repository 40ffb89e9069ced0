package org.brivonix.app.util

import org.brivonix.app.logic.constants.Status
import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.Module

class ModuleGroupHelper {
    companion object {
        /**
         * Calculates the grade average of a module group.
         * Only includes passed modules.
         *
         * @param moduleGroup the module group to calculate the grade average for.
         * @return the grade average of the module group.
         */
        @JvmStatic
        fun calculateGradeAverageOfPassedModules(moduleGroup: Module): Grade? {
            val passedModules =
                moduleGroup.subModules.filter { it.status == Status.PASSED }
            // Passed sub-modules without an average grade are dropped rather than counted as zero.
            val modulesGrades = passedModules.mapNotNull { it.averageGrade }

            return GradeHelper.calcGradeAverage(modulesGrades)
        }

        /**
         * Calculates the grade average of a module group.
         * Includes all modules even if they are not passed.
         *
         * @param moduleGroup the module group to calculate the grade average for.
         * @return the grade average of the module group.
         */
        @JvmStatic
        fun calcModuleGroupGradeAverage(moduleGroup: Module): Grade? {
            // Sub-modules lacking an average grade are skipped, so the result covers graded
            // sub-modules only.
            val modulesGrades = moduleGroup.subModules.mapNotNull { it.averageGrade }
            return GradeHelper.calcGradeAverage(modulesGrades)
        }
    }

}
