/*
 * Declares a callback that receives the Searchable result that was clicked.
 */
package org.brivonix.app.ui.interfaces;

import org.brivonix.app.logic.models.search_models.Searchable;

public interface OnResultClickedListener {
    void onResultClicked(Searchable result);
}
