package org.brivonix.app.ui.views.list_items.items;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;

/**
 * Shared holder for module rows and squares. Each setter dereferences its view unchecked, so it
 * fails if the layout lacks that view's id.
 */
public class AbstractModuleViewHolder extends AdvancedViewHolder {

    /**
     * The background view.
     */
    View backgroundView;
    /**
     * The container view which has padding to the background.
     */
    View containerView;

    /**
     * The text view that shows the short_title of the module.
     */
    TextView shortTitleView;

    /**
     * The text view that shows the credits.
     */
    TextView creditsView;

    /**
     * The text view for the grade of the module.
     */
    TextView gradeView;

    /**
     * The view that shows the marked status.
     */
    View markView;

    AbstractModuleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        backgroundView = view.findViewById(R.id.background);
        containerView = view.findViewById(R.id.container);
        shortTitleView = view.findViewById(R.id.text_module_title);
        creditsView = view.findViewById(R.id.text_module_credits);
        gradeView = view.findViewById(R.id.text_module_grade);
        markView = view.findViewById(R.id.view_marked);
    }

    /**
     * Set the background color id.
     * @param backgroundColorId id of a color resource (for example R.color.colorAccent)
     */
    public void setBackgroundColor(int backgroundColorId) {
        // mutate() keeps the filter on this view's drawable and off others inflated from the same
        // resource. With SRC_OVER an opaque color fully covers the original.
        backgroundView.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContentView().getContext(), backgroundColorId), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Set the padding of the container.
     * @param padding
     */
    public void setPadding(int padding) {
        containerView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Set the short title of the module.
     * @param shortTitle
     */
    void setShortTitle(CharSequence shortTitle) {
        shortTitleView.setText(shortTitle);
    }

    /**
     * Set the grade of the module.
     * @param grade the grade grade, null if no grade info available
     * @param gradeSystem the grade system to format into
     */
    void setGrade(@Nullable Grade grade, GradeSystem gradeSystem, GradeFormatSystem formatSystem) {
        // A null grade clears the text, so a recycled view shows no earlier grade.
        gradeView.setText(grade == null ? "" : grade.toString(itemView.getContext(), gradeSystem, formatSystem));
    }

    /**
     * Set the marked state of the module. (For marking a module)
     * @param marked
     */
    void setMarked(boolean marked) {
        // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift when
        // marking.
        markView.setVisibility(marked ? View.VISIBLE : View.INVISIBLE);
    }

}
