package org.brivonix.app.ui.views.list_items.headers;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.ui.views.list_items.areas.FlexibleModelElement;
import org.brivonix.app.ui.views.list_items.items.interfaces.TermReferenceContainer;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.ModelHelper;
import org.brivonix.app.util.TermHelper;

/**
 * Header for a term, showing its title, reached and total credits, and average grades, with the
 * term's section items as sub items. Credits are computed on construction and recomputed only when
 * bound with a non-empty payload. A module group, when given, changes both the credit sums and the
 * layout. A null term binds placeholder text. The custom title, stats flag and divider flag must
 * be set before binding to take effect.
 */
public class ExpandableTermItem extends AbstractExpandableItem<ExpandableTermItem.ViewHolder, AbstractSectionableItem> implements TermReferenceContainer, RealHeader, FlexibleModelElement {

    /**
     * May be null, which makes the item show placeholders.
     */
    private Term term;
    /**
     * Null when built with the one-argument constructor; it selects the layout and the credit
     * summing overloads.
     */
    private Module moduleGroup;

    /**
     * Cached credit sums, refreshed only by updateCredits.
     */
    private float totalCredits;
    private float reachedCredits;
    private boolean showStats = true;
    /**
     * When non-null, replaces the term's own title.
     */
    private String customTermTitle = null;
    private boolean showDivider = true;

    public ExpandableTermItem(Term term, Module moduleGroup) {
        // Headers are neither dragged nor selected.
        setDraggable(false);
        setSelectable(false);
        this.term = term;
        this.moduleGroup = moduleGroup;
        updateCredits();
    }


    /**
     * Leaves moduleGroup null, so the plain term layout and the term-only credit sums are used.
     */
    public ExpandableTermItem(Term term) {
        setDraggable(false);
        setSelectable(false);
        this.term = term;
        updateCredits();
    }

    @Override
    public boolean equals(Object o) {
        // A null term falls back to identity so equals is never called on null.
        if(term == null) {
            return o instanceof ExpandableTermItem && o == this;
        }
        // Otherwise two items are equal when their terms are equal.
        return o instanceof ExpandableTermItem && getModelObject().equals(((ExpandableTermItem) o).getModelObject());
    }

    @Override
    public int getLayoutRes() {
        if (moduleGroup != null)
            return R.layout.list_header_term_selective_module;
        return R.layout.list_header_term;
    }

    public void setCustomTermTitle(String customTermTitle) {
        this.customTermTitle = customTermTitle;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               ViewHolder holder, int position, List payloads) {

        // Set before the null check, but for a null term showPlaceholders then overwrites it with
        // the placeholder title.
        if(customTermTitle != null) {
            holder.setTitle(customTermTitle);
        }
        if (term == null) {
            showPlaceholders(holder);
            return;
        }
        if (customTermTitle == null) {
            holder.setTitle(term.toString(holder.getContentView().getContext()));
        }
        holder.setShowDivider(showDivider);

        // Hiding stats hides the credits and the local grade. The global average view's visibility
        // is not changed here.
        if (!showStats) {
            holder.setShowCredits(false);
            holder.setShowGrade(false);
            return;
        }
        holder.setShowCredits(true);
        holder.setShowGrade(true);

        // A bind with payloads recomputes credits; a full bind reuses the cached values.
        if (!payloads.isEmpty())
            updateCredits();

        holder.setCreditProgress(reachedCredits, totalCredits);

        // Local and global averages come from TermHelper for this term.
        holder.setGrade(term, TermHelper.averageGrade(term, true), TermHelper.globalAverageGrade(term, true));

    }

    private void showPlaceholders(ViewHolder holder) {
        holder.setShowGrade(false);
        // The placeholder shows credits as 0 of 0 and no grade.
        holder.setShowCredits(true);
        holder.setCreditProgress(0, 0);
        holder.setTitle(holder.getContentView().getContext().getString(R.string.dashboard_term_place_holder));
    }

