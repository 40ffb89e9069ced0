package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.SizeCategory;
import org.brivonix.app.logic.exceptions.ModelInvalidException;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.items.interfaces.TermReferenceContainer;
import org.brivonix.app.util.ColorHelper;

/**
 * Abstract item that represents a module.
 * Allows customization by overriding methods.
 */
abstract public class AbstractModuleItem extends AbstractSectionableItem<AbstractModuleViewHolder, IHeader>
    implements TermReferenceContainer, ISectionable<AbstractModuleViewHolder, IHeader> {

    /**
     * Whether this item is marked or not.
     */
    private boolean isMarked = false;

    /**
     * The item of the expandable term header that's above this module item.
     */
    private ExpandableTermItem expandableTermItem;

    /**
     * Asked on every layout and bind call, so a changed view mode shows at the next rebind. This
     * must not be null, because isListViewEnabled calls it unchecked.
     */
    private IsListViewModeEnabledDelegate isListViewModeEnabledDelegate;

    public interface IsListViewModeEnabledDelegate {
        boolean isListViewModeEnabled();
    }

    /**
     * expandableTermItem must not be null: getTerm reads its model object, and equals calls
     * getTerm when both items have a module.
     */
    public AbstractModuleItem(IHeader header, ExpandableTermItem expandableTermItem, IsListViewModeEnabledDelegate delegate) {
        super(header);
        this.expandableTermItem = expandableTermItem;

        this.isListViewModeEnabledDelegate = delegate;

        setDraggable(true);
    }

    @Override
    public Term getTerm() {
        return expandableTermItem.getModelObject();
    }

    /**
     * Items without a module are equal only to themselves. Otherwise two items match when both
     * their term and their module's local id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof AbstractModuleItem))
            return false;

        AbstractModuleItem i = (AbstractModuleItem) o;

        // Without a module there is no local id to compare, so this falls back to identity.
        if(i.getModule() == null || getModule() == null)
            return o == this;

        return getTerm().equals(i.getTerm()) && i.getModule().getLocalId().equals(getModule().getLocalId());
    }

    /**
     * Returns the row or the square layout resource, depending on the view mode.
     */
    @Override
    @LayoutRes
    public int getLayoutRes() {
        return isListViewEnabled() ? getRowLayoutRes() : getSquareLayoutRes();
    }

    public ExpandableTermItem getExpandableTermItem() {
        return expandableTermItem;
    }

    /**
     * Get the background color as color resources.
     *
     * If you don't provide a nonnull module, you must override this.
     * @throws ModelInvalidException
     */
    @ColorRes
    public int getColor(Context context) throws ModelInvalidException {
        // This throws instead of picking a default, so a subclass without a module has to supply
        // its own color.
        if (getModule() == null) {
            throw new IllegalStateException("Override getColor if you dont provide a module.");
        }
        return ColorHelper.getModuleDarkColor(context, getModule());
    }

    /**
     * Get the padding of the container.
     *
     * @param context Android context
     * @return an integer representing the padding in pixels
     */
    private int getPaddingPixels(Context context) {
        // List mode always uses the high-credits padding. Square mode scales with the size
        // category, and any other category also gets the high padding.
        float padding;
        if (isListViewEnabled()) {
            padding = context.getResources().getDimension(R.dimen.module_high_credits_padding);
        } else {
            switch (getSizeCategory(context)) {
                case Small:
                    padding = context.getResources().getDimension(R.dimen.module_low_credits_padding);
                    break;
                case Medium:
                    padding = context.getResources().getDimension(R.dimen.module_medium_credits_padding);
                    break;
                case Big:
                    padding = context.getResources().getDimension(R.dimen.module_high_credits_padding);
                    break;
                default:
                    padding = context.getResources().getDimension(R.dimen.module_high_credits_padding);
            }
        }

        // getDimension returns pixels as a float, and the cast truncates: 12.7f becomes 12.
        return (int) padding;
    }

    /**
     * Subclasses without a module must override this. Square-mode padding calls it on every bind.
     */
    protected SizeCategory getSizeCategory(Context context) {
        if (getModule() == null) {
            throw new IllegalStateException("Override getSizeCategory if you dont provide a module.");
        }
        return getModule().getSizeCategory(context);
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    /**
     * Mark, padding and color are bound even without a module. So getColor, and in square mode
     * getSizeCategory, must already be overridden for such items.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractModuleViewHolder holder, int position, List payloads) {
        holder.setMarked(isMarked());
        holder.setPadding(getPaddingPixels(holder.getContentView().getContext()));

        holder.setBackgroundColor(getColor(holder.getContentView().getContext()));

        // The title comes only from the module, so without one it is not set here.
        if (getModule() == null) {
            return;
        }

        // For list view, set the title, for the normal view set the short title
        holder.setShortTitle(isListViewEnabled() ? getModule().getTitle() : getModule().getShortTitle());
    }

    public boolean isListViewEnabled() {
        return isListViewModeEnabledDelegate.isListViewModeEnabled();
    }

    @Override
    public boolean isDraggable() {
        // we can always grab and drop modules
        return true;
    }

    /**
     * Get the layout resource for the square layout mode.
     * @return the layout resource
     */
    @LayoutRes
    public abstract int getSquareLayoutRes();

    /**
     * Get the layout resource for the row layout mode.
     * @return the layout resource
     */
    @LayoutRes
    public abstract int getRowLayoutRes();

    /**
     * Provide a module object if possible (if null, you must override some methods)
     * @return the module object
     */
    @Nullable
    public abstract org.brivonix.app.logic.models.Module getModule();
}
