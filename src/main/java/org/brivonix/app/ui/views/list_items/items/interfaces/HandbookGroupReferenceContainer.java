/*
 * Declares one accessor for objects that carry a HandbookGroup reference.
 */
package org.brivonix.app.ui.views.list_items.items.interfaces;

import org.brivonix.app.logic.models.HandbookGroup;

public interface HandbookGroupReferenceContainer {
    HandbookGroup getHandbookGroup();
}