    private void updateCredits() {
        if(term == null)
            return;

        List<Module> modules = term.getModules();
        int termNumber = term.getNumber();
        if(moduleGroup == null) {
            // A term numbered Integer.MAX_VALUE, such as the synthetic term in
            // SubModuleSelectionArea, passes false as the second argument; any other number passes
            // true.
            reachedCredits = ModelHelper.sumReachedVisibleCredits(modules, termNumber != Integer.MAX_VALUE, termNumber);
            totalCredits = ModelHelper.sumVisibleCredits(modules, termNumber != Integer.MAX_VALUE, termNumber);
        } else {
            // With a module group, the sums are taken relative to that group.
            reachedCredits = ModelHelper.sumReachedVisibleCredits(modules, moduleGroup, termNumber);
            totalCredits = ModelHelper.sumVisibleCredits(modules, moduleGroup, termNumber);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public Term getModelObject() {
        return term;
    }



    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    @Override
    public boolean isSelectable() {
        // Forced off regardless of the flag set in the constructor.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public boolean isExpanded() {
        // Always expanded while it has items, so the term's items stay visible. An empty term
        // reports itself collapsed: FlexibleAdapter 5.1's expandItemsAtStartUp would otherwise
        // expand it over and over without moving on.
        return hasSubItems();
    }

    @Override
    public Term getTerm() {
        return term;
    }

    /**
     * The false third argument makes this holder non-sticky.
     */
    public static class ViewHolder extends ExpandableViewHolder {

        private TextView titleView;
        private TextView creditProgressView;
        private TextView localAverageGradeView;
        private TextView remoteAverageGradeView;
        private View dividerView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            titleView = (TextView) view.findViewById(R.id.text_title_header_term);
            creditProgressView = (TextView) view.findViewById(R.id.credit_progress);
            localAverageGradeView = (TextView) view.findViewById(R.id.grade);
            remoteAverageGradeView = (TextView) view.findViewById(R.id.average_grade);
            dividerView = view.findViewById(R.id.divider_edit);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        /**
         * Either null average yields empty text in its view. The global average's wording depends
         * on the local one: alone it uses pref_average_module_grade, and next to a local grade it
         * uses the bracketed string after a space.
         */
        public void setGrade(Term term, Grade localAverageGrade, Grade globalAverageGrade) {
            GradeFormatSystem outputGradeFormatSystem = term.getOutputGradeFormatSystem();
            GradeSystem gradeSystem = term.getGradeSystem();
            String localGradeString = localAverageGrade != null ? localAverageGrade.toString(itemView.getContext(), gradeSystem, outputGradeFormatSystem) : "";
            String globalGradeString = globalAverageGrade != null ? (localAverageGrade == null ?itemView.getContext().getString(R.string.pref_average_module_grade,
                    globalAverageGrade.toString(itemView.getContext(), gradeSystem, outputGradeFormatSystem)) : " " + itemView.getContext().getString(R.string.pref_average_module_grade_brackets,
                    globalAverageGrade.toString(itemView.getContext(), gradeSystem, outputGradeFormatSystem))) : "";
            localAverageGradeView.setText(localGradeString);
            remoteAverageGradeView.setText(globalGradeString);

        }

        /**
         * Both numbers drop trailing zeros before going into the term_credit_progress string.
         */
        public void setCreditProgress(float reachedCredits, float totalCredits) {
            creditProgressView.setText(getContentView().getContext().getString(
                    R.string.term_credit_progress,
                    Formatter.formatFloatWithoutEndingZeros(creditProgressView.getContext(), reachedCredits),
                    Formatter.formatFloatWithoutEndingZeros(creditProgressView.getContext(), totalCredits)));
        }

        private void setShowCredits(boolean show) {
            creditProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

        }

        private void setShowDivider(boolean show) {
            // INVISIBLE keeps the divider's space, unlike the GONE used for credits and grade.
            dividerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        private void setShowGrade(boolean show) {
            localAverageGradeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

}
