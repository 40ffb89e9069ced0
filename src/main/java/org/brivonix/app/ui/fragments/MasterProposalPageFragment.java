/*
 * Shows a single master proposal: its HTML content in a WebView and its images and videos in a
 * media view. newInstance stores only the proposal's local id in the arguments. Each onStart opens
 * a MasterProposalService, fetches the proposal by that id and fills both views, and onStop closes
 * and clears the service.
 */
package org.brivonix.app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.ui.views.MasterImageVideoView;

public class MasterProposalPageFragment extends BaseFragment {

    private static final String KEY_MASTER_PROPOSAL = "KEY_MASTER_PROPOSAL";
    private static final String DESCRIPTION_MIME_TYPE = "text/html; charset=utf-8";
    private static final String DESCRIPTION_ENCODING = "utf-8";
    /**
     * Placed before the content so the page body has no margin or padding; the proposal's own
     * markup follows this opening tag.
     */
    private static final String HTML_PADDING_OFF = "<body style=\"margin: 0; padding: 0\">";

    private MasterProposal masterProposal;
    private MasterProposalService masterProposalService;

    private WebView descriptionWebView;
    private MasterImageVideoView imageVideoView;

    public MasterProposalPageFragment() {
    }

    public static MasterProposalPageFragment newInstance(MasterProposal masterProposal) {
        MasterProposalPageFragment fragment = new MasterProposalPageFragment();

        Bundle bundle = new Bundle();
        // Only the id goes into the arguments; onStart fetches the full proposal from the service
        // again.
        bundle.putString(KEY_MASTER_PROPOSAL, masterProposal.getLocalId());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_proposal_page, container, false);

        descriptionWebView = view.findViewById(R.id.web_view_description);
        imageVideoView = view.findViewById(R.id.view_image_video);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        masterProposalService = new MasterProposalService(getActivity());
        // Requires the arguments that newInstance sets; the fetched proposal is used without a
        // null check.
        masterProposal = masterProposalService.fetch(getArguments().getString(KEY_MASTER_PROPOSAL), MasterProposal.class);

        // The base URL and history URL are both null, so the HTML is loaded with no base address.
        descriptionWebView.loadDataWithBaseURL(null, HTML_PADDING_OFF + masterProposal.getContent(), DESCRIPTION_MIME_TYPE, DESCRIPTION_ENCODING, null);
        // Transparent, so the layout behind the WebView shows through the description.
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);

        imageVideoView.setMasterImages(masterProposal.getMasterImages());
        imageVideoView.setMasterVideos(masterProposal.getMasterVideos());
        // Both media lists must be set before loading, because the view loads from whatever it has
        // been given.
        imageVideoView.loadMedia();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (masterProposalService != null) {
            masterProposalService.close();
            masterProposalService = null;
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return null;
    }
}
