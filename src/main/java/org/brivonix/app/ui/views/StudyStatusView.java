/*
 * Fills the four text views of the toolbar study status layout, either with placeholder strings or
 * with values for one handbook group. updateContent increments a generation counter. A null id
 * resets the views at once. Otherwise a worker thread fetches the group through a short-lived
 * service, computes every displayed string and color off the main thread, and posts a runnable to
 * the main looper. Each posted runnable compares the generation it captured with the current
 * counter and drops itself if a newer call came in, so only the latest request writes to the
 * views.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.ColorHelper;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.HandbookGroupHelper;
import org.brivonix.app.util.ModelHelper;

/**
 * Shows the study status (average grade, goal grade, reached and total credits) of a
 * {@link org.brivonix.app.logic.models.HandbookGroup} whose local id is provided to the
 * {@link #updateContent(String)} method.
 *
 * The layout used is view_toolbar_study_status.xml in the layouts directory.
 */

public class StudyStatusView extends RelativeLayout {

    private TextView averageGradeView;
    private TextView reachedCreditsView;
    private TextView totalCreditsTextView;
    private TextView goalGradeTextView;
    /**
     * Counts updateContent calls. A posted result applies only while the value it captured still
     * equals this field. For example, calls 1 and 2 in quick succession leave the field at 2, so
     * the late result of call 1 is discarded.
     */
    private int updateGeneration;

    public StudyStatusView(Context context) {
        super(context);

        // Inflating with this view as root attaches the layout's children to it, so init can then
        // find them by id.
        inflate(getContext(), R.layout.view_toolbar_study_status, this);
        init();
    }

    public StudyStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_toolbar_study_status, this);
        init();
    }

    /**
     * Caches the four text views. It must run after inflate, or the lookups find nothing.
     */
    private void init() {
        averageGradeView = (TextView) findViewById(R.id.grade_average);
        reachedCreditsView = (TextView) findViewById(R.id.credits_reached);
        totalCreditsTextView = (TextView) findViewById(R.id.credits_total);
        goalGradeTextView = (TextView) findViewById(R.id.grade_goal);
    }

    /**
     * Shows the default placeholder values.
     */
    public void resetToDefault() {
        totalCreditsTextView.setText(getContext().getString(R.string.toolbar_goal_ects_default));
        averageGradeView.setText(getContext().getString(R.string.menu_study_status_no_value));
        reachedCreditsView.setText(getContext().getString(R.string.menu_study_status_no_value));
        goalGradeTextView.setText(getContext().getString(R.string.toolbar_goal_grade_default));
        // The color is reset too, because updateContent may have set a grade category color on the
        // average.
        averageGradeView.setTextColor(ContextCompat.getColor(getContext(), R.color.darkGrayColor));
    }

    public void updateContent(final String handbookGroupLocalId){
        // The generation is taken before the null check, so a reset also invalidates any load
        // still in flight.
        final int generation = ++updateGeneration;

        // reset to default when no id provided
        if(handbookGroupLocalId==null) {
            // Runs synchronously on the calling thread, so there is no stale result to guard
            // against here.
            resetToDefault();
            return;
        }

        // load the data on a background thread
        new Thread(){
            @Override
            public void run() {

                // create a temp service for retrieving necessary data
                try (HandbookGroupService handbookGroupService = new HandbookGroupService(getContext())) {
                    final HandbookGroup handbookGroup = handbookGroupService.fetch(handbookGroupLocalId, HandbookGroup.class);

                    // A hidden group shows the same placeholders as a missing id.
                    if (handbookGroup.isHidden()) {
                        // reset instead of update
                        new Handler(getContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the reset if a newer updateContent call was made after
                                // this load started.
                                if (generation != updateGeneration) {
                                    return;
                                }
                                resetToDefault();
                            }
                        });
                        // return w/o updating
                        return;
                    }

                    // get every required value before switching to the main thread
                    final float totalCredits = handbookGroup.getCreditPoints();
                    // Every value is computed on the worker thread and held in a final local so
                    // the posted runnable can capture it.
                    final float reachedCredits = ModelHelper.calcPassedCredits(handbookGroup);
                    final Grade average = HandbookGroupHelper.averageGrade(handbookGroup);

                    final GradeFormatSystem formatSystem = handbookGroup.getGradeFormatConfig().getGradeOutputFormatSystem();
                    final GradeSystem system = handbookGroup.getGradeSystem();
                    final String goalGradeText;
                    if(handbookGroup.getGoalGrade()==null){
                        // With no goal grade, the default goal text is used, matching
                        // resetToDefault.
                        goalGradeText = getContext().getString(R.string.toolbar_goal_grade_default);
                    }
                    else {
                       goalGradeText = handbookGroup.getGoalGrade().toString(getContext(), system, formatSystem);
                    }
                    final String averageText ;
                    if(average==null){
                        averageText = getContext().getString(R.string.menu_study_status_no_value);
                    }
                    else {
                        averageText =  average.toString(getContext(), system, formatSystem);
                    }
                    // Holds a resolved color int, not a resource id. It is gray when there is no
                    // average, otherwise the dark color for the average's grade category under the
                    // group's grade system.
                    final Integer colorId;
                    if(average==null){
                        colorId = ContextCompat.getColor(getContext(), R.color.darkGrayColor);
                    }
                    else {
                        colorId = ContextCompat.getColor(getContext(), ColorHelper.getDarkGradeColor(getContext(), average.getGradeCategory(system)));
                    }

                    // update view on the main thread with retrieved data
                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Same staleness check as the hidden case, so results from an older
                            // request never overwrite newer ones.
                            if (generation != updateGeneration) {
                                return;
                            }
                            totalCreditsTextView.setText(getContext().getString(R.string.menu_study_status_total_credits, Formatter.formatFloatWithoutEndingZeros(getContext(), totalCredits)));
                            averageGradeView.setText(averageText);
                            reachedCreditsView.setText(Formatter.formatFloatWithoutEndingZeros(getContext(), reachedCredits));
                            goalGradeTextView.setText(goalGradeText);
                            averageGradeView.setTextColor(colorId);
                        }
                    });
                }
            }
        }.start();
    }
}
