/*
 * Declares a single test that decides whether a given Module should be shown.
 */
package org.brivonix.app.ui.interfaces;

import org.brivonix.app.logic.models.Module;

public interface ModuleVisibilityEvaluator {

    boolean shouldBeVisible(Module module);

}
