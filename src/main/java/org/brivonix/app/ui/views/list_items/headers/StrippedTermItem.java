package org.brivonix.app.ui.views.list_items.headers;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Term;

/*

Extension of ExpandableTermItem that excludes some features (no stats)

*/

public class StrippedTermItem extends ExpandableTermItem {

    public StrippedTermItem(Term term) {
        super(term);

        // disable show stats
        setShowStats(false);
    }

    /**
     * Only this layout and the disabled stats set apart this item from ExpandableTermItem.
     */
    @Override public int getLayoutRes() {
        return R.layout.list_header_term_stripped;
    }

}
