/*
 * Stateless visibility rule for module selection: only modules whose isSubModule is true are
 * shown.
 */
package org.brivonix.app.ui.fragments

import org.brivonix.app.logic.models.Module
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator

internal object SubModuleVisibilityEvaluator : ModuleVisibilityEvaluator {
    override fun shouldBeVisible(module: Module): Boolean = module.isSubModule
}
