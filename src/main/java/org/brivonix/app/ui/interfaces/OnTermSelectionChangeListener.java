/*
 * Declares a callback that receives an int array of selected term ids.
 */
package org.brivonix.app.ui.interfaces;

public interface OnTermSelectionChangeListener {

    void onTermSelectionChanged(int[] termIds);

}
