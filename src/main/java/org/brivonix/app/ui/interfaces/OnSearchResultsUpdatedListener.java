/*
 * Declares callbacks for the start of a search and for an updated Searchable array.
 */
package org.brivonix.app.ui.interfaces;

import org.brivonix.app.logic.models.search_models.Searchable;

public interface OnSearchResultsUpdatedListener {

    void onSearchResultsUpdated(Searchable[] results);

    void onSearchingStarted();

}
