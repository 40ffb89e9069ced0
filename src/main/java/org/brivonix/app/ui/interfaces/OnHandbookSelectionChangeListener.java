/*
 * Declares a callback that receives the id string of a selected handbook.
 */
package org.brivonix.app.ui.interfaces;

public interface OnHandbookSelectionChangeListener {

    void onHandbookSelectionChanged(String handbookId);

}
