/*
 * Shows a single module as a row or square tile with its credits, elective and weighting labels, a
 * passed or failed icon and its average grade. The average grade is read once in the constructor
 * and stored. Credits and status are read fresh from the module on each bind, after the superclass
 * binding has run.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.util.Formatter;

public class ModuleItem extends AbstractModuleItem {

    private Module module;
    private Grade averageGrade;

    public ModuleItem(IHeader header, ExpandableTermItem parentHeader, Module module, IsListViewModeEnabledDelegate listViewEnabledDelegate) {
        super(header, parentHeader, listViewEnabledDelegate);
        this.module = module;
        updateGrade();
    }

    private void updateGrade() {
        // Stored here and only read in bindViewHolder, so a change of grade shows only in a new
        // item.
        averageGrade = module.getAverageGrade();
    }

    @Override
    public Module getModule() {
        return this.module;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractModuleViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        ViewHolder viewHolder = (ViewHolder)holder;
        // The last argument is true only for ELECTIVE modules, and it adds the elective label.
        viewHolder.setCredits(isListViewEnabled(), module.getCreditPoints(), module.getWeighting(), module.getTypeOfChoice() == TypeOfChoice.ELECTIVE);
        viewHolder.setStatus(module.getStatus());
        viewHolder.setGrade(averageGrade, getModule().getGradeSystem(), getModule().getOutputGradeFormatSystem());
    }

    @Override
    public int getRowLayoutRes() {
        return R.layout.list_item_module_row;
    }

    @Override
    public int getSquareLayoutRes() {
        return R.layout.list_item_module_square;
    }

    static class ViewHolder extends AbstractModuleViewHolder {

        ImageView statusView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            statusView = view.findViewById(R.id.image_module_status);
        }

        /**
         * Builds the text in a fixed order: the credits, then the elective label, then the
         * weighting. List mode wraps the credits in the credits template, while square mode uses
         * the bare number. Example: 5 credits, elective, weighting 2, in list mode gives the
         * credits template with 5, then the elective label, then the weighting template with 2.
         */
        void setCredits(boolean listViewMode, float credits, float weighting, boolean isElective) {
            String creditsString;
            if (listViewMode) {
                creditsString = getContentView().getContext().getString(R.string.credits,
                        Formatter.formatFloatWithoutEndingZeros(itemView.getContext(), credits));
            } else
                creditsString = Formatter.formatFloatWithoutEndingZeros(itemView.getContext(), credits);

            if (isElective)
                creditsString += getContentView().getContext().getString(R.string.dashboard_elective_module_label);

            // This is an exact float comparison. Only a weighting of exactly 1.0 leaves out the
            // suffix, so 0.5 and 1.5 both show it.
            String text = weighting != 1.0f ? creditsString + getWeightingString(weighting) : creditsString;
            creditsView.setText(text);
        }

        private String getWeightingString(float weighting) {
            return getContentView().getContext().getString(R.string.dashboard_credits_weighting, Formatter.formatFloatWithoutEndingZeros(itemView.getContext(), weighting));
        }

        void setStatus(Status status) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
            if (status == Status.UNDEFINED) {
                statusView.setVisibility(View.INVISIBLE);
                return;
            }

            statusView.setVisibility(View.VISIBLE);

            // A visible status other than PASSED or FAILED keeps whatever image the recycled view
            // held before.
            if (status == Status.PASSED)
                statusView.setImageResource(R.drawable.tick);
            else if (status == Status.FAILED)
                statusView.setImageResource(R.drawable.ic_priority_high);
        }
    }
}
