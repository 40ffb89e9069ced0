package org.brivonix.app.ui.activities.modules;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.ui.activities.ModuleActivity;
import org.brivonix.app.ui.fragments.MasterProposalDetailFragment;
import org.brivonix.app.ui.fragments.MasterProposalListFragment;
import org.brivonix.app.ui.interfaces.OnLoadListener;
import org.brivonix.app.ui.interfaces.OnMasterProposalChangeListener;
import org.brivonix.app.util.ColorHelper;

/**
 * The master module: the list of master proposals and, on a click, the proposal's pages. Started
 * from the dashboard's master tile and the right drawer with the handbook group's local id, and
 * from a push notification with the remote id of the proposal to show (DETAIL_PROFILE_ID).
 */
public class MasterModuleActivity extends ModuleActivity implements
        OnLoadListener,
        OnMasterProposalChangeListener,
        MasterProposalListFragment.OnMasterProposalClickListener {

    private static final String KEY_DETAIL_PROFILE_ID = "DETAIL_PROFILE_ID";

    private HandbookGroupService handbookGroupService;
    private MasterProposalService masterProposalService;

    /**
     * May stay null, e.g. when started from a notification.
     */
    private HandbookGroup handbookGroup;

    /**
     * The proposal shown in the detail screen; null while the list is shown.
     */
    private MasterProposal shownMasterProposal;

    private OnFavouriteClickListener onFavouriteClickListener;
    private OnShareClickListener onShareClickListener;

    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handbookGroupService = new HandbookGroupService(this);
        masterProposalService = new MasterProposalService(this);
        registerClosable(handbookGroupService);
        registerClosable(masterProposalService);

        String handbookGroupLocalId = getIntent().getStringExtra(getString(R.string.intent_key_handbookgroup_localid));
        handbookGroup = handbookGroupService.fetch(handbookGroupLocalId, HandbookGroup.class);

        setModuleFrameTitle(getString(R.string.navigation_item_your_career));
        setBackgroundColor(ColorHelper.getLightGradeColor(this, GradeCategory.Average));
        setHeaderColor(ColorHelper.getDarkGradeColor(this, GradeCategory.Average));

        // The proposals are seen now, so the new-proposal counter and the launcher badge go back
        // to 0.
        masterProposalService.resetBadgeCount(errorType -> { });

        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            showModuleContentFragment(MasterProposalListFragment.newInstance());
            showProposalOfNotification();
        }
    }

    /**
     * A notification passes the remote id of its proposal, which the messaging service has
     * downloaded before posting it. That proposal is opened above the list.
     */
    private void showProposalOfNotification() {
        int profileId = getIntent().getIntExtra(KEY_DETAIL_PROFILE_ID, -1);
        if (profileId == -1) {
            return;
        }

        MasterProposal masterProposal = masterProposalService.getByRemoteId(profileId);
        if (masterProposal != null) {
            onMasterProposalClicked(masterProposal);
        }
    }

    // region MasterProposalListFragment.OnMasterProposalClickListener

    @Override
    public void onMasterProposalClicked(MasterProposal masterProposal) {
        // On the back stack, so back returns to the list.
        showFragment(R.id.module_content, MasterProposalDetailFragment.newInstance(masterProposal), true, true);
    }

    // endregion

    // region OnMasterProposalChangeListener

    @Override
    public void onMasterProposalChange(MasterProposal masterProposal) {
        shownMasterProposal = masterProposal;

        if (masterProposal == null) {
            setModuleFrameTitle(getString(R.string.navigation_item_your_career));
        } else {
            setModuleFrameTitle(masterProposal.getTitle());
        }

        // Favourite and share are shown and the favourite icon set in onPrepareOptionsMenu.
        invalidateOptionsMenu();
    }

    // endregion

    // region Toolbar

    @Override
    protected int getToolbarMenu() {
        return R.menu.toolbar_master_module;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isDetailShown = shownMasterProposal != null;

        MenuItem favouriteItem = menu.findItem(R.id.action_favourite);
        favouriteItem.setVisible(isDetailShown && onFavouriteClickListener != null);
        if (isDetailShown) {
            boolean isFavourite = shownMasterProposal.isFavourite();
            favouriteItem.setIcon(isFavourite ? R.drawable.star_filled : R.drawable.star);
            favouriteItem.setTitle(isFavourite ? R.string.master_module_action_unfavourite : R.string.master_module_action_favourite);
        }

        menu.findItem(R.id.action_share).setVisible(isDetailShown && onShareClickListener != null);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favourite:
                if (onFavouriteClickListener != null) {
                    onFavouriteClickListener.onFavouriteClicked();
                }
                return true;
            case R.id.action_share:
                // No second export while one is loading.
                if (onShareClickListener != null && !isLoading()) {
                    onShareClickListener.onShareClicked();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setOnFavouriteClickListener(OnFavouriteClickListener onFavouriteClickListener) {
        this.onFavouriteClickListener = onFavouriteClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    // endregion

    // region OnLoadListener

    @Override
    public void onLoadingStarted() {
        progressDialog = new Dialog(this);
        progressDialog.setContentView(new ProgressBar(this));
        // Transparent window background, so only the spinner is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onLoadingFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isLoading() {
        // Null before the first load starts, which counts as not loading.
        return progressDialog != null && progressDialog.isShowing();
    }

    // endregion

    @Override
    protected HandbookGroup getVisibleHandbookGroup() {
        return handbookGroup;
    }

    public interface OnFavouriteClickListener {
        void onFavouriteClicked();
    }

    public interface OnShareClickListener {
        void onShareClicked();
    }
}
