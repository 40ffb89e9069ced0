/*
 * Shows one module group in the shared manager list. Exactly one area is built, chosen by the
 * group's type of choice, and it is handed to loadAreaData, which builds or refreshes the list.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.areas.ElectiveModuleGroupArea;
import org.brivonix.app.ui.views.list_items.areas.ModuleManageArea;
import org.brivonix.app.ui.views.list_items.areas.ObligatoryModuleGroupArea;

public class ModuleGroupView extends ModuleManagerView {

    private static final String LOG_TAG = ModuleGroupView.class.getSimpleName();

    public ModuleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadModuleGroup(Module moduleGroup, TermService termService) {
        List<ModuleManageArea> areas = new ArrayList<>();
        // Any type other than ELECTIVE, including null, gets the obligatory area.
        if(moduleGroup.getTypeOfChoice() == TypeOfChoice.ELECTIVE){
            // getAdapter() is still null if the view has not been laid out yet; in that case
            // reloadAreaData passes the adapter to the area later through setFlexibleAdapter.
            areas.add(new ElectiveModuleGroupArea(getAdapter(), termService, moduleGroup, getContext(), this));
        } else {
            areas.add(new ObligatoryModuleGroupArea(getAdapter(), termService, moduleGroup, getContext(), this));
        }
        loadAreaData(areas);
    }


}
