/*
 * Pairs a Module with an optional average grade and copies of its id, weightings, global average
 * grade and grade section id.
 */
package org.brivonix.app.util

import org.brivonix.app.logic.models.Grade
import org.brivonix.app.logic.models.Module

/**
 * The defaults are read once at construction, so later changes to the module do not change these
 * fields.
 */
data class ModuleRepresentable (
    val module: Module,
    val averageGrade: Grade? = null,

    // Defaults are taken from the wrapped module
    val id: String = module.localId,
    val globalAverageGrade: Grade? = module.globalAverageGrade,
    val weighting: Float = module.weighting,
    val creditWeighting: Float = module.creditsWeighting,
    val gradeSectionId: Int = module.gradeSectionId
)
