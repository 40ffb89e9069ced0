/*
 * Declares one accessor for objects that carry a Term reference.
 */
package org.brivonix.app.ui.views.list_items.items.interfaces;

import org.brivonix.app.logic.models.Term;

public interface TermReferenceContainer {
    Term getTerm();
}
