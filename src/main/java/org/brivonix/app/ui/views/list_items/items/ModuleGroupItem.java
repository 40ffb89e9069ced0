/*
 * Shows a module that groups sub-modules, as a row or square tile with a credit line of reached
 * over total credits and the group's average grade. The constructor works out both credit figures
 * and the grade once from the parent module and keeps them in fields. bindViewHolder only formats
 * these stored values. How credits are counted depends on whether the parent's type of choice is
 * elective or obligatory.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.SizeCategory;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.ModelHelper;
import org.brivonix.app.util.ModuleGroupHelper;

public class ModuleGroupItem extends AbstractModuleItem {

    private Module parentModule;
    private float reachedCredits;
    private float totalCredits;
    private Grade averageGrade;

    public ModuleGroupItem(IHeader header, ExpandableTermItem parentHeader, Module parentModule, IsListViewModeEnabledDelegate listViewModeEnabledDelegate) {
        super(header, parentHeader, listViewModeEnabledDelegate);
        this.parentModule = parentModule;
        // Computed only here. A later change to a sub-module's status shows up only in a newly
        // built item.
        updateCredits();
        updateGrade();
    }

    @Override
    public ModuleGroupItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ModuleGroupItem.ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractModuleViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // For an invalid module only the superclass binding runs, and the credit and grade views
        // keep whatever they showed before.
        if (!getModule().isValid()) return;

        // The cast holds because createViewHolder always builds this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setCreditProgress(isListViewEnabled(), getReachedCredits(), getSubmoduleCredits());
        viewHolder.setGrade(averageGrade, getModule().getGradeSystem(), getModule().getOutputGradeFormatSystem());
    }

    @Override
    protected SizeCategory getSizeCategory(Context context) {
        return SizeCategory.Big;
    }

    private float getSubmoduleCredits() {
        return this.totalCredits;
    }

    private float getReachedCredits() {
        return this.reachedCredits;
    }

    /**
     * Any other type of choice leaves both figures at 0.
     */
    private void updateCredits() {
        if (parentModule.getTypeOfChoice() == TypeOfChoice.ELECTIVE)
            updateElectiveGroupCredits();
        else if (parentModule.getTypeOfChoice() == TypeOfChoice.OBLIGATORY)
            updateObligatoryGroupCredits();
    }

    /**
     * Counts only sub-modules scheduled in this item's term. Example: A is 5 credits and passed in
     * term 1, B is 10 credits in term 1, and C is 5 credits in term 2. For term 1 the total is 15
     * and reached is 5.
     */
    private void updateObligatoryGroupCredits() {
        List<Module> moduleInTerm = Stream.of(parentModule.getSubModules())
                .filter(module -> module.getTerms().contains(getTerm()))
                .collect(Collectors.toList());

        List<Module> passedModuleInTerm = Stream.of(moduleInTerm)
                .filter(module -> module.getStatus() == Status.PASSED)
                .collect(Collectors.toList());

        totalCredits = ModelHelper.sumCredits(moduleInTerm);
        reachedCredits = ModelHelper.sumCredits(passedModuleInTerm);
    }

    /**
     * The total is the group's own credit points, not the sum of its sub-modules. Reached adds
     * every passed sub-module that has a term, in any term. Example: a group worth 20 with passed
     * sub-modules of 5 and 10 credits gives 15 of 20.
     */
    private void updateElectiveGroupCredits() {
        totalCredits = parentModule.getCreditPoints();
        reachedCredits = Stream.of(parentModule.getSubModules())
                .filter(module -> module.hasTerm() && module.getStatus() == Status.PASSED)
                .reduce(0f, (acc, module) -> acc + module.getCreditPoints());
    }

    private void updateGrade() {
        averageGrade = ModuleGroupHelper.calculateGradeAverageOfPassedModules(parentModule);
    }

    @Override
    public Module getModule() {
        return parentModule;
    }

    @Override
    public int getRowLayoutRes() {
        return R.layout.list_item_module_group_row;
    }

    @Override
    public int getSquareLayoutRes() {
        return R.layout.list_item_module_group_square;
    }

    static class ViewHolder extends AbstractModuleViewHolder {

        private TextView creditsView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            creditsView = view.findViewById(R.id.text_module_credits);
        }

        /**
         * listViewEnabled picks the row string template over the square one. Both templates get
         * the reached and total figures, in that order, as text from
         * Formatter.formatFloatWithoutEndingZeros.
         */
        public void setCreditProgress(boolean listViewEnabled, float reachedCredits, float totalCredits) {
            if (listViewEnabled)
                creditsView.setText(getContentView().getContext().getString(R.string.credit_progress_row,
                        Formatter.formatFloatWithoutEndingZeros(creditsView.getContext(), reachedCredits),
                        Formatter.formatFloatWithoutEndingZeros(creditsView.getContext(), totalCredits)));
            else
                creditsView.setText(getContentView().getContext().getString(R.string.credit_progress,
                        Formatter.formatFloatWithoutEndingZeros(creditsView.getContext(), reachedCredits),
                        Formatter.formatFloatWithoutEndingZeros(creditsView.getContext(), totalCredits)));
        }
    }
}
