/*
 * Shows media thumbnails in a RecyclerView, where each entry is either a video or an image.
 * onBindViewHolder checks the concrete type of each ImageDisplayable. Videos switch the holder
 * into video mode, load a preview with Glide and open their URL in another app when clicked.
 * Images load their own thumbnail and report the clicked position to an optional
 * OnImageClickListener. Both kinds share one layout whose child views are shown or hidden for each
 * item.
 */
package org.brivonix.app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.ImageDisplayable;
import org.brivonix.app.logic.models.MasterImage;
import org.brivonix.app.logic.models.MasterVideo;

public class MasterImageVideoAdapter extends RecyclerView.Adapter<MasterImageVideoAdapter.ViewHolder> {

    @NonNull
    private List<ImageDisplayable> masterMedia;

    @Nullable
    private OnImageClickListener onImageClickListener;

    /**
     * Replaces the backing list without sending a change notification, so the rows on screen stay
     * as they were until the adapter is notified.
     */
    public void setMasterMedia(@NonNull List<ImageDisplayable> masterProposals) {

        this.masterMedia = masterProposals;
    }

    public MasterImageVideoAdapter(@NonNull List<ImageDisplayable> masterMedia) {

        this.masterMedia = masterMedia;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailImageView;
        private ImageView videoThumbnailImageView;
        private View videoView;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            thumbnailImageView = itemView.findViewById(R.id.thumbnail);
            videoThumbnailImageView = itemView.findViewById(R.id.videoThumbnail);
            videoView = itemView.findViewById(R.id.video);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {

            itemView.setOnClickListener(onClickListener);
        }

        /**
         * Switches modes through visibility. True shows the video marker and the video thumbnail
         * and hides the plain thumbnail; false does the reverse. A recycled holder therefore ends
         * up in one mode only, whatever it showed before.
         */
        public void setVideo(boolean video) {

            videoView.setVisibility(video ? View.VISIBLE : View.GONE);
            thumbnailImageView.setVisibility(video ? View.GONE : View.VISIBLE);
            videoThumbnailImageView.setVisibility(video ? View.VISIBLE : View.GONE);
        }

        public void setImage(String imageURL) {

            Glide.with(itemView.getContext())
                    .load(imageURL)
                    .into(thumbnailImageView);
        }

        public void setVideoImage(String imageURL) {

            Glide.with(itemView.getContext())
                    .load(imageURL)
                    .into(videoThumbnailImageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_image, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ImageDisplayable imageDisplayable = masterMedia.get(position);
        Context context = holder.itemView.getContext();

        // Only MasterVideo and MasterImage are handled; any other ImageDisplayable falls through
        // both branches and gets no binding here.
        if (imageDisplayable instanceof MasterVideo) {

            MasterVideo masterVideo = (MasterVideo) imageDisplayable;

            holder.setVideo(true);
            holder.setVideoImage(masterVideo.getPreviewImageURL(context));
            holder.setOnClickListener(v -> openLink(masterVideo.getUrl(), context));

        } else if (imageDisplayable instanceof MasterImage) {

            MasterImage masterImage = (MasterImage) imageDisplayable;

            holder.setVideo(false);
            holder.setImage(masterImage.getImageURL(context));
            // The listener is read when the click happens, not at bind time, so setting or
            // clearing it later affects rows that are already bound. The position, however, is the
            // one captured at bind.
            holder.setOnClickListener(v -> {

                if (onImageClickListener != null)
                    onImageClickListener.onImageClicked(position);
            });
        }
    }

    private void openLink(String url, Context context) {

        // ACTION_VIEW leaves it to the system to choose an app that can handle the parsed URL.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public void setOnImageClickListener(@Nullable OnImageClickListener onImageClickListener) {

        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getItemCount() {

        return masterMedia.size();
    }

    public List<ImageDisplayable> getMasterMedia() {

        return masterMedia;
    }

    public interface OnImageClickListener {

        void onImageClicked(int position);
    }
}
