/*
 * Drives a step-by-step search that narrows results one layer at a time, from country through
 * city, university and course to degree. All layer state lives in one static ResultListDelegate
 * shared by this class and its subclasses, so each screen in the chain sees the same selections.
 * Typing refreshes results through the delegate into the hosted fragment. Clicking a result lets
 * the delegate process it, after which either a FilteredSearchActivity opens for the next layer
 * or, at the last layer, the download screen does. Back steps the delegate back one layer, and
 * Close resets it and restarts at the welcome or dashboard screen.
 */
package org.brivonix.app.ui.activities.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.SearchView;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.SearchService;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.brivonix.app.logic.models.search_models.University;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.intro.WelcomeActivity;
import org.brivonix.app.ui.controller.SearchHandbookController;
import org.brivonix.app.ui.factories.AlertDialogFactory;
import org.brivonix.app.ui.fragments.search.HandbookSearchFragment;
import org.brivonix.app.ui.interfaces.OnResultClickedListener;
import org.brivonix.app.ui.interfaces.OnSearchResultsUpdatedListener;

public class HandbookSearchActivity extends BaseActivity implements OnResultClickedListener, SearchView.OnQueryTextListener {

    /**
     * Intent extra key; when true, the screen opens without the slide-in animation.
     */
    public static final String IS_INITIAL_ACTIVITY_KEY = "IS_INITIAL_ACTIVITY_KEY";
    /**
     * Static, so it outlives single activities and is shared by every screen of the search chain;
     * it is created once and afterwards only receives a new SearchService.
     */
    protected static ResultListDelegate resultListDelegate;

