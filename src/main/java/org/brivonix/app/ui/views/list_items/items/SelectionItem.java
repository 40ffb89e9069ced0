/*
 * A generic list row for picking values of any StringConvertible type, showing its text and a
 * check mark when selected. Each bind rebuilds the row's selectable background from three color
 * resource ids: normal, pressed and ripple. These default to transparent, colorAccent and
 * colorAccentPressed. The setters change the ids, and the change shows on the next bind. Selection
 * is read from the row view's activated flag.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.utils.DrawableUtils;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.ui.interfaces.StringConvertible;
import org.brivonix.app.util.ColorHelper;

public class SelectionItem<T extends StringConvertible> extends AbstractFlexibleItem<SelectionItem.ViewHolder> {

    /**
     * These three fields hold color resource ids, resolved with ContextCompat.getColor at bind
     * time.
     */
    private int colorIdNormal;
    private int colorIdPressed;
    private int colorIdRipple;
    private T contentObject;

    public SelectionItem(T contentObject) {
        this.contentObject = contentObject;
        this.colorIdPressed = R.color.colorAccent;
        this.colorIdRipple = R.color.colorAccentPressed;
        this.colorIdNormal = R.color.transparent;
        setDraggable(false);
    }

    /**
     * Arguments come in the order pressed, ripple, normal, which differs from the order the
     * background builder takes them in.
     */
    public SelectionItem(T contentObject, int colorIdPressed, int colorIdRipple, int colorIdNormal) {
        this.contentObject = contentObject;
        this.colorIdPressed = colorIdPressed;
        this.colorIdRipple = colorIdRipple;
        this.colorIdNormal = colorIdNormal;
        setDraggable(false);
    }

    public void setColorIdPressed(int colorIdPressed) {
        this.colorIdPressed = colorIdPressed;
    }

    public void setColorIdRipple(int colorIdRipple) {
        this.colorIdRipple = colorIdRipple;
    }

    public void setColorIdNormal(int colorIdNormal) {
        this.colorIdNormal = colorIdNormal;
    }

    public T getContentObject() {
        return contentObject;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // Reads selection from the view, not from the item, so the check mark matches the view's
        // activated state at each bind.
        holder.setSelected(this.isSelected(holder.itemView));
        // The resolved colors are passed in the order normal, pressed, ripple.
        DrawableUtils.setBackgroundCompat(holder.itemView, DrawableUtils.getSelectableBackgroundCompat(
                ContextCompat.getColor(context, colorIdNormal),
                ContextCompat.getColor(context, colorIdPressed), ContextCompat.getColor(context, colorIdRipple)));
        // The content object is turned into text using the row's Context.
        holder.setTitle(getContentObject().toString(context));
    }

    public boolean isSelected(View view) {
        return view.isActivated();
    }

    public int getColorIdPressed() {
        return colorIdPressed;
    }

    public int getColorIdRipple() {
        return colorIdRipple;
    }

    public int getColorIdNormal() {
        return colorIdNormal;
    }

    /**
     * Identity equality, so two items that wrap the same object stay distinct.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_term_selection;
    }

    static class ViewHolder extends FlexibleViewHolder {

        private ImageView statusImageView;
        private TextView titleTextView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            statusImageView = view.findViewById(R.id.selection_state);
            titleTextView = view.findViewById(R.id.selection_title);
            // Tints a mutated copy of the check drawable once per holder, so the tint does not
            // reach other views.
            ColorHelper.applyColorFilter(view.getContext(), statusImageView.getDrawable().mutate(), R.color.textColorDark);
        }

        void setTitle(CharSequence text) {
            this.titleTextView.setText(text);
        }

        @Override
        public float getActivationElevation() {
            return getContentView().getResources().getInteger(R.integer.list_activation_elevation);
        }

        public void setSelected(boolean isSelected){
            statusImageView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
