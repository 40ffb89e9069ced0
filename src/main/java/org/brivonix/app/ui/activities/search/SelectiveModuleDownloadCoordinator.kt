/*
 * Callbacks for moving between the module and sub-module steps: one opens sub-module selection for
 * a parent, and one hands back the chosen sub-modules.
 */
package org.brivonix.app.ui.activities.search

import org.brivonix.app.logic.models.Module

interface SelectiveModuleDownloadCoordinator {

    fun routeToSubModuleSelection(parentModule: Module, selectedSubModules: List<Module>)
    fun selectedSubModules(parentModule: Module, selectedSubModuleIds: List<Module>)


}
