/*
 * Aggregates data over a HandbookGroup's handbooks: a visibility check, and two passed-module
 * grade averages that flatten every handbook's modules, keep only the passed ones, wrap each in
 * ModuleRepresentable and delegate to ModuleHelper with the group's grade sections.
 */
package org.brivonix.app.util

import org.brivonix.app.logic.constants.TypeOfChoice
import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.Handbook
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.logic.models.Module

class HandbookGroupHelper {
  companion object {
    /**
     * Returns true for an empty list or for groups without handbooks, because no visible handbook
     * is ever found.
     */
    @JvmStatic
    fun areAllHidden(handbookGroups: List<HandbookGroup>): Boolean {
      val handbooks = mutableListOf<Handbook>()
      for (handbookGroup in handbookGroups) {
        handbooks.addAll(handbookGroup.handbooks)
      }
      for (handbook in handbooks) {
        if (!handbook.isHidden) {
          return false
        }
      }
      return true
    }

    /**
     * Averages each module's grade as recomputed by ModuleHelper.calcModuleGradeAverage.
     */
    @JvmStatic
    fun averageGrade(handbookGroup: HandbookGroup): Grade? {
      val modules =
        ModuleHelper.filterPassedModules(modules(handbookGroup))
      val gradeSections = handbookGroup.gradeSections
      return ModuleHelper.averageGrade(
        modules.map { ModuleRepresentable(it) }, gradeSections
      )
    }

    /**
     * Unlike averageGrade, uses each module's stored globalAverageGrade instead of recomputing it
     * from its grades.
     */
    @JvmStatic
    fun globalAverageGrade(handbookGroup: HandbookGroup): Grade? {
      val gradeSections = handbookGroup.gradeSections
      val modules = ModuleHelper.filterPassedModules(modules(handbookGroup))

      //GlobalAverageGrade skips elective modules that have no terms
      val filteredModules = modules.filter {
        !(it.typeOfChoice == TypeOfChoice.ELECTIVE && it.terms.isEmpty())
      }

      return ModuleHelper.globalAverageGrade(
        filteredModules.map  { ModuleRepresentable(it) }, gradeSections
      )
    }

    /**
     * Concatenates modules in handbook order, so a module listed in two handbooks appears twice.
     */
    private fun modules(handbookGroup: HandbookGroup): List<Module> {
      val handbooks = handbookGroup.handbooks
      val modules = mutableListOf<Module>()
      for (handbook in handbooks) {
        modules.addAll(handbook.modules)
      }
      return modules
    }
  }
}
