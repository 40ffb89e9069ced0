/*
 * Declares two module update callbacks, one of which takes an extra database-update flag.
 */
package org.brivonix.app.ui.interfaces;

import org.brivonix.app.logic.models.Module;

public interface OnModuleUpdateListener {
    void onModuleUpdated(Module module);
    void onModuleUpdated(Module module, boolean updateDatabase);
}
