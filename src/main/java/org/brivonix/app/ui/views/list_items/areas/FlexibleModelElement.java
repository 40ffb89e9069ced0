/*
 * Contract for list elements that can return the model object they display.
 */
package org.brivonix.app.ui.views.list_items.areas;

import org.brivonix.app.logic.models.Model;

public interface FlexibleModelElement {

    Model getModelObject();

}
