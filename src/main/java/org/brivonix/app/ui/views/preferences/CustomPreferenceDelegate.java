/*
 * Holds the styling state of one preference and applies it to that preference's row views each
 * time the row is bound. An owning preference calls bindViewHolder right after its base bind and
 * passes its divider, icon, side-padding and background settings. The delegate then sets the title
 * and icon colors, summary handling, paddings, margins and height. The summary view found during a
 * bind is kept so showError can mark the field later, and the errorShown flag lets each later bind
 * restore the required-field hint. Icon color, summary line cap and fixed height are set
 * beforehand through the setters.
 */
package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.utils.DrawableUtils;

import org.brivonix.app.R;
import org.brivonix.app.util.ColorHelper;

public class CustomPreferenceDelegate{

    /**
     * Sentinel for an unset icon or background color.
     */
    public static final int NO_COLOR = -1;
    /**
     * Sentinel for both an unset summary line cap and an unset row height.
     */
    public static final int NO_HEIGHT = -1;
    private Integer iconColor = null;
    /**
     * A color resource id, not a color value; it is resolved against the row's context when the
     * icon color is unset.
     */
    private static final int DEFAULT_COLOR = R.color.textColorDark;
    /**
     * The summary view of the most recent bind; null until the first bind, or when the layout has
     * no summary.
     */
    private TextView summaryTextView;
    private int summaryMaxLines = NO_HEIGHT;
    /**
     * Fixed row height in dp, turned into pixels with the display density at bind time.
     */
    private int height = NO_HEIGHT;
    /**
     * Stays true once set, because nothing here clears it.
     */
    private boolean errorShown = false;

