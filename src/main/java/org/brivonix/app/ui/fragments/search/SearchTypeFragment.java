package org.brivonix.app.ui.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.SearchService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.brivonix.app.ui.activities.search.CountrySelectionActivity;
import org.brivonix.app.ui.activities.search.FilteredSearchActivity;
import org.brivonix.app.ui.activities.search.HandbookSearchActivity;
import org.brivonix.app.ui.activities.search.SearchHandbookWithIdActivity;
import org.brivonix.app.ui.fragments.BaseFragment;

/**
 * Lets the user choose how to find a handbook: by university (the filtered search, starting at the
 * city layer of the shown country) or by the ID of a shared handbook. The country row opens the
 * country selection.
 */
public class SearchTypeFragment extends BaseFragment {

    private TextView countryTextView;
    private SearchService searchService;

    public static SearchTypeFragment newInstance() {
        return new SearchTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchService = new SearchService(getActivity());
        registerClosable(searchService);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_type, container, false);

        countryTextView = rootView.findViewById(R.id.text_view_search_type_country);
        rootView.findViewById(R.id.view_search_type_country).setOnClickListener(view -> showCountrySelection());
        rootView.findViewById(R.id.button_search_type_search).setOnClickListener(view -> showFilteredSearch());
        rootView.findViewById(R.id.button_search_type_search_with_id).setOnClickListener(view -> showSearchWithId());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs again after the country selection closes, so the row shows the new country. The
        // shared delegate keeps its layer and selections and only takes this service.
        HandbookSearchActivity.initResultListDelegate(searchService);
        showSelectedCountry();
    }

    private void showSelectedCountry() {
        // Without a stored selection the delegate answers with its preselected country.
        Searchable country = HandbookSearchActivity.getFilterLayerValue(HandbookSearchActivity.ResultListDelegate.FILTER_LAYER_COUNTRY);
        countryTextView.setText(country == null ? "" : country.getTitle());
    }

    private void showCountrySelection() {
        startActivity(new Intent(getActivity(), CountrySelectionActivity.class));
    }

    private void showFilteredSearch() {
        Intent filterIntent = new Intent(getActivity(), FilteredSearchActivity.class);
        // The filtered search is the first screen of the flow, so it opens without a slide.
        filterIntent.putExtra(HandbookSearchActivity.IS_INITIAL_ACTIVITY_KEY, true);
        startActivity(filterIntent);
    }

    private void showSearchWithId() {
        startActivity(new Intent(getActivity(), SearchHandbookWithIdActivity.class));
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DIRECTORY;
    }
}
