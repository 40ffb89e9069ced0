/*
 * Lists the elective sub-modules of a parent module under the terms of that module's handbook
 * group. Drag moves are sent to TermService.moveSubModule, and the no-term header gets its title
 * from a string resource.
 */
package org.brivonix.app.ui.views.list_items.areas;

import android.content.Context;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;

public class ElectiveModuleGroupArea extends ModuleGroupArea {

    private TermService termService;
    private Module parentModule;
    private Context context;

    public ElectiveModuleGroupArea(FlexibleAdapter<IFlexible> flexibleAdapter, TermService termService, Module parentModule, Context context, AbstractModuleItem.IsListViewModeEnabledDelegate delegate) {
        super(flexibleAdapter, parentModule, delegate);

        this.parentModule = parentModule;
        this.termService = termService;
        this.context = context;
    }

    @Override
    protected void onMoveModule(Module module, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // The indices arrive with section headers already subtracted by termFor, so they are
        // positions in this handbook group's term list.
        HandbookGroup hg = parentModule.getHandbook().getHandbookGroup();
        termService.moveSubModule(module, hg.getTerms().get(fromFlatIndex), fromTermIndex, hg.getTerms().get(toFlatIndex), toTermIndex, parentModule);
    }

    @Override
    protected String getNoTermTitle() {
        // ModuleGroupArea shows this as the title of the term numbered Integer.MAX_VALUE.
        return context.getString(R.string.term_elective_modules_title);
    }
}
