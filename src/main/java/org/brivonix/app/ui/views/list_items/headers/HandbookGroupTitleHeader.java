package org.brivonix.app.ui.views.list_items.headers;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.views.list_items.areas.FlexibleModelElement;
import org.brivonix.app.ui.views.list_items.items.ModuleItem;
import org.brivonix.app.ui.views.list_items.items.interfaces.HandbookGroupReferenceContainer;

/**
 * Expandable header listing every handbook title in a group, one per line, each styled by whether
 * it is the group's main handbook and whether it is hidden. A null group shows a placeholder
 * string in the big bold style instead. Equality follows the handbook group, and the header counts
 * as expanded only while it has sub items.
 */
public class HandbookGroupTitleHeader extends AbstractExpandableHeaderItem<HandbookGroupTitleHeader.ViewHolder, ModuleItem>
        implements FlexibleModelElement, HandbookGroupReferenceContainer, RealHeader  {

    private HandbookGroup handbookGroup;

    /**
     * Put between titles but never after the last one.
     */
    private String CODE_LINE_BREAK = "\n";

    public HandbookGroupTitleHeader(HandbookGroup handbookGroup) {
        this.handbookGroup = handbookGroup;
        setDraggable(false);
    }

    @Override
    public boolean equals(Object o) {
        if(handbookGroup == null) {
            return o instanceof HandbookGroupTitleHeader && o == this;
        }
        // Headers for equal groups compare equal.
        return o instanceof HandbookGroupTitleHeader && getModelObject().equals(((HandbookGroupTitleHeader) o).getModelObject());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_header_handbook_titles;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        if(handbookGroup == null) {
            holder.setText(R.string.dashboard_handbook_place_holder);
            // The base text appearance is changed only for the placeholder; generated titles carry
            // their own spans.
            holder.setTextStyle(R.style.text_view_style_content_big_bold);
            return;
        }
        holder.setText(generateTitle(holder.getContentView().getContext()));


    }

    /**
     * For handbooks A (main, visible) and B (visible, not main), the result is "A\nB": A spans
     * big_bold, B spans small_dark, and the line break sits outside both spans.
     */
    private SpannableStringBuilder generateTitle(Context context) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();


        List<Handbook> handbooks = this.handbookGroup.getHandbooks();
        int lastIndex = 0;
        for(int i = 0; i < handbooks.size(); i++) {
            Handbook handbook = handbooks.get(i);
            String title = handbook.getTitle();
            // Start offset of this title within the builder.
            lastIndex = spanBuilder.length();
            spanBuilder.append(title);
            // EXCLUSIVE_EXCLUSIVE keeps the style from spreading onto text appended after it, such
            // as the line break.
            spanBuilder.setSpan(new TextAppearanceSpan(context,
                            getHandbookTextStyle(handbook)),
                    lastIndex, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(i < handbookGroup.getHandbooks().size() - 1)
                spanBuilder.append(CODE_LINE_BREAK);

        }

        return spanBuilder;
    }

    /**
     * There are four cases: a hidden main handbook gets big_bold_light, other hidden ones get
     * small, a visible main handbook gets big_bold, and other visible ones get small_dark.
     */
    private int getHandbookTextStyle(Handbook handbook) {
        if (handbook.isHidden())
            return handbook.equals(handbookGroup.getMainHandbook()) ? R.style.text_view_style_content_big_bold_light : R.style.text_view_style_content_small;
        return (handbook.equals(handbookGroup.getMainHandbook()) ? R.style.text_view_style_content_big_bold : R.style.text_view_style_content_small_dark);
    }

    @Override
    public HandbookGroup getHandbookGroup() {
        return getModelObject();
    }

    @Override
    public boolean isExpanded() {
        // Collapsed while empty: FlexibleAdapter 5.1's expandItemsAtStartUp never moves past an
        // expanded item without sub items.
        return hasSubItems();
    }

    @Override
    public HandbookGroup getModelObject() {
        return handbookGroup;
    }

    static class ViewHolder extends ExpandableViewHolder {

        private TextView titleView;


        ViewHolder(View view, FlexibleAdapter adapter) {
            // The true third argument marks this holder as a sticky header.
            super(view, adapter, true);
            titleView = (TextView) view.findViewById(R.id.text_title_header_handbookgroup);
        }


        public void setTextStyle(int resId) {
            // Below API 23 only the Context-taking setTextAppearance exists; the single-argument
            // overload starts at API 23.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                titleView.setTextAppearance(getContentView().getContext(), resId);
            } else {
                titleView.setTextAppearance(resId);
            }
        }

        public void setText(SpannableStringBuilder title) {
            titleView.setText(title);
        }

        public void setText(int resId) {
            titleView.setText(getContentView().getContext().getString(resId));
        }
    }
}
