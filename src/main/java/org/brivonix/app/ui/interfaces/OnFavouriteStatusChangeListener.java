/*
 * Declares a callback that receives a MasterProposal and its new favourite flag.
 */
package org.brivonix.app.ui.interfaces;

import org.brivonix.app.logic.models.MasterProposal;

public interface OnFavouriteStatusChangeListener {
    void onFavouriteStatusChanged(MasterProposal masterProposal, boolean isFavourite);
}
