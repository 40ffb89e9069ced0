/*
 * A plain list row that shows one string and cannot be swiped.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.Objects;

import org.brivonix.app.R;

public class TextViewItem extends AbstractFlexibleItem<TextViewItem.ViewHolder> {

    private String title;

    public TextViewItem(String title) {
        this.title = title;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.setText(title);
    }

    @Override
    public boolean equals(Object o) {
        // Items are equal when their titles are equal, including two null titles, so two items
        // with the same text count as the same row. hashCode stays consistent by hashing the same
        // field.
        return o instanceof TextViewItem && Objects.equals(title, ((TextViewItem) o).title);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_text;
    }

    @Override
    public boolean isSwipeable() {
        // Swipe is turned off for this row, so no rear view is needed.
        return false;
    }

    static class ViewHolder extends FlexibleViewHolder {

        private TextView textView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textView = view.findViewById(R.id.text);
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }
}
