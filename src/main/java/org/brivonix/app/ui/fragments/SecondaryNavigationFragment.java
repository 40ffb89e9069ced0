package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.activities.modules.MasterModuleActivity;
import org.brivonix.app.ui.activities.sharing.ShareHandbookActivity;
import org.brivonix.app.ui.activities.sharing.StudyTranscriptActivity;

/**
 * Drawer menu with master, share and export entries. These stay disabled until setHandbookGroup
 * receives a non-null group.
 */
public class SecondaryNavigationFragment extends BaseFragment implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Receives the id of every selected item, including ids this fragment does not handle itself.
     */
    public interface OnMenuItemClickedListener {
        void onMenuItemClicked(int menuItem);
    }

    private OnMenuItemClickedListener onMenuItemClickedListener;

    private GoalGradeFragment fragmentGoalGrade;
    private NavigationView navigationView;
    private HandbookGroup handbookGroup;
    private MenuItem masterProposalItem;
    private MenuItem shareItem;
    private MenuItem exportItem;
    private MasterProposalService masterProposalService;

    private int unreadMasterProposalCount = 0;

    public static SecondaryNavigationFragment newInstance() {
        return new SecondaryNavigationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps handbookGroup and the unread count across configuration
        // changes. Views are still recreated, so menu items are looked up again in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_secondary_navigation, container, false);

        navigationView = rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // setHandbookGroup uses this fragment and the menu items found below, so it must only be
        // called after onCreateView has run.
        fragmentGoalGrade = (GoalGradeFragment) getFragmentManager().findFragmentById(R.id.fragment_goal_grade);

        shareItem = navigationView.getMenu().findItem(R.id.nav_share);
        exportItem = navigationView.getMenu().findItem(R.id.nav_export);
        masterProposalItem = navigationView.getMenu().findItem(R.id.nav_masters);

        updateItemTextColors();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        masterProposalService = new MasterProposalService(getActivity());
        registerClosable(masterProposalService);

        // The count is read again on every start. This local shadows the field, which the setter
        // updates.
        int unreadMasterProposalCount = masterProposalService.getNewProposalsCount();
        setUnreadMasterProposalCount(unreadMasterProposalCount);

        // Same rule as in setHandbookGroup: the item needs both a group and the master module
        // setting. It is rechecked here because the setting can change while stopped.
        boolean enabled = handbookGroup != null && AppSettingsManager.isMasterModuleActivated(getContext());
        masterProposalItem.setEnabled(enabled);
    }

    private void updateItemTextColors() {
        for(int i = 0; i <navigationView.getMenu().size(); ++i) {
            MenuItem item = navigationView.getMenu().getItem(i);

            // Wrapping the title lets one ForegroundColorSpan cover the whole text, from 0 to its
            // length.
            SpannableString title = new SpannableString(item.getTitle());

            int color = item.isEnabled() ? R.color.textColorDark : R.color.textColorLight;
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)), 0, title.length(), 0);

            item.setTitle(title);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_masters:
                showMasterScreen();
                break;
            case R.id.nav_share:
                showShareScreen();
                break;
            case R.id.nav_export:
                showTranscriptScreen();
                break;
        }

        // The listener is called for every selection, after the cases above have been handled.
        int itemId = menuItem.getItemId();
        if (onMenuItemClickedListener != null) {
            onMenuItemClickedListener.onMenuItemClicked(itemId);
        }

        return true;
    }

    private void showMasterScreen() {
        // Inside MasterModuleActivity, no second instance is started.
        if(getContext() instanceof MasterModuleActivity) {
            return;
        }

        Intent mainIntent = new Intent(getContext(), MasterModuleActivity.class);
        // This assumes a group is set. The item is only enabled when one is.
        mainIntent.putExtra(getContext().getString(R.string.intent_key_handbookgroup_localid), getHandbookGroup().getLocalId());
        getContext().startActivity(mainIntent);
    }

    private void showShareScreen() {
        Intent mainIntent = new Intent(getContext(), ShareHandbookActivity.class);
        mainIntent.putExtra(getContext().getString(R.string.intent_key_model_localid), getHandbookGroup().getLocalId());
        getContext().startActivity(mainIntent);
    }

    private void showTranscriptScreen() {
        Intent mainIntent = new Intent(getContext(), StudyTranscriptActivity.class);
        mainIntent.putExtra(getContext().getString(R.string.intent_key_model_localid), getHandbookGroup().getLocalId());
        getContext().startActivity(mainIntent);
    }

    public HandbookGroup getHandbookGroup() {
        return handbookGroup;
    }

    /**
     * A null group disables share, export and master. Titles are recoloured afterwards to match
     * the new enabled states.
     */
    public void setHandbookGroup(HandbookGroup handbookGroup) {
        fragmentGoalGrade.setHandbookGroup(handbookGroup);
        this.handbookGroup = handbookGroup;
        shareItem.setEnabled(handbookGroup != null);
        exportItem.setEnabled(handbookGroup != null);
        boolean enabled = handbookGroup != null && AppSettingsManager.isMasterModuleActivated(getContext());
        masterProposalItem.setEnabled(enabled);

        updateItemTextColors();
    }

    public void setUnreadMasterProposalCount(int unreadMasterProposalCount) {
        this.unreadMasterProposalCount = unreadMasterProposalCount;
        showUnreadMasterProposalCount();
    }

    private void showUnreadMasterProposalCount() {
        boolean masterModuleActivated = AppSettingsManager.isMasterModuleActivated(getContext());
        String currentItemTitle = getContext().getString(R.string.navigation_item_your_career);
        // The title is rebuilt from the base string each time, so suffixes never pile up. With a
        // count of 3 and the setting on, the formatted unread string for 3 is appended. A count of
        // 0 shows the bare title.
        if (unreadMasterProposalCount != 0 && masterModuleActivated) {
            currentItemTitle += getContext().getString(R.string.master_module_unread_count, unreadMasterProposalCount);
        }
        masterProposalItem.setTitle(currentItemTitle);
    }


    public void setOnMenuItemClickedListener(final OnMenuItemClickedListener onMenuItemClickedListener) {
        this.onMenuItemClickedListener = onMenuItemClickedListener;
    }

    @Override
    public TrackedViewType getViewType() {
        return null;
    }
}
