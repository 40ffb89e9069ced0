/*
 * Hosts the fragment for choosing a search type in the main content frame, with
 * shouldInflateStandardEmptyLayout returning true as in DownloadHandbookActivity; the title uses
 * the same string resource as the download screen.
 */
package org.brivonix.app.ui.activities.search;

import android.os.Bundle;

import org.brivonix.app.R;
import org.brivonix.app.ui.activities.BaseActivity;
import org.brivonix.app.ui.fragments.search.SearchTypeFragment;

public class SearchTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCloseAction();
        setTitle(R.string.download_handbook_title);
        showFragment(getMainContentFrameId(), SearchTypeFragment.newInstance());
    }

    @Override
    protected boolean shouldInflateStandardEmptyLayout() {
        return true;
    }
}
