/*
 * Supplies a ViewPager with one MasterProposalPageFragment per proposal, built fresh from the
 * proposal at that position whenever the pager asks for a page.
 */
package org.brivonix.app.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.ui.fragments.MasterProposalPageFragment;

/***
 * A view pager adapter for master page proposals
 */
public class MasterProposalPagerAdapter extends FragmentStatePagerAdapter {

    private List<MasterProposal> masterProposals;

    public MasterProposalPagerAdapter(FragmentManager fragmentManager, List<MasterProposal> masterProposals) {
        super(fragmentManager);

        // Copying the list keeps the page count fixed even if the caller later changes its own
        // list.
        this.masterProposals = new ArrayList<>(masterProposals);
    }

    @Override
    public Fragment getItem(int position) {

        return MasterProposalPageFragment.newInstance(masterProposals.get(position));
    }

    @Override
    public int getCount() {

        return masterProposals.size();
    }
}
