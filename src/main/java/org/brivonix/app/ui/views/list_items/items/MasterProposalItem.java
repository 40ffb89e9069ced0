/*
 * Shows one master proposal as a draggable, swipeable card in a FlexibleAdapter list, with its
 * title, university, a favourite star and an unread marker. bindViewHolder copies the model's
 * values into the nested ViewHolder every time a row is bound, and connects the star's click back
 * to this item. A star tap first flips the holder's own favourite flag and icon. The item then
 * passes the tap on, with its own MasterProposal, to the listener set through
 * setOnFavouriteStatusChangeListener. The card is the front view that moves on a swipe, and
 * rear_left_view is the view shown behind it.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.ui.interfaces.OnFavouriteStatusChangeListener;
import org.brivonix.app.util.ColorHelper;

public class MasterProposalItem extends AbstractFlexibleItem<MasterProposalItem.ViewHolder> {

    private MasterProposal masterProposal;
    /**
     * May stay null. The star click handler checks it before calling, so with no listener a tap
     * only changes the icon.
     */
    private OnFavouriteStatusChangeListener onFavouriteStatusChangeListener;

    public MasterProposalItem(MasterProposal masterProposal) {
        this.masterProposal = masterProposal;
        setDraggable(true);
    }

    public MasterProposal getMasterProposal() {
        return this.masterProposal;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final MasterProposalItem.ViewHolder holder, int position, List payloads) {
        // setColor expects a color resource id and resolves it itself, so the value from
        // ColorHelper is passed unresolved.
        holder.setColor(ColorHelper.getLightGradeColor(holder.getContentView().getContext(), GradeCategory.Average));
        holder.setTitle(masterProposal.getTitle());
        holder.setSubTitle(masterProposal.getUniversityTitle());
        // Must come before setReadStatus. For an unread proposal, setReadStatus hides the star
        // that setFavouriteStatus has just made visible, so the reverse order would leave the star
        // showing.
        holder.setFavouriteStatus(masterProposal.isFavourite());
        holder.setReadStatus(masterProposal.isRead());
        // The holder reports the change with a null proposal. This lambda ignores that argument
        // and passes the item's own masterProposal instead.
        holder.setOnFavouriteClickListener((view, isFavourite) -> {
            if (onFavouriteStatusChangeListener != null)
                onFavouriteStatusChangeListener.onFavouriteStatusChanged(masterProposal, isFavourite);
        });
    }

    public void setOnFavouriteStatusChangeListener(OnFavouriteStatusChangeListener onFavouriteStatusChangeListener) {
        this.onFavouriteStatusChangeListener = onFavouriteStatusChangeListener;
    }

    /**
     * Items are equal only when they are the same instance, so two items built for the same
     * proposal count as different rows.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_master_proposal;
    }

    static class ViewHolder extends FlexibleViewHolder {

        private TextView titleTextView;
        private TextView subTitleTextView;
        private CardView cardView;
        private View rearLeftView;
        private ImageView handleDragView;
        private ImageView favouriteStatusView;
        private ImageView readStatusView;

        /**
         * The last favourite state this holder showed. setReadStatus reuses it, and a star tap
         * toggles it without touching the model, so the next bind resets it from the model.
         */
        private boolean isFavourite = false;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleTextView = view.findViewById(R.id.text_title);
            subTitleTextView = view.findViewById(R.id.text_sub_title);
            cardView = view.findViewById(R.id.card_view);
            rearLeftView = view.findViewById(R.id.rear_left_view);
            handleDragView = view.findViewById(R.id.row_handle);
            favouriteStatusView = view.findViewById(R.id.status_favourite);
            readStatusView = view.findViewById(R.id.status_read);
            setDragHandleView(handleDragView);
        }

        public void setTitle(CharSequence title) {
            titleTextView.setText(title);
        }

        public void setSubTitle(CharSequence subTitle) {
            subTitleTextView.setText(subTitle);
        }

        public void setColor(int colorId) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(getContentView().getContext(), colorId));
        }

        public void setFavouriteStatus(boolean isFavourite) {
            this.isFavourite = isFavourite;
            updateFavouriteIcon();
        }

        /**
         * A read proposal hides the marker and shows the star again with the stored flag. An
         * unread one shows the marker and hides the star.
         */
        public void setReadStatus(boolean isRead) {
            if (isRead) {
                readStatusView.setVisibility(View.GONE);
                setFavouriteStatus(this.isFavourite);
            } else {
                readStatusView.setVisibility(View.VISIBLE);
                favouriteStatusView.setVisibility(View.GONE);
            }
        }

        private void updateFavouriteIcon() {
            favouriteStatusView.setVisibility(View.VISIBLE);
            favouriteStatusView.setImageResource(isFavourite ? R.drawable.star_filled : R.drawable.star);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that use the same star resource.
            Drawable starDrawable = favouriteStatusView.getDrawable().mutate();
            ColorHelper.setTint(starDrawable, ContextCompat.getColor(favouriteStatusView.getContext(), getFavouriteIconColor(isFavourite)));
        }

        public void setOnFavouriteClickListener(OnFavouriteStatusChangeListener changeListener) {
            favouriteStatusView.setOnClickListener(view -> {
                isFavourite = !isFavourite;
                updateFavouriteIcon();
                changeListener.onFavouriteStatusChanged(null, isFavourite);
            });
        }

        private int getFavouriteIconColor(boolean isProposalFavourite) {
            // Returns a color resource id, which the caller resolves with ContextCompat.getColor.
            return isProposalFavourite ? R.color.colorPrimary : R.color.textColorLight;
        }

        @Override
        public View getFrontView() {
            return cardView;
        }

        @Override
        public View getRearLeftView() {
            return rearLeftView;
        }

        @Override
        public View getRearRightView() {
            // Only a left rear view exists, so nothing is shown behind the card on the right side.
            return null;
        }
    }

    @Override
    public boolean isSwipeable() {
        return true;
    }
}
