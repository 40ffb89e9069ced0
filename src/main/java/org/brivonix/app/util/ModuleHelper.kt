package org.brivonix.app.util

import org.brivonix.app.logic.constants.Status
import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.GradeSection
import org.brivonix.app.logic.models.Module
import org.brivonix.app.logic.models.grade_formatting.GradeFormatter

class ModuleHelper {
  companion object {
    
    @JvmStatic
    fun averageGrade(
      modules: List<ModuleRepresentable>,
      gradeSections: List<GradeSection>,
    ): Grade? {
      return averageGrade(modules, gradeSections, false) {
        calcModuleGradeAverage(it.module)
      }
    }
    
    @JvmStatic
    fun globalAverageGrade(
      modules: List<ModuleRepresentable>,
      gradeSections: List<GradeSection>,
    ): Grade? {
      return averageGrade(modules, gradeSections, false) {
        it.globalAverageGrade
      }
    }
    
    /**
     * Filters all modules that are not passed.
     * @param list The modules to filter.
     * @return All passed modules in the given modules list.
     */
    @JvmStatic
    fun filterPassedModules(list: List<Module>): List<Module> {
      return list.filter { it.status == Status.PASSED }
    }
    
    /**
     * Calculates the grade average of a given module.
     * Grades without a multiplier share the module's credit points that are not
     * already covered by grades with a multiplier.
     * It will also apply the grading system to the module grade.
     *
     * @param module The module to calculate the grade average for.
     * @return The grade average of the module.
     */
    @JvmStatic
    fun calcModuleGradeAverage(module: Module?): Grade? {
      if (module == null || module.grades.isEmpty()) return null
      // Grades with a multiplier keep it as their own credit-point share.
      val totalGradesWithMultiplierCP =
        module.grades.filter { it.hasMultiplier() }.map { it.multiplier }.sum()
      
      // Distribute the remaining credit points evenly among grades without a multiplier
      val nGradesWithoutMultiplier = module.grades.count { !it.hasMultiplier() }
      // E.g. 10 CP, multiplied grades 2 and 3, two other grades: each other grade gets (10 - 5) /
      // 2.
      val cpPerNGrade =
        (module.creditPoints - totalGradesWithMultiplierCP) / nGradesWithoutMultiplier
      val modifiedGrades = module.grades.map {
        when {
          it.hasMultiplier() -> it
          else ->
            Grade(cpPerNGrade, it.points)
        }
      }
      
      val gradeAverage = GradeHelper.calcGradeAverage(modifiedGrades)
      
      gradeAverage?.let {
        // Throws IllegalStateException if the module has no handbook group.
        applyGradeFormat(module, it) // Apply the grading system to the module grade
        return it
      }
      
      // Return null if no grades where found or the average grade could not be calculated
      return null
    }
    
    /**
     * Calculates the grade average of a list of modules.
     * Will use the calcModuleGradeAverage method to calculate the grade average of each module.
     *
     * @param modules The modules to calculate the grade average for.
     * @return The grade average of the modules.
     */
    @JvmStatic
    fun calcModuleListGradeAverage(modules: List<Module>): Grade? {
      if (modules.isEmpty()) return null
      val averageGrades = modules.mapIndexed { _, module ->
        calcModuleGradeAverage(module)?.apply {
          // Each module's average is weighted by creditsWeighting times weighting.
          multiplier = module.creditsWeighting * module.weighting
        }.let {
          // NaN averages are dropped so they cannot poison the combined result.
          if (it?.getPoints()?.isNaN() == true) return@let null
          else return@let it
        }
      }
      
      return GradeHelper.calcGradeAverage(averageGrades.filterNotNull())
    }
    
    /**
     * With no sections, modules are weighted directly; with sections, each section is averaged
     * first and weighted by its section weight.
     */
    private fun averageGrade(
      modules: List<ModuleRepresentable>,
      gradeSections: List<GradeSection>,
      weightingGrade: Boolean,
      averageGradeSelector: (ModuleRepresentable) -> Grade?,
    ): Grade? {
      if (gradeSections.isEmpty()) {
        val weightGrades = getWeightGrades(modules, averageGradeSelector)
        val grade = GradeHelper.calcGradeAverage(weightGrades)
        // Carries the summed module weights (-1 counted as 1) so callers can weight this group
        // against others.
        if (weightingGrade && grade != null) {
          grade.multiplier = weightGrades.map {
            if (it.multiplier == -1f) 1.0f
            else it.multiplier
          }.sum()
        }
        return grade
      }
      
      val grouped = gradeSections.map { section ->
        section to modules.filter { it.gradeSectionId == section.id }
      }
      
      // Modules whose section id is neither 0 nor a listed section are not counted.
      val withoutSection = modules.filter { it.gradeSectionId == Module.DEFAULT_GRADE_SECTION_ID }
      
      val validGrades = mutableListOf<Pair<Grade, Float>>()
      
      for ((section, groupedModules) in grouped) {
        // A section with no gradeable modules yields null and is skipped.
        val grade = averageGrade(
          groupedModules, emptyList(),
          weightingGrade = true, averageGradeSelector
        ) ?: continue
        
        // Keep the section's total module weight before its multiplier is replaced by the section
        // weight.
        val multiplier = grade.multiplier.takeIf { it != -1f } ?: 1.0F
        grade.multiplier = section.weight
        validGrades.add(grade to multiplier)
      }
      
      val avgSections = GradeHelper.calcGradeAverage(validGrades.map { it.first })
        ?.apply {
          // The combined section average is weighted by all sectioned module weights, so it
          // balances fairly against modules without a section.
          multiplier = validGrades.map { it.second }.sum()
        }
      
      return GradeHelper.calcGradeAverage(
        listOfNotNull(
          avgSections, averageGrade(
            modules = withoutSection, emptyList(),
            true, averageGradeSelector
          )
        )
      )
    }
    
    // -------------------- //
    //  Private functions  //
    // ------------------ //
    
    private fun getWeightGrades(
      modules: List<ModuleRepresentable>,
      whichAverageGradeToUse: (ModuleRepresentable) -> Grade?,
    ): List<Grade> {
      // Modules without a selected grade are left out; the rest are weighted by weighting times
      // creditWeighting.
      return modules.mapNotNull {
        val grade = whichAverageGradeToUse(it)
        if (grade == null) null
        else Grade(
          it.weighting * it.creditWeighting,
          grade.points
        )
      }
    }
    
    private fun applyGradeFormat(module: Module, grade: Grade) {
      if (module.handbookGroup == null) {
        throw IllegalStateException("Handbook group is required to apply grade format.")
      }
      val executor = GradeFormatter.create(
        module.gradeSystem, module.moduleGradeFormatSystem
      )
      executor.applyFormat(grade)
    }
  }
}
