/*
 * Declares a save callback that returns a boolean to its caller.
 */
package org.brivonix.app.ui.interfaces;

public interface OnSaveListener {

    boolean onSaveInvoked();

}
