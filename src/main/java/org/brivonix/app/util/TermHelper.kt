/*
 * Computes a term's average grade and global average grade by filtering its modules, wrapping each
 * in ModuleRepresentable and passing the list, together with the term's handbook group grade
 * sections, to ModuleHelper. For the average grade it keeps passed modules that are not module
 * groups, have a handbook and are not hidden. For the global average it keeps every module that
 * has a handbook. Both can also keep only the modules whose latest term is this term.
 */
package org.brivonix.app.util

import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.Module
import org.brivonix.app.logic.models.Term

class TermHelper {
    companion object{

        @JvmStatic
        fun averageGrade(term: Term, filterByLastSemester: Boolean): Grade? {
            val modules = ModuleHelper.filterPassedModules(
                term.modules
                    .notHiddenModulesWithoutGroups())
                .filter {
                    if (filterByLastSemester)
                        // For example, a module listed in terms 2 and 3 counts only for term 3, so
                        // each module is counted only in its latest term.
                        it.terms.map { it.number }.max() == term.number
                    else
                        true
                }

            return ModuleHelper.averageGrade(
                modules.map { ModuleRepresentable(it) },
                term.handbookGroup.gradeSections)
        }

        @JvmStatic
        fun globalAverageGrade(term: Term, filterByLastSemester: Boolean): Grade? {
            val modules = term.modules
                .notNullHandbook()
                .filter { it.handbook !== null }
                .filter {
                    if (filterByLastSemester)
                        it.terms.map { it.number }.max() == term.number
                    else
                        true
                }

            return ModuleHelper.globalAverageGrade(
                modules.map { ModuleRepresentable(it) },
                term.handbookGroup.gradeSections)
        }

        private fun List<Module>.notNullHandbook(): List<Module> {
            return this.filter { it.handbook !== null }
        }

        private fun List<Module>.notHiddenModulesWithoutGroups(): List<Module> {
            // The handbook null filter has to run before the isHidden check, because that check
            // reads handbook directly.
            return this.modulesWithoutGroup().notNullHandbook().filter {
                !it.handbook.isHidden
            }
        }

        private fun List<Module>.modulesWithoutGroup(): List<Module> {
            return this.filter { !it.isModuleGroup }
        }
    }
}
