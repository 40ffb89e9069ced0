/*
 * Shows a single button as a list row: the item keeps a title, a color resource and a click
 * listener, and each bind pushes all three onto the button found in the row layout. The item
 * cannot be swiped away, and two button items count as equal only when they are the same object.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.util.ColorHelper;

/*

A item that is defined by its button.

*/

public class ButtonItem extends AbstractFlexibleItem<ButtonItem.ViewHolder> {

    /**
     * On click listener for the button.
     */
    private View.OnClickListener onClickListener;

    /**
     * The button title.
     */
    private String title;
    /**
     * The color id of the button.
     */
    @ColorRes private int colorId;

    /**
     * Create a new button item.
     * @param title the title of the button, not nullable
     * @param colorId the color resource of the button
     */
    public ButtonItem(@NonNull String title, @ColorRes int colorId) {
        this.title = title;
        this.colorId = colorId;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * The listener is read at bind time, so a listener set after the row was bound reaches the
     * button only when the row is bound again.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.setText(title);
        holder.setColor(colorId);
        holder.setOnClickListener(onClickListener);
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.list_item_button;
    }

    /**
     * Returning false keeps swipe gestures from removing this row.
     */
    @Override
    public boolean isSwipeable() {
        return false;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Equality is by identity, so two buttons with the same title and color are still distinct
     * items to the adapter.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ButtonItem))
            return false;

        return o == this;
    }

    static class ViewHolder extends FlexibleViewHolder {

        private Button button;
        
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            button = view.findViewById(R.id.button);
        }

        public void setColor(@ColorRes int colorId) {
            // The background drawable is mutated before the filter is applied, so the color change
            // stays on this button and does not tint other views that share the same drawable
            // state.
            ColorHelper.applyColorFilter(getContentView().getContext(), button.getBackground().mutate(), colorId);
        }

        public void setText(@NonNull String text) {
            button.setText(text);
        }
        
        public void setOnClickListener(View.OnClickListener onClickListener) {
            button.setOnClickListener(onClickListener);
        }
    }
}
