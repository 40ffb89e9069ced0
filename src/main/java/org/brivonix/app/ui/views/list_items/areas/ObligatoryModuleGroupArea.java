/*
 * Provides the term-grouped area of a parent module's sub modules for the obligatory case. It
 * titles the section of modules without a term and saves drag moves through TermService. The
 * constructor gives the adapter, parent module and list-mode delegate to the base ModuleGroupArea
 * and keeps its own references for these two hooks.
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

public class ObligatoryModuleGroupArea extends ModuleGroupArea {

    private TermService termService;
    private Context context;
    private Module parentModule;

    public ObligatoryModuleGroupArea(FlexibleAdapter<IFlexible> adapter,
                                     TermService termService,
                                     Module parentModule,
                                     Context context,
                                     AbstractModuleItem.IsListViewModeEnabledDelegate isListViewModeEnabledDelegate) {
        super(adapter, parentModule, isListViewModeEnabledDelegate);
        this.parentModule = parentModule;
        this.context = context;
        this.termService = termService;
    }


    @Override
    protected String getNoTermTitle() {
        // Resolved from the context on each call, so the title follows the current locale
        // resources.
        return context.getString(R.string.term_unassigned_modules_title);
    }

    @Override
    protected void onMoveModule(Module module, int fromTerm, int fromPosition, int toTerm, int toPosition) {
        // fromTerm and toTerm are indexes into the handbook group's term list, not term numbers.
        // For example, fromTerm 0 resolves to getTerms().get(0), and an index past the list end
        // throws IndexOutOfBoundsException.
        HandbookGroup handbookGroup =  parentModule.getHandbook().getHandbookGroup();
        termService.moveSubModule(module, handbookGroup.getTerms().get(fromTerm), fromPosition, handbookGroup.getTerms().get(toTerm), toPosition, parentModule);
    }

}
