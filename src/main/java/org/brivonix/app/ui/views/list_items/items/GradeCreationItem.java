/*
 * Renders an inline form card in a flexible-adapter list for creating a new grade of a module or
 * editing an existing one, and reports the entered values through OnGradeUpdateListener.
 * setAdaptedGrade with a grade switches to edit mode; the next bind prefills the form and relabels
 * the button, while null returns to create mode with empty fields. On a save click the grade text
 * is checked first, then the multiplier against the module's credit points, and only then is the
 * listener called.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.util.ColorHelper;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.ModelHelper;

public class GradeCreationItem extends AbstractFlexibleItem<GradeCreationItem.ViewHolder>
{
    /**
     * Passed to Formatter.parseFloat as the fallback for the multiplier field; GradeItem treats -1
     * as a grade without multiplier.
     */
    private static final float DEFAULT_MULTIPLIER = -1f;

    private OnGradeUpdateListener onGradeUpdateListener;
    private Module module;
    private Grade adaptedGrade;
    /**
     * Built once from the module's grade system in the constructor; it decides whether the typed
     * grade text is acceptable.
     */
    private AbstractGradeFactory gradeFactory;

    private boolean isEditMode = false;

    public GradeCreationItem(Module module, OnGradeUpdateListener listener)
    {
        this.module = module;
        this.onGradeUpdateListener = listener;
        this.gradeFactory = AbstractGradeFactory.createGradeFactory(module.getGradeSystem());
    }

    public void setAdaptedGrade(Grade adaptedGrade)
    {
        this.adaptedGrade = adaptedGrade;
        this.isEditMode = adaptedGrade != null;
    }

    @Override
    public boolean equals(Object o)
    {
        // Every creation item compares equal to every other one, whatever module or grade it
        // holds.
        return o instanceof GradeCreationItem;
    }

    @Override
    public boolean isSwipeable()
    {
        return false;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.list_item_grade_creation;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
    {
        Context context = holder.getContentView().getContext();

        holder.updateColors(holder.getContentView().getContext(), module);
        holder.setEditMode(isEditMode);

        // The listener is reinstalled on every bind, so a recycled holder acts on this item's
        // state and the current texts of its fields.
        holder.setOnClickListener(v ->
        {
            // No listener for callback, just return
            if (onGradeUpdateListener == null)
                return;

            // Grade text is validated first; on failure an error dialog is shown and neither the
            // multiplier check nor the callback runs.
            if(!gradeFactory.isStringValueValid(context, holder.getGradeText()))
            {
                AlertDialogFactory.createErrorDialog(context,
                        context.getString(R.string.grade_adaption_alert_error_grade_creation_title),
                        context.getString(R.string.grade_adaption_alert_error_grade_creation_message)).show();
                return;
            }


            float multiplier = Formatter.parseFloat(context, holder.getMultiplierText(), DEFAULT_MULTIPLIER, true);
            // A multiplier that would push the module's total above its credit points is rejected
            // with its own dialog.
            if(!isMultiplierValid(multiplier))
            {
                AlertDialogFactory.createErrorDialog(context,
                        context.getString(R.string.grade_adaption_alert_invalid_multiplier_title),
                        context.getString(R.string.grade_adaption_alert_invalid_multiplier_message)).show();
                return;
            }

            // invoke callback
            onGradeUpdateListener.onGradeUpdateInvoked(adaptedGrade, holder.getGradeText(), multiplier, holder.getNotesText());
        });

        // Fields are set in both branches, so a recycled holder does not show text left from an
        // earlier bind.
        if (adaptedGrade == null)
        {
            holder.setNotes("");
            holder.setMultiplier("");
            holder.setGrade("");
        }
        else
        {
            holder.setNotes(adaptedGrade.getNotes());
            // The multiplier is only prefilled when the grade has one, formatted without trailing
            // zeros up to the credits_max_digits resource.
            holder.setMultiplier(adaptedGrade.hasMultiplier() ? Formatter.formatFloatWithoutEndingZeros(context, adaptedGrade.getMultiplier(), context.getResources().getInteger(R.integer.credits_max_digits)) : "");

            // The grade's own module supplies the grade system and output format, the same pair
            // GradeItem uses to display a saved grade.
            GradeFormatSystem formatSystem = adaptedGrade.getModule().getOutputGradeFormatSystem();
            GradeSystem gradeSystem = adaptedGrade.getModule().getGradeSystem();
            String formattedValue = adaptedGrade.toString(context, gradeSystem, formatSystem);

            holder.setGrade(formattedValue);
        }
    }

    /**
     * Computes the module total after the save: the current multiplier sum, minus the edited
     * grade's multiplier so it is not counted twice, plus the new value. Example with 10 credit
     * points and a sum of 8 that includes the edited grade's 3: entering 5 gives 8 - 3 + 5 = 10,
     * accepted; entering 6 gives 11, rejected. In create mode, or when the adapted grade no longer
     * reports itself valid, nothing is subtracted.
     */
    private boolean isMultiplierValid(float multiplier)
    {
        float sum = ModelHelper.calcMultiplierSum(module);
        float adapted = 0f;
        if(adaptedGrade != null && adaptedGrade.isValid())
            adapted = adaptedGrade.getMultiplier();

        float futureSum = sum - adapted + multiplier;
        return futureSum <= module.getCreditPoints();
    }

    public void setOnGradeUpdateListener(OnGradeUpdateListener onGradeUpdateListener)
    {
        this.onGradeUpdateListener = onGradeUpdateListener;
    }

    public Grade getAdaptedGrade()
    {
        return adaptedGrade;
    }

    /**
     * Receives null as the grade in create mode and the edited grade in edit mode, along with the
     * raw grade and notes texts and the parsed multiplier.
     */
    public interface OnGradeUpdateListener
    {
        /**
         * Called when the save button is pressed and the entered values are valid
         */
        void onGradeUpdateInvoked(Grade grade, String gradeValue, float multiplier, String notes);
    }

    static class ViewHolder extends FlexibleViewHolder
    {
        private EditText notesEditText;
        private EditText gradeEditText;
        private EditText multiplierEditText;
        private CardView cardView;
        private Button saveButton;

        ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            notesEditText = (EditText) view.findViewById(R.id.text_notes);
            gradeEditText = (EditText) view.findViewById(R.id.text_grade);
            multiplierEditText = (EditText) view.findViewById(R.id.text_credits);
            cardView = (CardView) view.findViewById(R.id.card_view);
            saveButton = (Button) view.findViewById(R.id.button_save);
        }

        public void setNotes(CharSequence notes)
        {
            this.notesEditText.setText(notes);
        }

        public void setGrade(String grade)
        {
            this.gradeEditText.setText(grade);
        }

        public void setMultiplier(String multiplier)
        {
            this.multiplierEditText.setText(multiplier);
        }

        private void setColor(int colorLightRes)
        {
            int color = ContextCompat.getColor(this.getContentView().getContext(), colorLightRes);
            this.cardView.setCardBackgroundColor(color);
        }

        /**
         * The module's light color resource tints both the card background and the save button.
         */
        public void updateColors(Context context, Module module)
        {
            int color = ColorHelper.getModuleLightColor(context, module);
            this.setColor(color);
            this.setButtonColor(color);
        }

        private void setButtonColor(int colorLightRes)
        {
            // mutate() gives this button its own drawable state, so the color filter does not
            // spread to other views sharing the same background drawable.
            Drawable background = saveButton.getBackground().mutate();
            ColorHelper.applyColorFilter(getContentView().getContext(), background, colorLightRes);
        }

        public void setEditMode(boolean editModeEnabled)
        {
            this.saveButton.setText(editModeEnabled ? getContentView().getContext().getString(R.string.grade_adaption_dialog_button_modify) : getContentView().getContext().getString(R.string.grade_adaption_dialog_button_save));
        }

        public void setOnClickListener(View.OnClickListener listener)
        {
            this.saveButton.setOnClickListener(listener);
        }

        public String getMultiplierText()
        {
            return multiplierEditText.getText().toString();
        }

        public String getNotesText()
        {
            return notesEditText.getText().toString();
        }

        public String getGradeText()
        {
            return gradeEditText.getText().toString();
        }
    }
}
