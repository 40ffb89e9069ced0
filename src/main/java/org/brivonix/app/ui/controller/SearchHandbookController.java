/*
 * Drives a five-layer drill-down search (countries, cities, universities, courses, degrees) for
 * the handbook search activity, acting as its result-list delegate. The current layer index picks
 * which SearchService fetch runs, and each fetch passes the ids of the selections already stored
 * for the lower layers. Fetched results are cached in availableResults and filtered locally by
 * title. A selection or a layer change clears that cache, so the next suggestion request fetches
 * again. Selecting a result stores it under the current layer and advances one layer, up to layer
 * 4.
 */
package org.brivonix.app.ui.controller;

import android.util.SparseArray;

import com.annimon.stream.Stream;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.SearchService;
import org.brivonix.app.logic.models.search_models.Country;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.brivonix.app.ui.activities.search.HandbookSearchActivity;

public class SearchHandbookController implements HandbookSearchActivity.ResultListDelegate {

    /**
     * Index of the active layer, 0 to 4; nextFilter never raises it past 4 and lastFilter never
     * lowers it below 1, though setCurrentFilterLayer and reset set it directly.
     */
    private int currentFilterLayer = 0;
    /**
     * Selected result per layer index, read by the fetch methods to narrow the next layer's query.
     */
    private SparseArray<Searchable> selectedResultHistory;

    /**
     * Cache of the last fetch for the current layer; null or an empty array makes
     * fetchSuggestedResults fetch again.
     */
    private Searchable[] availableResults = new Searchable[0];
    private SearchService searchService;

    public SearchHandbookController(SearchService searchService) {
        selectedResultHistory = new SparseArray<>();
        this.searchService = searchService;
    }

    @Override
    public int getCurrentFilterLayer() {
        return currentFilterLayer;
    }

    @Override
    public void switchToLastFilterLayer() {
        // The boolean from lastFilter is dropped, so at layer 1 or 0 this does nothing.
        lastFilter();
    }

    /**
     * Returns false at layer 4 without touching the cache, which processResultSelection reports as
     * LAST_FILTER_REACHED.
     */
    private boolean nextFilter() {
        if (currentFilterLayer >= 4) {
            return false;
        }

        currentFilterLayer++;
        availableResults = new Searchable[0];

        return true;
    }

    /**
     * The lower bound is 1, not 0, so stepping back never returns to the country layer.
     */
    private boolean lastFilter() {
        if (currentFilterLayer <= 1) {
            return false;
        }

        currentFilterLayer--;
        availableResults = new Searchable[0];

        return true;
    }

    private void fetchAvailableResults(HandbookSearchActivity.OnResultsFetchedCallback callback) {
        // Any layer outside 0 to 4 falls to default, and the callback is never invoked.
        switch (currentFilterLayer) {
            case 0:
                fetchCountries(callback);
                break;
            case 1:
                fetchCities(callback);
                break;
            case 2:
                fetchUniversities(callback);
                break;
            case 3:
                fetchCourses(callback);
                break;
            case 4:
                fetchDegrees(callback);
                break;
            default:
                break;
        }
    }

    /**
     * Needs selections for layers 0 to 3; only layer 0 has a fallback in getFilterLayerValue, so
     * any other missing layer gives null here.
     */
    private void fetchDegrees(HandbookSearchActivity.OnResultsFetchedCallback callback) {
        searchService.fetchDegrees(
                getFilterLayerValue(0).getId(),
                getFilterLayerValue(1).getId(),
                getFilterLayerValue(2).getId(),
                getFilterLayerValue(3).getId(),
                (availableResults, type) -> {
                    // The lambda parameter shadows the field, hence this; the cache must be stored
                    // before the callback because fetchSuggestedResults filters the field, not the
                    // passed array.
                    this.availableResults = availableResults;
                    callback.onSearchResultsFetched(this.availableResults, type);
                }
        );
    }

    private void fetchCourses(HandbookSearchActivity.OnResultsFetchedCallback callback) {
        searchService.fetchCourses(
                getFilterLayerValue(0).getId(),
                getFilterLayerValue(1).getId(),
                getFilterLayerValue(2).getId(),
                (availableResults, type) -> {
                    this.availableResults = availableResults;
                    callback.onSearchResultsFetched(this.availableResults, type);
                }
        );
    }

