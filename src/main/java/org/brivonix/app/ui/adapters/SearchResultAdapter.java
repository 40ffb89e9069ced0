/*
 * Lists Searchable results in a RecyclerView, showing each title with a handbook icon whose image
 * and visibility come from the result. The adapter itself handles clicks for every row. On a click
 * it maps the clicked view back to a layout position through the RecyclerView passed to the
 * constructor. It then forwards the result to the listener only if that result is selectable.
 * setResults swaps in the whole array and redraws every row.
 */
package org.brivonix.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.brivonix.app.ui.interfaces.OnResultClickedListener;

/**
 * A {@link RecyclerView} adapter for {@link Searchable} results.
 */

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder>
        implements View.OnClickListener {

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private ImageView handbookAvailableImageView;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.text_view_title);
            handbookAvailableImageView = itemView.findViewById(R.id.image_view_handbook_availability);
        }

        void setTitle(String title) {
            titleTextView.setText(title);
        }

        // sets visibility of handbookAvailableImageView
        void setShowHandbook(boolean showHandbook) {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or
            // not the icon shows.
            handbookAvailableImageView.setVisibility(showHandbook ? View.VISIBLE : View.INVISIBLE);
        }

        // sets drawable of handbookAvailableImageView
        void setHasHandbook(boolean hasHandbook) {
            handbookAvailableImageView.setImageResource(
                    hasHandbook ? R.drawable.search_result_has_handbook : R.drawable.search_result_no_handbook);
        }

        // sets whether item is selectable
        void setSelectable(boolean selectable) {
            // Results that can't be selected are drawn in the light text color; onClick also
            // ignores them.
            titleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    selectable ? R.color.textColorDark : R.color.textColorLight));
        }
    }

    private Searchable[] results = new Searchable[0];

    private RecyclerView recyclerView;

    private OnResultClickedListener onResultClickedListener;

    public SearchResultAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // set search results to display in the recycler view
    public void setResults(Searchable[] results) {
        // A null argument is stored as an empty array, so getItemCount and onBindViewHolder never
        // see null.
        this.results = results == null ? new Searchable[0] : results;
        notifyDataSetChanged();
    }

    public void setOnResultClickedListener(OnResultClickedListener onResultClickedListener) {
        this.onResultClickedListener = onResultClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_result, parent, false);
        // One shared listener is attached when the view is created, so nothing is captured per
        // row; the row is identified only when the click arrives.
        v.findViewById(R.id.view_search_result).setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Searchable item = results[position];

        holder.setTitle(item.getTitle());
        holder.setHasHandbook(item.hasHandbook());
        holder.setShowHandbook(item.isShowHandbook());
        holder.setSelectable(item.isSelectable());
    }

    @Override
    public int getItemCount() {
        return results.length;
    }

    @Override
    public void onClick(View v) {
        if (onResultClickedListener == null)
            return;

        // The position is looked up from the clicked view at click time, which keeps it right
        // after items move, unlike a position captured at bind.
        int position = recyclerView.getChildLayoutPosition(v);

        Searchable item = results[position];
        if (!item.isSelectable())
            return;

        onResultClickedListener.onResultClicked(item);
    }

}
