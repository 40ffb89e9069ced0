/*
 * Pager over all master proposals that opens at the one passed in by local id. Selecting a page
 * marks that proposal as read, tracks the view on a background thread, moves the page indicator
 * and reports the proposal to the host through OnMasterProposalChangeListener. The host sends null
 * on stop. When the host is MasterModuleActivity, it forwards favourite and share clicks here.
 * Sharing downloads the proposal's PDF export, writes it to private storage and opens it in a PDF
 * viewer through FileProvider, with loading shown through OnLoadListener.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient;
import org.brivonix.app.logic.managers.FileManager;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.ui.activities.modules.MasterModuleActivity;
import org.brivonix.app.ui.adapters.MasterProposalPagerAdapter;
import org.brivonix.app.ui.interfaces.OnLoadListener;
import org.brivonix.app.ui.interfaces.OnMasterProposalChangeListener;
import org.brivonix.app.ui.views.ViewPagerNavigationView;

public class MasterProposalDetailFragment extends BaseFragment implements
        ViewPagerNavigationView.OnPagerClickedListener,
        MasterModuleActivity.OnFavouriteClickListener,
        MasterModuleActivity.OnShareClickListener {

    private static final String KEY_MASTER_PROPOSAL = "KEY_MASTER_PROPOSAL";

    private ViewPager masterProposalViewPager;
    private ViewPagerNavigationView navigationView;

    private MasterProposalService masterProposalService;

    private MasterProposal selectedMasterProposal;
    private List<MasterProposal> masterProposals;

    private OnMasterProposalChangeListener onMasterProposalChangeListener;

    private OnLoadListener onLoadListener;

    public static MasterProposalDetailFragment newInstance(MasterProposal masterProposal) {
        MasterProposalDetailFragment detailFragment = new MasterProposalDetailFragment();

        Bundle arguments = new Bundle();
        // Only the local id goes into the arguments; onCreate fetches the proposal again with it.
        arguments.putString(KEY_MASTER_PROPOSAL, masterProposal.getLocalId());
        detailFragment.setArguments(arguments);

        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        masterProposalService = new MasterProposalService(getActivity());
        // Handed to registerClosable.
        registerClosable(masterProposalService);

        String masterProposalId = getArguments().getString(KEY_MASTER_PROPOSAL);
        selectedMasterProposal = masterProposalService.fetch(masterProposalId, MasterProposal.class);

        // The first proposal is marked here, because the page listener is added only after the
        // pager jumps to it.
        masterProposalService.markAsRead(selectedMasterProposal);

        // The adapter is built from this same list, so pager positions and list indexes match.
        masterProposals = masterProposalService.getAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_proposal_detail, container, false);

        masterProposalViewPager = view.findViewById(R.id.pager);
        navigationView = view.findViewById(R.id.navigation_bar);
        navigationView.setOnPagerClickedListener(this);

        MasterProposalPagerAdapter masterProposalPagerAdapter =
                new MasterProposalPagerAdapter(getChildFragmentManager(), masterProposals);

        masterProposalViewPager.setAdapter(masterProposalPagerAdapter);

        // show the master proposal the user clicked on. The page listener is added after this
        // jump, so the view is tracked once, below.
        masterProposalViewPager.setCurrentItem(masterProposals.indexOf(selectedMasterProposal));

        masterProposalViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectedMasterProposal = masterProposals.get(position);
                onMasterProposalChangeListener.onMasterProposalChange(selectedMasterProposal);

                masterProposalService.markAsRead(selectedMasterProposal);

                // The navigation bar counts from 1: position 0 shows as page 1.
                navigationView.setCurrentPage(position + 1);

                // Tracked on every page change; the first page is tracked after the listener is
                // set up.
                trackMasterProposalView(selectedMasterProposal.getLocalId());
            }
        });

        navigationView.setMaxPageCount(masterProposalPagerAdapter.getCount());
        // Same 1-based conversion as in the listener, for the page shown first.
        navigationView.setCurrentPage(masterProposalViewPager.getCurrentItem() + 1);

        trackMasterProposalView(selectedMasterProposal.getLocalId());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Announces the current proposal again each time the fragment starts, pairing with the
        // null sent in onStop.
        MasterProposal masterProposal = masterProposals.get(masterProposalViewPager.getCurrentItem());
        onMasterProposalChangeListener.onMasterProposalChange(masterProposal);
    }

    private void trackMasterProposalView(String masterProposalLocalId) {
        // Runs on its own thread with its own service instance, closed by try-with-resources. It
        // fetches the proposal by id instead of sharing the UI thread's object.
        new Thread(() -> {
            try (MasterProposalService mpService = new MasterProposalService(getActivity())) {
                MasterProposal masterProposal = mpService.fetch(masterProposalLocalId, MasterProposal.class);
                mpService.track(masterProposal);
            }
        }).start();
    }

    /**
     * Creates a PDF File in internal memory with the given name and
     * returns its {@link File} object
     */
    private File savePdf(byte[] content, String filename) throws FileNotFoundException {
        // MODE_PRIVATE overwrites any earlier file of the same name, so sharing the same title
        // twice reuses one file.
        FileManager.write(getContext().openFileOutput(filename, Context.MODE_PRIVATE), content);
        return new File(getContext().getFilesDir(), filename);
    }

    /**
     * Opens the given PDF with a viewing app
     */
    private void share(Uri data) {
        // ACTION_VIEW together with the read grant lets the chosen viewer open the FileProvider
        // URI without general storage access.
        Intent fileShareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .getIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setAction(Intent.ACTION_VIEW)
                .setDataAndType(
                        data,
                        "application/pdf"
                );

        startActivity(fileShareIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the host that no proposal is shown any more.
        onMasterProposalChangeListener.onMasterProposalChange(null);
    }

    // region OnAttach

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only MasterModuleActivity supplies favourite and share clicks. It is also cast to
        // OnLoadListener, so it must implement that interface.
        if (context instanceof MasterModuleActivity) {
            MasterModuleActivity masterModuleActivity = ((MasterModuleActivity) context);
            masterModuleActivity.setOnFavouriteClickListener(this);
            masterModuleActivity.setOnShareClickListener(this);

            onLoadListener = (OnLoadListener) context;
        }

        // implementing Activity should implement OnMasterProposalChangeListener
        if (!(context instanceof OnMasterProposalChangeListener)) {
            throw new RuntimeException("Activity should implement OnMasterProposalChangeListener");
        }

        onMasterProposalChangeListener = (OnMasterProposalChangeListener) context;
    }

    // endregion

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL;
    }

    // region MasterModuleActivity.OnFavouriteClickListener

    @Override
    public void onFavouriteClicked() {
        // Flips the favourite flag and ignores the result of the update. The host is told at once
        // so that it can refresh its favourite state.
        masterProposalService.updateFavouriteState(selectedMasterProposal,
                !selectedMasterProposal.isFavourite(), (type) -> { });

        onMasterProposalChangeListener.onMasterProposalChange(selectedMasterProposal);
    }

    // endregion

    // region PagerClickedListener

    @Override
    public void onNextClicked() {
        // ViewPager clamps out-of-range items. With 5 pages on index 4, a request for 5 stays on
        // 4, and the bar, which reads the real item, shows page 5.
        int nextPageNumber = masterProposalViewPager.getCurrentItem() + 1;

        masterProposalViewPager.setCurrentItem(nextPageNumber);
        navigationView.setCurrentPage(masterProposalViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onPreviousClicked() {
        // On the first page, -1 is clamped to 0 in the same way.
        int previousPageNumber = masterProposalViewPager.getCurrentItem() - 1;

        masterProposalViewPager.setCurrentItem(previousPageNumber);
        navigationView.setCurrentPage(masterProposalViewPager.getCurrentItem() + 1);
    }

    // endregion

    @Override
    public void onShareClicked() {
        String url = selectedMasterProposal.getPdfExport();
        String title = selectedMasterProposal.getTitle();

        // Paired with onLoadingFinished on each path below, except the early return when the
        // fragment is no longer added.
        onLoadListener.onLoadingStarted();
        APIClient apiClient = new APIClient(getContext());

        apiClient.get(url, false, false, ((response, error) -> {
            // The screen was left while the file was loading.
            if (!isAdded()) return;

            //Simple error handling
            if (error != null) {
                // Loading state and toast are posted to the main thread from the request callback.
                getActivity().runOnUiThread( () -> {

                    onLoadListener.onLoadingFinished();

                    String defaultMessage = getString(R.string.general_error_message_default);
                    Toast.makeText(getContext(), defaultMessage, Toast.LENGTH_LONG).show();
                });
                return;
            }

            try {
                final byte[] fBody = response.body().bytes();
                // The title is URL-encoded to make a file name, for example "Data Science" becomes
                // "Data+Science.pdf".
                String filename = URLEncoder.encode(title, "UTF-8") + ".pdf";
                if (filename == null) {
                    filename = getContext().getString(R.string.asset_pdf_master_proposal_pdf_name);
                }

                // Written to the app's private files directory, which the FileProvider serves.
                final File file = savePdf(fBody, filename);

                getActivity().runOnUiThread( () -> onLoadListener.onLoadingFinished() );
                // The authority comes from a string resource and must match the provider declared
                // for the app.
                share(FileProvider.getUriForFile(
                        requireContext(), getString(R.string.file_provider_name), file
                ));
            } catch (IOException e) {

                // On a read or write failure, only the loading state ends and the trace is
                // printed.
                getActivity().runOnUiThread( () -> onLoadListener.onLoadingFinished());

                e.printStackTrace();
            }
        }));
    }
}
