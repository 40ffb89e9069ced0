/*
 * Displays one saved grade as a swipeable card in a flexible-adapter list: the formatted grade
 * value, its multiplier, and either the grade's notes or, when it has none, its creation date. The
 * grade's module provides the grade system, output format and card color, and through its handbook
 * group whether credits weighting is on, which picks the multiplier label.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.ColorHelper;
import org.brivonix.app.util.Formatter;

public class GradeItem extends AbstractFlexibleItem<GradeItem.ViewHolder>
{
    private Grade grade;

    public GradeItem(Grade grade)
    {
        this.grade = grade;
    }

    @Override
    public boolean equals(Object o)
    {
        // Items are equal when their grades share a local id, so a rebuilt item for the same grade
        // matches the existing one.
        return o instanceof GradeItem && ((GradeItem) o).getGrade().getLocalId().equals(getGrade().getLocalId());
    }

    @Override
    public boolean isSwipeable()
    {
        return true;
    }

    public Grade getGrade()
    {
        return grade;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.list_item_grade;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
    {
        // A grade that reports itself invalid is not bound at all, leaving the holder with
        // whatever it showed last.
        if (!grade.isValid())
            return;

        // set notes
        if (grade.getNotes() != null && !grade.getNotes().isEmpty())
            holder.setNotes(grade.getNotes());
        else if (grade.getCreationDate() != null)
            holder.setDate(grade.getCreationDate());

        // set multiplier
        holder.setMultiplier(grade.getMultiplier(), grade.getModule().getHandbookGroup().isCreditsWeightingEnabled());

        // set grade
        GradeFormatSystem formatSystem = grade.getModule().getOutputGradeFormatSystem();
        GradeSystem gradeSystem = grade.getModule().getGradeSystem();
        // Formatted with the holder's context in the module's output format system.
        String formattedValue = grade.toString(holder.getContentView().getContext(), gradeSystem, formatSystem);
        holder.setGrade(formattedValue);

        // set color
        holder.setColor(ColorHelper.getModuleLightColor(holder.getContentView().getContext(), this.getGrade().getModule()));
    }


    static class ViewHolder extends FlexibleViewHolder
    {
        private TextView notesTextView;
        private TextView gradeTextView;
        private TextView creditsTextView;
        private TextView dateTextView;
        private CardView cardView;
        /**
         * Revealed behind the card when it is swiped; there is no right-side rear view.
         */
        private View rearLeftView;

        ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            notesTextView = (TextView) view.findViewById(R.id.text_notes);
            gradeTextView = (TextView) view.findViewById(R.id.text_grade);
            creditsTextView = (TextView) view.findViewById(R.id.text_credits);
            dateTextView = (TextView) view.findViewById(R.id.text_date);
            cardView = (CardView) view.findViewById(R.id.card_view);
            rearLeftView = view.findViewById(R.id.rear_left_view);
        }

        /**
         * Notes and date share the same slot: showing one hides the other with GONE.
         */
        public void setNotes(CharSequence notes)
        {
            this.notesTextView.setText(notes);

            this.notesTextView.setVisibility(View.VISIBLE);
            this.dateTextView.setVisibility(View.GONE);
        }

        public void setGrade(String grade)
        {
            this.gradeTextView.setText(grade);
        }

        /**
         * Exact comparison with -1, the same value GradeCreationItem passes as its multiplier
         * fallback.
         */
        public void setMultiplier(float multiplier, boolean weightingEnabled)
        {
            // -1 marks a grade without multiplier
            if(multiplier == -1f)
                this.creditsTextView.setText("");
            else
            {
                Context context = this.itemView.getContext();
                // The number is formatted without trailing zeros, limited to the
                // credits_max_digits resource.
                String formatted = Formatter.formatFloatWithoutEndingZeros(context, multiplier, context.getResources().getInteger(R.integer.credits_max_digits));
                int formatId = weightingEnabled ? R.string.grade_adaption_row_grade_multiplier : R.string.grade_adaption_row_grade_multiplier_weighting_disabled;
                // The formatted number is inserted into the chosen string resource as its format
                // argument.
                this.creditsTextView.setText(getContentView().getContext().getString(formatId, formatted));
            }
        }

        public void setColor(int colorLightRes)
        {
            int color = ContextCompat.getColor(this.getContentView().getContext(), colorLightRes);
            this.cardView.setCardBackgroundColor(color);
        }

        public void setDate(Date date)
        {
            // Short date style in the device's default locale.
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            this.dateTextView.setText(sdf.format(date));

            this.dateTextView.setVisibility(View.VISIBLE);
            this.notesTextView.setVisibility(View.GONE);
        }

        @Override
        public View getFrontView()
        {
            // The card is the part that slides during a swipe.
            return cardView;
        }

        @Override
        public View getRearLeftView()
        {
            return rearLeftView;
        }

        @Override
        public View getRearRightView()
        {
            return null;
        }
    }
}
