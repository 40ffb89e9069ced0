/*
 * Holds the state of one drag of a module: the source index path, the target index path and the
 * dragged module. It counts as moving only while all three are set, and resetMovement() clears
 * them together.
 */
package org.brivonix.app.ui.views.list_items.coordination

import org.brivonix.app.logic.models.Module

class ModuleMovement {

    var fromIndexPath: IndexPath? = null
    var toIndexPath: IndexPath? = null
    var currentDraggedModule: Module? = null

    val isMoving: Boolean
        get() {
            return fromIndexPath != null && toIndexPath != null && currentDraggedModule != null
        }

    fun resetMovement() {
        fromIndexPath = null
        toIndexPath = null
        currentDraggedModule = null
    }
}
