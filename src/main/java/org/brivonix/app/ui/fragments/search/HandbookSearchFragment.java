/*
 * Shows one search layer's results in a list, with a progress indicator while a search runs and an
 * empty message otherwise. The host drives the fragment through onSearchingStarted and
 * onSearchResultsUpdated. These calls may come before the view exists, so both store their state
 * in fields, and updateViews applies it whenever the views are there. onCreateView ends by calling
 * updateViews, so stored state shows up as soon as the view is built.
 */
package org.brivonix.app.ui.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.brivonix.app.ui.adapters.SearchResultAdapter;
import org.brivonix.app.ui.fragments.BaseFragment;
import org.brivonix.app.ui.interfaces.OnResultClickedListener;
import org.brivonix.app.ui.interfaces.OnSearchResultsUpdatedListener;

/**
 * Shows the results of one search layer. The hosting HandbookSearchActivity fetches them and hands
 * them in; clicks on a result go back to the host, which must implement OnResultClickedListener.
 */
public class HandbookSearchFragment extends BaseFragment implements OnSearchResultsUpdatedListener {

    private SearchResultAdapter adapter;
    private View progressIndicator;
    private View emptyView;

    /**
     * Kept so results that arrive before the view exists are shown once it is created.
     */
    private Searchable[] results;
    /**
     * True from onSearchingStarted until the next onSearchResultsUpdated; while it is set the
     * empty message stays hidden even when results is null or empty.
     */
    private boolean isSearching = false;

    public static HandbookSearchFragment newInstance() {
        return new HandbookSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_handbook_search, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        adapter = new SearchResultAdapter(recyclerView);
        // Only a host that implements the listener gets result clicks; any other host leaves the
        // adapter without a click listener.
        if (getActivity() instanceof OnResultClickedListener) {
            adapter.setOnResultClickedListener((OnResultClickedListener) getActivity());
        }
        recyclerView.setAdapter(adapter);

        progressIndicator = rootView.findViewById(R.id.progress_bar_search_results);
        emptyView = rootView.findViewById(R.id.text_view_search_results_empty);

        // Shows the results and searching state that were stored before the view was created.
        updateViews();

        return rootView;
    }

    @Override
    public void onSearchResultsUpdated(Searchable[] results) {
        // Null (after an error) shows an empty list.
        this.results = results;
        isSearching = false;
        updateViews();
    }

    @Override
    public void onSearchingStarted() {
        isSearching = true;
        updateViews();
    }

    private void updateViews() {
        // The adapter is only set in onCreateView, so calls before that only keep their state in
        // the fields.
        if (adapter == null) return;

        adapter.setResults(results);
        progressIndicator.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        boolean hasResults = results != null && results.length > 0;
        // Example: while searching, the progress bar shows and the empty text is hidden; after an
        // update with an empty array or null, the progress bar is hidden and the empty text shows.
        emptyView.setVisibility(!isSearching && !hasResults ? View.VISIBLE : View.GONE);
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DIRECTORY;
    }
}