    public void bindViewHolder(Preference preference, PreferenceViewHolder holder, boolean showUpperDivider, boolean showLowerDivider,
                               boolean showIcon, boolean showSidePadding, int backgroundColor) {
        holder.setDividerAllowedAbove(showUpperDivider);
        holder.setDividerAllowedBelow(showLowerDivider);

        View itemView = holder.itemView;
        Context context = itemView.getContext();
        Resources resources = context.getResources();

        setTitleColor(preference, itemView);
        // Must run before the error check below, because it captures summaryTextView.
        setMaxLines(itemView);
        // The base binding hides an empty summary, and with it the mark of a refused empty field.
        if (errorShown && summaryTextView != null && summaryTextView.getText().length() == 0) showError();
        setIconVisibilityAndPadding(showIcon, itemView);

        // The disabled gray below overrides both the custom color and the default color.
        int color = getIconColor() == NO_COLOR ? ContextCompat.getColor(context, DEFAULT_COLOR) : getIconColor() ;
        if (!preference.isEnabled())
            color = ContextCompat.getColor(context, R.color.disabledGrayColor);
        applyDrawableTint(itemView, color, backgroundColor);

        // Gives the title's parent equal top and bottom padding and sets its left and right
        // padding to zero.
        View titleView = holder.itemView.findViewById(android.R.id.title);
        if (titleView != null) {
            ViewParent viewParent = titleView.getParent();
            if (viewParent instanceof View) {
                int padding = (int) resources.getDimension(R.dimen.preference_vertical_padding);
                ((View) viewParent).setPadding(0, padding, 0, padding);
            }
        }

        // With side padding on, the same start dimension becomes both the left and the right
        // margin.
        int sidePadding = !showSidePadding ? 0 : (int) resources.getDimension(R.dimen.global_padding_start);
        // The cast requires the row to sit in a RecyclerView, as preference lists do; the vertical
        // margins are reset to 0 on each bind.
        RecyclerView.LayoutParams itemViewLayoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
        itemViewLayoutParams.leftMargin = sidePadding;
        itemViewLayoutParams.topMargin = 0;
        itemViewLayoutParams.rightMargin = sidePadding;
        itemViewLayoutParams.bottomMargin = 0;
        itemView.setLayoutParams(itemViewLayoutParams);
        itemView.invalidate();

        // Example: a height of 48 dp at density 2.0 becomes 96 pixels, and the cast drops any
        // fraction.
        if(height != NO_HEIGHT){
            float density = resources.getDisplayMetrics().density;
            setItemHeight(itemView,(int)(height * density));
        }else{
            // Without a fixed height the row wraps its content but never gets shorter than the
            // default preference height.
            setItemHeight(itemView, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setMinimumHeight((int)resources.getDimension(R.dimen.default_preference_height));
        }
    }

    private void applyDrawableTint(View itemView, int iconTint, int backgroundColor){
        // Apply color filter to the icon
        View iconView = itemView.findViewById(android.R.id.icon);
        if (iconView == null) return;
        Drawable iconDrawable = ((ImageView) iconView).getDrawable();
        if (iconDrawable != null) {
            // mutate keeps the tint from spreading to other views that share the same drawable
            // state.
            ColorHelper.setTint(iconDrawable.mutate(), iconTint);
        }

        // With no background color, the row keeps the background its layout gave it.
        if (backgroundColor != NO_COLOR) {
            DrawableUtils.setBackgroundCompat(itemView, DrawableUtils.getSelectableBackgroundCompat(
                    backgroundColor,
                    ContextCompat.getColor(itemView.getContext(), R.color.genericPressedColor),
                    ContextCompat.getColor(itemView.getContext(), R.color.genericRippleColor)));
        }
    }

    private void setIconVisibilityAndPadding(boolean showIcon, View itemView){
        View iconFrame = itemView.findViewById(R.id.icon_frame);

        if (iconFrame == null) return;

        double sidePaddingDp = 16;
        double density = itemView.getContext().getResources().getDisplayMetrics().density;
        // Example: 16 dp at density 3.0 gives a 48-pixel gap after the icon.
        int sidePadding = (int) (sidePaddingDp * density);

        ViewGroup.LayoutParams layoutParams = iconFrame.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconFrame.setLayoutParams(layoutParams);


        iconFrame.setPadding(0, 0, sidePadding, 0);

        // Adjust the minimum width of the icon frame.
        iconFrame.setMinimumWidth(0);

        // An INVISIBLE frame still takes up space, so titles line up whether or not the icon
        // shows.
        int visibility = showIcon ? View.VISIBLE : View.INVISIBLE;
        iconFrame.setVisibility(visibility);
    }

    private void setTitleColor(Preference preference, View itemView){
        TextView titleView = itemView.findViewById(android.R.id.title);
        if (titleView == null) return;
        // Enabled titles use the dark text color and disabled ones the light text color.
        int titleTextColor = ContextCompat.getColor(
                itemView.getContext(),preference.isEnabled() ? R.color.textColorDark : R.color.textColorLight);
        titleView.setTextColor(titleTextColor);
    }

    private void setMaxLines(View itemView) {
        summaryTextView = itemView.findViewById(android.R.id.summary);
        if (summaryTextView == null) return;
        // Without a line cap, the summary is read back as a plain string and reparsed as HTML, so
        // markup in it renders and any earlier styling is replaced. With a cap, it is clipped with
        // a trailing ellipsis.
        if (summaryMaxLines == NO_HEIGHT) {
            summaryTextView.setText(Html.fromHtml(summaryTextView.getText().toString()));
        } else {
            summaryTextView.setMaxLines(getSummaryMaxLines());
            summaryTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void setItemHeight(View view,int pixels) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = pixels;
        view.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        view.requestLayout();
    }

    /**
     * Does nothing before the first bind; later binds show it again while the summary stays empty.
     * The text is emptied and the view shown so the hint becomes visible.
     */
    public void showError() {
        errorShown = true;
        if(summaryTextView == null) return;
        summaryTextView.setVisibility(View.VISIBLE);
        summaryTextView.setText("");
        summaryTextView.setHint(summaryTextView.getContext().getString(R.string.module_creation_required_field));
        summaryTextView.setHintTextColor(ContextCompat.getColor(summaryTextView.getContext(),R.color.errorColor));
    }

    public Integer getIconColor() {
        return iconColor;
    }

    public void setIconColor(Integer iconColor) {
        this.iconColor = iconColor;
    }

    public int getSummaryMaxLines() {
        return summaryMaxLines;
    }

    public void setSummaryMaxLines(int summaryMaxLines) {
        this.summaryMaxLines = summaryMaxLines;
    }

    /**
     * Takes dp, not pixels; setting NO_HEIGHT brings back the wrap-content behavior.
     */
    public void setHeightAsDp(int heightDp){
        this.height = heightDp;
    }
}
