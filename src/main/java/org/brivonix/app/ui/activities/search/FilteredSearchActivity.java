/*
 * Shows the later filter layers; if the shared delegate is still on the country layer when the
 * screen starts, it is moved to the city layer before the parent refreshes the title, hint and
 * results.
 */
package org.brivonix.app.ui.activities.search;

import org.brivonix.app.ui.interfaces.OnResultClickedListener;

public class FilteredSearchActivity extends HandbookSearchActivity implements OnResultClickedListener {

    @Override
    protected void onStart() {
        if(resultListDelegate.getCurrentFilterLayer() == ResultListDelegate.FILTER_LAYER_COUNTRY) {
            resultListDelegate.setCurrentFilterLayer(ResultListDelegate.FILTER_LAYER_CITY);
        }

        super.onStart();
    }
}
