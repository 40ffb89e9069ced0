/*
 * Shows the search-by-id fragment in the container of its own layout, with a fixed title and a
 * close action; the screen keeps no state and has no logic of its own.
 */
package org.brivonix.app.ui.activities.search;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.search.HandbookSearchWithIdFragment;

public class SearchHandbookWithIdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_handbook_with_id);
        showFragment(R.id.activity_search_with_id_content_container, HandbookSearchWithIdFragment.newInstance());
        setTitle(getString(R.string.handbook_search_id_title));
        enableCloseAction();
    }
}
