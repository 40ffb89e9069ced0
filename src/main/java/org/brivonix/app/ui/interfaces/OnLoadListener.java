/*
 * Declares callbacks for loading start and finish, plus a query for the loading state.
 */
package org.brivonix.app.ui.interfaces;

public interface OnLoadListener {

    void onLoadingStarted();

    void onLoadingFinished();

    boolean isLoading();

}
