/*
 * Lets the user pick a country on top of the search state shared through HandbookSearchActivity,
 * then closes. Before the parent's onCreate runs, it records the current country value and resets
 * the shared delegate. A clicked result becomes the remembered value, and onStop writes the
 * remembered value back into the country layer, so leaving without a pick puts the earlier country
 * back.
 */
package org.brivonix.app.ui.activities.search;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.SearchService;
import org.brivonix.app.logic.models.search_models.Searchable;
import org.brivonix.app.ui.interfaces.OnResultClickedListener;

public class CountrySelectionActivity extends HandbookSearchActivity implements OnResultClickedListener {

    private Searchable oldSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate must exist before the country value is read; the parent's onCreate later
        // calls initResultListDelegate again, which then only swaps in its own SearchService.
        initResultListDelegate(new SearchService(this));
        oldSelection = resultListDelegate.getFilterLayerValue(ResultListDelegate.FILTER_LAYER_COUNTRY);
        resetToFirstScreen();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResultClicked(Searchable result) {
        oldSelection = result;
        // The callback ignores the processing result and just closes the screen.
        resultListDelegate.processResultSelection(result, result1 -> finish());
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.title_filter_layer_country);
    }

    @Override
    protected boolean shouldShowWithSlideAnimation() {
        return false;
    }

    @Override
    protected boolean onCloseSelected() {
        finish();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resultListDelegate.putFilterLayerValue(ResultListDelegate.FILTER_LAYER_COUNTRY, oldSelection);
    }
}