    private void fetchUniversities(HandbookSearchActivity.OnResultsFetchedCallback callback) {
        searchService.fetchUniversities(
                getFilterLayerValue(0).getId(),
                getFilterLayerValue(1).getId(),
                (availableResults, type) -> {
                    this.availableResults = availableResults;
                    callback.onSearchResultsFetched(this.availableResults, type);
                }
        );
    }

    private void fetchCities(HandbookSearchActivity.OnResultsFetchedCallback callback) {
        searchService.fetchCities(
                getFilterLayerValue(0).getId(),
                (availableResults, type) -> {
                    this.availableResults = availableResults;
                    callback.onSearchResultsFetched(this.availableResults, type);
                }
        );
    }

    private void fetchCountries(HandbookSearchActivity.OnResultsFetchedCallback callback) {
        searchService.fetchCountries(
                (availableResults, type) -> {
                    this.availableResults = availableResults;
                    callback.onSearchResultsFetched(this.availableResults, type);
                }
        );
    }

    /**
     * Example: filter " Ber" and title "Berlin" are both lowercased and trimmed, and "ber" is
     * contained in "berlin", so the title is kept. An empty filter returns the cache unchanged,
     * even when it is null.
     */
    private Searchable[] filterResults(String filter) {
        if (filter.isEmpty()) {
            return availableResults;
        }

        if (availableResults == null) {
            return null;
        }

        return Stream.of(availableResults)
                .filter(value -> value.getSearchTitle().toLowerCase().trim().contains(filter.toLowerCase().trim()))
                .toArray(Searchable[]::new);
    }

    @Override
    public void fetchSuggestedResults(String filter, HandbookSearchActivity.OnResultsFetchedCallback callback) {
        // After a fresh fetch the service's type is passed on; a cache hit reports the type as
        // null.
        if (availableResults == null || availableResults.length == 0) {
            fetchAvailableResults((searchables, type) -> {
                callback.onSearchResultsFetched(filterResults(filter), type);
            });
        } else {
            callback.onSearchResultsFetched(filterResults(filter), null);
        }
    }

    @Override
    public SparseArray<Searchable> getSelectedResultHistory() {
        return this.selectedResultHistory;
    }

    @Override
    public void processResultSelection(
            Searchable searchable,
            HandbookSearchActivity.ResultProcessingCompletedCallback callback) {

        // Stored before advancing, so the selection is keyed by the layer it was made on;
        // putFilterLayerValue also nulls the cache.
        putFilterLayerValue(getFilterLayer(), searchable);

        // At layer 4 the layer stays put, so a further selection there overwrites the degree
        // entry.
        callback.onResultProcessed(nextFilter()
                ? HandbookSearchActivity.ResultProcessingCompletedCallback.ProcessingResult.SWITCHED_FILTER
                : HandbookSearchActivity.ResultProcessingCompletedCallback.ProcessingResult.LAST_FILTER_REACHED);
    }

    @Override
    public int getFilterLayer() {
        return this.currentFilterLayer;
    }

    @Override
    public void putFilterLayerValue(int filter, Searchable searchable) {
        this.selectedResultHistory.put(filter, searchable);
        // Null makes the next fetchSuggestedResults call fetch again.
        this.availableResults = null;
    }

    @Override
    public Searchable getFilterLayerValue(int filter) {
        // Without an explicit country selection the preselected country is used
        if (selectedResultHistory.get(filter) == null && filter == 0) {
            // Built anew on each call from a string resource read through the service's context,
            // so searchService must be set.
            return new Country(
                    333, searchService.getContext().getString(R.string.load_handbook_country_preselected), "de", true
            );
        }

        return selectedResultHistory.get(filter);
    }

    @Override
    public void setCurrentFilterLayer(int currentFilterLayer) {
        this.currentFilterLayer = currentFilterLayer;
    }

    @Override
    public void setSearchService(SearchService searchService) {
        this.searchService = searchService;
    }

    @Override
    public void reset() {
        // The layer 0 selection is kept and only layers 1 to 4 are cleared; the order of the puts
        // has no effect.
        currentFilterLayer = 0;
        selectedResultHistory.put(1, null);
        selectedResultHistory.put(3, null);
        selectedResultHistory.put(4, null);
        selectedResultHistory.put(2, null);
        // An empty cache at layer 0 makes the next suggestion request fetch countries again.
        availableResults = new Searchable[0];
    }
}
