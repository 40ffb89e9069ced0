/*
 * Declares a single callback that receives a changed MasterProposal instance.
 */
package org.brivonix.app.ui.interfaces;

import org.brivonix.app.logic.models.MasterProposal;

public interface OnMasterProposalChangeListener {

    public void onMasterProposalChange(MasterProposal masterProposal);

}
