package org.brivonix.app.ui.views.list_items.headers;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.HandbookGroup;

/**
 * Item that represents a group info header for a handbook,
 * using the slim layout.
 */
public class SlimHandbookGroupInfoHeader extends HandbookGroupInfoHeader {

    public SlimHandbookGroupInfoHeader(HandbookGroup handbookGroup) {
        super(handbookGroup);
    }

    /**
     * Only the layout differs from HandbookGroupInfoHeader; binding and data are all inherited
     * from it.
     */
    @Override public int getLayoutRes() {
        return R.layout.list_header_handbook_info_slim;
    }
}
