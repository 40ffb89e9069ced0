/*
 * Content of the navigation drawer. A HandbookListManageView in the drawer header lists all
 * handbook groups and lets the user reorder and delete handbooks. The menu items open the
 * settings, FAQ, legal and search screens. The services are created in onCreate and handed to
 * registerClosable. The host can switch edit mode and trigger deletion through this fragment, and
 * it hears about each deletion before and after it happens through OnHandbookDeleteListener.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.ui.activities.infos.FAQCaptionsActivity;
import org.brivonix.app.ui.activities.infos.LegalInformationActivity;
import org.brivonix.app.ui.activities.search.SearchTypeActivity;
import org.brivonix.app.ui.activities.settings.SettingsActivity;
import org.brivonix.app.ui.views.HandbookListManageView;

public class MainNavigationFragment extends BaseFragment implements
        HandbookListManageView.OnHandbookListAdaptionListener,
        NavigationView.OnNavigationItemSelectedListener {

    private HandbookListManageView handbookListManageView;

    private HandbookGroupService handbookGroupService;
    private HandbookService handbookService;

    private OnHandbookDeleteListener onHandbookDeleteListener;

    public static MainNavigationFragment newInstance() {
        return new MainNavigationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so they already exist when onCreateView reads all handbook groups.
        handbookGroupService = new HandbookGroupService(getActivity());
        handbookService = new HandbookService(getActivity());

        registerClosable(handbookGroupService, handbookService);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_navigation, container, false);

        NavigationView navigationView = view.findViewById(R.id.nav_view);
        // A null tint list makes the menu icons show in their own colors instead of one tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the first header view of the drawer, the one that holds the handbook list.
        View header = navigationView.getHeaderView(0);
        handbookListManageView = header.findViewById(R.id.handbook_list_manage);
        handbookListManageView.setOnHandbookListAdaptionListener(this);
        handbookListManageView.setHandbookGroups(handbookGroupService.getAll());

        return view;
    }

    @Override
    public void onStop() {
        // deactivate "edit mode"
        handbookListManageView.setIsEditing(false);

        super.onStop();
    }

    // region HandbookListManageView.OnHandbookListAdaptionListener

    public void onHandbookMove(final List<Handbook> handbooks, final int originalIndex, final int newIndex) {
        // The move runs inside the service's transaction so that the list is changed in one step.
        // For example, with [A,B,C,D], originalIndex 0 and newIndex 2: removing A leaves [B,C,D],
        // and inserting it at 2 gives [B,C,A,D].
        handbookGroupService.executeTransaction(realm -> {
            handbooks.add(newIndex, handbooks.remove(originalIndex));
        });
    }

    /**
     * The listener hears about the handbook before it is deleted, while it can still be read, and
     * again after the delete.
     */
    public void onHandbookDelete(Handbook handbook) {
        if (onHandbookDeleteListener != null) {
            onHandbookDeleteListener.onWillDeleteHandbook(handbook);
        }

        handbookService.delete(handbook);

        if (onHandbookDeleteListener != null) {
            onHandbookDeleteListener.onHandbookDeleted(handbook);
        }
    }

    // endregion

    // region NavigationView.OnNavigationItemSelectedListener

    private void showSettings() {
        Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(settingsIntent);
    }

    private void showFAQ() {
        Intent faqIntent = new Intent(getActivity(), FAQCaptionsActivity.class);
        startActivity(faqIntent);
    }

    private void showLegalInformation() {
        Intent legalIntent = new Intent(getActivity(), LegalInformationActivity.class);
        startActivity(legalIntent);
    }

    private void showDownloadActivityOptions() {
        Intent searchActivityIntent = new Intent(getActivity(), SearchTypeActivity.class);
        startActivity(searchActivityIntent);
    }

    /**
     * Returns true for every item, so the tapped item counts as selected even if its id matches
     * none of the branches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_settings) {
            showSettings();
        } else if (id == R.id.nav_faq) {
            showFAQ();
        } else if (id == R.id.nav_legal) {
            showLegalInformation();
        } else if (id == R.id.nav_studies) {
            showDownloadActivityOptions();
        }

        return true;
    }

    // endregion

    public void executeDeletion() {
        // Delegates to the header view, so it may only be called after onCreateView.
        handbookListManageView.executeDeletion();
    }

    public void setIsEditing(boolean isEditing) {
        // Also needs the view from onCreateView; onStop resets this to false.
        handbookListManageView.setIsEditing(isEditing);
    }

    public void setOnHandbookDeleteListener(OnHandbookDeleteListener onHandbookDeleteListener) {
        this.onHandbookDeleteListener = onHandbookDeleteListener;
    }

    @Override
    public TrackedViewType getViewType() {
        // This fragment reports no tracked view type.
        return null;
    }




    /**
     * Notified on both sides of each deletion that starts in the handbook list.
     */
    public interface OnHandbookDeleteListener {
        void onWillDeleteHandbook(Handbook handbook);
        void onHandbookDeleted(Handbook handbook);
    }
}