    /**
     * Set in showSearchFragment, which must run before onStart's first refresh uses it.
     */
    private OnSearchResultsUpdatedListener onSearchResultsUpdatedListener; // The fragment representation
    private SearchService searchService;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handbook_search);

        searchView = findViewById(R.id.searchView);
        // Expanded from the start so the query field is shown instead of only the search icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);

        showSearchFragment();
        searchService = new SearchService(this);
        initResultListDelegate(searchService);

        if(shouldShowWithSlideAnimation()) {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        enableCloseAction();
    }

    /**
     * Creates the shared SearchHandbookController on first use; later calls keep its layer state
     * and only replace the SearchService, so the newest activity's service is used.
     */
    public static void initResultListDelegate(SearchService searchService) {
        if(resultListDelegate == null) {
            resultListDelegate = new SearchHandbookController(searchService);
        }else resultListDelegate.setSearchService(searchService);
    }

    protected boolean shouldShowWithSlideAnimation() {
        // Only a launch marked as initial through IS_INITIAL_ACTIVITY_KEY skips the slide
        // animation; any other launch, including one without the extra, slides in.
        return !getIntent().getBooleanExtra(IS_INITIAL_ACTIVITY_KEY, false);
    }

    protected String getActivityTitle() {
        // The city layer gets a fixed title; the other layers take the title from the Intent,
        // which showNextFilterLayer fills with the clicked result's title and which is null when
        // no title extra was passed.
        if(resultListDelegate.getCurrentFilterLayer() == ResultListDelegate.FILTER_LAYER_CITY) {
            return getString(R.string.title_filter_layer_city);
        }else return getIntent().getStringExtra(getString(R.string.intent_key_search_handbook_activity_title));
    }

    @Override
    protected boolean onCloseSelected() {
        // Resets the shared layer state before leaving, then starts the welcome or dashboard
        // screen as a new task whose flags clear the existing back stack.
        resetToFirstScreen();
        if(WelcomeActivity.isActive) {
            startWelcomeActivity();
        }else startDashboardActivity();
        finish();
        return true;
    }

    private void startDashboardActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Title, hint and results are refreshed on every start, not only on create, because the
        // shared delegate can change layer while another screen is on top; the current query text
        // is kept for the refresh.
        setTitle(getActivityTitle());
        searchView.setQueryHint(getQueryHint());
        refreshSearchResults(searchView.getQuery().toString());
        searchView.clearFocus();
    }

    protected String getQueryHint() {
        // Maps each layer constant to its hint; any value outside 0 to 4 throws.
        switch (resultListDelegate.getCurrentFilterLayer()) {
            case ResultListDelegate.FILTER_LAYER_COUNTRY:
                return getString(R.string.search_view_hint_country);
            case ResultListDelegate.FILTER_LAYER_CITY:
                return getString(R.string.search_view_hint_cities);
            case ResultListDelegate.FILTER_LAYER_UNIVERSITY:
                return getString(R.string.search_view_hint_universities);
            case ResultListDelegate.FILTER_LAYER_COURSE:
                return getString(R.string.search_view_hint_courses);
            case ResultListDelegate.FILTER_LAYER_DEGREE:
                return getString(R.string.search_view_hint_degrees);
            default:
                throw new IllegalStateException("Filter layer unknown. Cannot set query hint.");
        }
    }

    private void refreshSearchResults(String query) {
        // The fragment is told a search began; in both branches of the callback it then gets an
        // update, null after an error.
        onSearchResultsUpdatedListener.onSearchingStarted();
        resultListDelegate.fetchSuggestedResults(query, (result, error) -> {
            if(error == null) {
                onSearchResultsUpdatedListener.onSearchResultsUpdated(result);
            }else {
                // The error dialog is only shown while isActivityActive reports true.
                if(isActivityActive()) {
                    AlertDialogFactory.createErrorDialog(this, error, null).show();
                }
                onSearchResultsUpdatedListener.onSearchResultsUpdated(null);
            }
        });
    }

    private void showSearchFragment() {
        HandbookSearchFragment fragment = HandbookSearchFragment.newInstance();
        onSearchResultsUpdatedListener = fragment;
        showFragment(R.id.contentContainer, fragment);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; results already
        // update on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change starts a new fetch with the full current query.
        refreshSearchResults(newText);
        return false;
    }

    @Override
    public void onBackPressed() {
        // The activity is left first; the layer is then stepped back one, except at the city
        // layer, which stays set.
        super.onBackPressed();

        if(resultListDelegate.getCurrentFilterLayer() == ResultListDelegate.FILTER_LAYER_CITY) {
            return;
        }

        resultListDelegate.switchToLastFilterLayer();

        if(shouldShowWithSlideAnimation()) {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onResultClicked(Searchable clickedResult) {
        // The delegate reports whether the click reached the last layer; any other outcome opens
        // the next layer.
        resultListDelegate.processResultSelection(clickedResult, result -> {
            if(result == ResultProcessingCompletedCallback.ProcessingResult.LAST_FILTER_REACHED) {
                showDownloadHandbookActivity(clickedResult.hasHandbook());
            }else showNextFilterLayer();
        });
    }

    private void showNextFilterLayer() {
        Intent intent = new Intent(this, FilteredSearchActivity.class);
        // Reads the history entry one below the current layer and passes its title as the next
        // screen's title; with the current layer at 2, entry 1 is used.
        String clickedResultTitle = resultListDelegate.getSelectedResultHistory().get(resultListDelegate.getCurrentFilterLayer() - 1).getTitle();
        intent.putExtra(getString(R.string.intent_key_search_handbook_activity_title), clickedResultTitle);
        startActivity(intent);
    }

    private void showDownloadHandbookActivity(boolean hasHandbook) {
        Intent intent = new Intent(this, DownloadHandbookActivity.class);
        // The history is keyed by layer constant, so degree, university and course are read at
        // keys 4, 2 and 3; the university entry is cast to University for its short title, and the
        // degree entry's id is sent as the program id.
        String selectedDegree = resultListDelegate.getSelectedResultHistory().get(ResultListDelegate.FILTER_LAYER_DEGREE).getTitle();
        int programID = resultListDelegate.getSelectedResultHistory().get(ResultListDelegate.FILTER_LAYER_DEGREE).getId();
        String universityTitle = ((University) resultListDelegate.getSelectedResultHistory().get(ResultListDelegate.FILTER_LAYER_UNIVERSITY)).getShortTitle();
        String courseTitle = resultListDelegate.getSelectedResultHistory().get(ResultListDelegate.FILTER_LAYER_COURSE).getTitle();
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_program_id), programID);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_university_title), universityTitle);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_course_title), courseTitle);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_program_degree_title), selectedDegree);
        intent.putExtra(getString(R.string.intent_key_download_handbook_activity_has_handbook), hasHandbook);
        // No share id is sent, so DownloadHandbookActivity builds its program-id fragment.
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * A null error is treated as success, and only then are the results used.
     */
    public interface OnResultsFetchedCallback {
        void onSearchResultsFetched(Searchable[] results, ErrorType error);
    }

    public interface ResultProcessingCompletedCallback {
        /**
         * LAST_FILTER_REACHED makes onResultClicked open the download screen; the other value
         * opens the next filter layer.
         */
        enum ProcessingResult { SWITCHED_FILTER, LAST_FILTER_REACHED }

        void onResultProcessed(ProcessingResult result);
    }

    /**
     * Holds the layer state for the whole search chain; layers are numbered from country at 0 to
     * degree at 4, and these numbers are also the keys of getSelectedResultHistory.
     */
    public interface ResultListDelegate {
        int FILTER_LAYER_DEGREE = 4;
        int FILTER_LAYER_COURSE = 3;
        int FILTER_LAYER_UNIVERSITY = 2;
        int FILTER_LAYER_CITY = 1;
        int FILTER_LAYER_COUNTRY = 0;

        void fetchSuggestedResults(String query, OnResultsFetchedCallback callback);
        void processResultSelection(Searchable result, ResultProcessingCompletedCallback callback);
        void switchToLastFilterLayer();
        int getCurrentFilterLayer();
        int getFilterLayer();
        Searchable getFilterLayerValue(int layer);
        SparseArray<Searchable> getSelectedResultHistory();
        void reset();
        void setCurrentFilterLayer(int filterLayer);
        void setSearchService(SearchService searchService);
        void putFilterLayerValue(int filterLayer, Searchable filterValue);
    }

    public static void resetToFirstScreen() {
        // Does nothing when no delegate has been created yet.
        if(resultListDelegate != null) {
            resultListDelegate.reset();
        }
    }

    public static void putFilterLayerValue(int filterLayer, Searchable filterValue) {
        // Unlike resetToFirstScreen, these two need the delegate to exist; a call before
        // initResultListDelegate throws a NullPointerException.
        resultListDelegate.putFilterLayerValue(filterLayer, filterValue);
    }

    public static Searchable getFilterLayerValue(int filterLayer) {
        return resultListDelegate.getFilterLayerValue(filterLayer);
    }
}
