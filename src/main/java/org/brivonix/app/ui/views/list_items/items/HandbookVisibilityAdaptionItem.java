/*
 * Shows a handbook's title with a switch that controls whether the handbook is hidden, in a
 * sectioned flexible-adapter list whose rows are neither dragged nor swiped. Toggling the switch
 * writes the hidden flag in a Realm transaction on the default instance and then sends a local
 * model-change broadcast carrying the handbook's local id. The title is bold for the group's main
 * handbook.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import io.realm.Realm;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Handbook;

public class HandbookVisibilityAdaptionItem extends AbstractSectionableItem<HandbookVisibilityAdaptionItem.ViewHolder, IHeader> implements ISectionable<HandbookVisibilityAdaptionItem.ViewHolder, IHeader>
{
    private Handbook handbook;

    public HandbookVisibilityAdaptionItem(IHeader sectionHeader, Handbook handbook)
    {
        super(sectionHeader);
        this.setSwipeable(false);
        this.setDraggable(false);
        this.handbook = handbook;
    }

    /**
     * Equality follows the wrapped handbook's equals.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof HandbookVisibilityAdaptionItem && ((HandbookVisibilityAdaptionItem) o).getHandbook().equals(handbook);
    }

    public Handbook getHandbook()
    {
        return handbook;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
    {
        Context context = holder.itemView.getContext();

        holder.setTitle(this.handbook.getTitle());

        // Switch on means visible, so the stored hidden flag is the inverse of the new switch
        // state.
        ViewHolder.OnVisibilityChangeListener onVisibilityChangeListener = (newState) -> {
            // A fresh default Realm is opened for each toggle and closed in finally, even when the
            // transaction throws.
            Realm r = Realm.getDefaultInstance();
            try
            {
                r.executeTransaction(realm ->
                {
                    // The write is skipped if the handbook is no longer valid, but the broadcast
                    // below is still sent.
                    if (handbook.isValid())
                        handbook.setHidden(!newState);
                });
            }
            finally
            {
                if (r != null)
                    r.close();
            }
            // Sent only after the transaction has finished and the Realm is closed; an exception
            // in the transaction skips it.
            notifyVisibilityChanged(context);
        };

        // only add listener after updating state
        holder.setOnVisibilityChangedListener(null);
        holder.setHandbookVisible(!handbook.isHidden());
        holder.setOnVisibilityChangedListener(onVisibilityChangeListener);

        boolean isMainHandbook = handbook.getHandbookGroup().getMainHandbook().equals(handbook);
        holder.setHighlighted(isMainHandbook);
    }

    private void notifyVisibilityChanged(Context context)
    {
        // Action and extra key both come from string resources, so receivers must use the same
        // resources.
        final Intent intent = new Intent(context.getString(R.string.broadcast_action_model_change));
        intent.putExtra(context.getString(R.string.intent_key_model_localid), handbook.getLocalId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.list_item_handbook_visibility_adaption;
    }

    static class ViewHolder extends FlexibleViewHolder
    {
        private Switch visibilitySwitch;
        private TextView titleTextView;

        interface OnVisibilityChangeListener
        {
            void onVisibilityChanged(boolean newState);
        }

        ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            this.visibilitySwitch = (Switch) view.findViewById(R.id.switch_handbook_visibility);
            this.titleTextView = (TextView) view.findViewById(R.id.text_handbook_title);
        }

        /**
         * A wrapper is always installed; passing null makes it ignore check changes instead of
         * removing it.
         */
        public void setOnVisibilityChangedListener(OnVisibilityChangeListener listener)
        {
            this.visibilitySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(listener != null)
                    listener.onVisibilityChanged(isChecked);
            });
        }

        public void setHighlighted(boolean highlighted)
        {
            this.titleTextView.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
        }

        public void setHandbookVisible(boolean visible)
        {
            this.visibilitySwitch.setChecked(visible);
        }

        public void setTitle(String title)
        {
            this.titleTextView.setText(title);
        }
    }
}
