/*
 * Pairs a list of grades with their summed credit points.
 */
package org.brivonix.app.util

import org.brivonix.app.logic.models.Grade

data class GradeListAndCredits(
    val grades: List<Grade>,
    val credits: Float
)
