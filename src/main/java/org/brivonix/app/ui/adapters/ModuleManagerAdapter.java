package org.brivonix.app.ui.adapters;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.ui.views.list_items.headers.RealHeader;

/**
 * An enhanced adapter class to be used with the FlexibleAdapter library. This class incorporates multiple
 * features including proper implementations of bind view holder events along with a raw item click listener.
 *
 * @param <T> see {@link IFlexible}.
 */

public class ModuleManagerAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    private static final String LOG_TAG = "ModuleManagerAdapter";

    public interface OnBindViewHolderListener {

        void onBindViewHolder(IFlexible item, int position);
    }

    public interface AdvancedOnItemClickListener {

        /**
         * Clients should return the same value as their sibling onClick listener.
         *
         * @param view Click received.
         * @return True if you want to consume the Click event, false otherwise.
         */
        boolean onItemClick(int position, View view);
    }
    
    /**
     * Runs after the library's own binding, for both bind overloads.
     */
    private OnBindViewHolderListener onBindViewHolderListener;

    private AdvancedOnItemClickListener advancedOnItemClickListener;

    /**
     * Returns the Adapter.
     *
     * @param items a List to display data.
     */
    public ModuleManagerAdapter(@Nullable List<T> items) {

        super(items);
    }

    /**
     * Returns the Adapter with one Listener.
     *
     * @param items    a List to display data.
     * @param listener listener metadata
     */
    public ModuleManagerAdapter(	@Nullable List<T> items, @Nullable Object listener) {

        super(items, listener);
        // Only this constructor picks the click listener from the listener object; the others need
        // the setter.
        if (listener instanceof AdvancedOnItemClickListener)
            advancedOnItemClickListener = (AdvancedOnItemClickListener) listener;
    }

    public void setOnBindViewHolderListener(OnBindViewHolderListener onBindViewHolderListener) {
        
        this.onBindViewHolderListener = onBindViewHolderListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);

        if (onBindViewHolderListener == null)
            return;
        
        // Called after super, so the view already shows the item when the listener sees it.
        onBindViewHolderListener.onBindViewHolder(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        super.onBindViewHolder(holder, position, payloads);

        if (onBindViewHolderListener == null)
            return;

        onBindViewHolderListener.onBindViewHolder(getItem(position), position);
    }

    /**
     * Gets the index of the real header which the item
     * at that position is a part of. The index is relative to the real header
     * items list. The real header must be added first before using this method.
     *
     * @param position item position to get the real section index of.
     */
    public int getRealSectionIndex(int position) {

        int index = 0;

        // Inclusive scan from 0, so a header at the position counts itself. With headers at 0 and
        // 3, positions 3 and 4 return 2 and position 2 returns 1. Before any header the result is
        // 0.
        for (int i = 0; i <= position; i++) {

            if (isRealHeader(getItem(i)))
                index++;
        }

        return index;
    }

    public boolean isRealHeader(T item) {

        return item != null && item instanceof RealHeader;
    }

    /**
     * Gets a real header item preceding the given position. Null if there exists no header above.
     *
     * @param position the position of the item to get the header of
     */
    @Nullable
    public RealHeader getRealSectionHeader(int position) {

        RealHeader preceding = null;

        // Walks upward starting at the position itself, so a header position returns that header.
        for (int i = position; i >= 0; i--) {
            T item = getItem(i);
            if (isRealHeader(item)) {
                preceding = (RealHeader) item;
                break;
            }
        }

        return preceding;
    }

    /**
     * Finds and returns all real header items held by this adapter
     */
    public List<RealHeader> getRealHeaderItems() {

        List<RealHeader> realHeaderList = new ArrayList<>();

        // A full scan of all items, so each call costs time linear in the item count.
        for (int i = 0; i < getItemCount(); i++) {

            T item = getItem(i);

            if (isRealHeader(item))
                realHeaderList.add((RealHeader) item);
        }

        return realHeaderList;
    }

    /**
     * Gets the real section header of the item. Null if it is not a part of a section.
     *
     * @param item target item
     */
    @Nullable
    public RealHeader getRealHeaderOf(T item) {

        // The item's global position decides the section, so the item must be in the adapter.
        return getRealSectionHeader(getGlobalPositionOf(item));
    }

    public AdvancedOnItemClickListener getAdvancedOnItemClickListener() {

        return advancedOnItemClickListener;
    }

    public void setAdvancedOnItemClickListener(AdvancedOnItemClickListener advancedOnItemClickListener) {

        this.advancedOnItemClickListener = advancedOnItemClickListener;
    }

    /**
     * realSectionIndex is used as a zero-based index into getRealHeaderItems().
     */
    public int getRelativeIndex(int index, int realSectionIndex) {

        // Get the global index of the target header
        int globalSectionIndex = getGlobalPositionOf((IFlexible) getRealHeaderItems().get(realSectionIndex));

        // Get the relative position to the header. The header takes position 0, items takes positions greater than
        // 0.
        return (index - globalSectionIndex) - 1;
    }
}
