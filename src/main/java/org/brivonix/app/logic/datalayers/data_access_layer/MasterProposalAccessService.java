package org.brivonix.app.logic.datalayers.data_access_layer;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.models.MasterImage;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.logic.models.MasterVideo;

/**
 * Grants access to persistence layer. Manages saving, fetching, deleting and updating of master proposals.
 */
public class MasterProposalAccessService extends DataAccessService {

    /**
     * Creates a new MasterProposal with given parameters and saves it.
     *
     * @param remoteId     MasterProposal's remote id.
     * @param title        MasterProposal's title.
     * @param body         MasterProposal's body/content.
     * @param authorUrl    MasterProposal's author's url.
     * @param authorName   MasterProposal's author's name.
     * @param images       MasterProposal's images.
     * @param videos       MasterProposal's videos.
     * @return The newly created master proposal.
     */
    public MasterProposal create(Integer remoteId, String title, String body, String authorUrl, String authorName, List<MasterImage> images, List<MasterVideo> videos) {
        // Starts with order number 0 and both flags false, and the persisted copy is returned.
        MasterProposal masterProposal = new MasterProposal(remoteId, title, body, authorUrl, authorName, 0,  false, false);
        masterProposal.getMasterImages().addAll(images);
        masterProposal.getMasterVideos().addAll(videos);
        return this.copyToDB(masterProposal);
    }

    /**
     * Creates and returns empty master proposal.
     *
     * @return Managed, empty master proposal.
     */
    public MasterProposal createEmpty() {
        // Remote id and all text fields are null. The proposal is persisted immediately so it can
        // be filled in later.
        return this.copyToDB(new MasterProposal(null, null, null, null, null, 0, false, false));
    }

    /**
     * Saves the MasterProposal into database.
     *
     * @param masterProposal The master proposal to be managed.
     * @return Managed MasterProposal.
     */
    public MasterProposal save(MasterProposal masterProposal) {
        // Always goes through copyToDB, even when the proposal is already managed.
        return this.copyToDB(masterProposal);
    }

    /**
     * Saves the master proposals to a Realm.
     *
     * @param newMasterProposals New master proposals to be managed.
     */
    public void save(MasterProposal[] newMasterProposals) {
        // fetch the master proposals already stored
        List<MasterProposal> masterProposalList = new ArrayList<>(this.getAll());

        // save each new master proposal and put it at the front of the list
        for (MasterProposal proposalRequest : newMasterProposals) {
            // The list is a plain copy, so inserting here does not touch the live Realm results.
            // Each insert goes to index 0, so new proposals end up in reverse order ahead of the
            // stored ones: stored [X] plus [A, B] gives [B, A, X], with order numbers 0, 1, 2.
            masterProposalList.add(0, this.save(proposalRequest));
        }

        // update master proposal sort
        saveMasterProposalSorting(masterProposalList);
    }

    /**
     * Save a new sorting of the master proposals.
     *
     * @param masterProposalList Master proposals to be resorted.
     */
    public void saveMasterProposalSorting(List<MasterProposal> masterProposalList) {
        // store each proposal's position in the list as its order number
        for (MasterProposal proposal : masterProposalList) {
            // The order number is the proposal's position in the list, and each proposal is
            // written in its own transaction. indexOf returns the first match, so a proposal
            // listed twice takes its earlier position.
            this.executeTransaction((realm) -> proposal.setOrderNumber(masterProposalList.indexOf(proposal)));
        }
    }

    /**
     * Update all master proposals so they will be marked as old.
     */
    public void markAllAsOld() {
        // fetch master proposals
        final RealmResults<MasterProposal> masterProposals = this.getRealm().where(MasterProposal.class)
                .findAll();

        // mark each proposal as old
        this.executeTransaction((realm) -> {
            // Iterates the live results inside one transaction, since every setter on a managed
            // proposal needs one.
            for (MasterProposal proposal : masterProposals) {
                proposal.setIsNew(false);
            }
        });
    }

    /**
     * Counts all new master proposals.
     *
     * @return Number of new master proposals.
     */
    public int getNewCount(){
        // Counts by materialising the matching results and taking their size.
        return this.getRealm().where(MasterProposal.class)
                .equalTo("isNew", true)
                .findAll()
                .size();
    }

    /**
     * Fetch all master proposals.
     *
     * @return Results of the query containing all master proposals.
     */
    public RealmResults<MasterProposal> getAll() {
        // Sorted ascending by orderNumber, the field saveMasterProposalSorting writes, so position
        // 0 comes first.
        return this.getRealm().where(MasterProposal.class)
                .findAll()
                .sort("orderNumber");
    }

    /**
     * Fetches all master proposals based on if they have been read or not.
     *
     * @param isRead If the master proposal was read or not.
     * @return Master proposals based on the search query.
     */
    public RealmResults<MasterProposal> getAllReadOrUnread(boolean isRead) {
        return this.getRealm().where(MasterProposal.class)
                .equalTo("read", isRead)
                .findAll();
    }

    /**
     * Deletes a master proposal.
     *
     * @param masterProposal Master proposal to be deleted.
     */
    public void delete(MasterProposal masterProposal) {
        masterProposal.cascadeDelete();
    }

    /**
     * Fetch master proposal with remote id.
     *
     * @param remoteId Master proposal's remote id.
     * @return Master proposal.
     */
    public MasterProposal getByRemoteId(int remoteId) {
        // Returns null when no proposal has that remote id.
        return this.getRealm().where(MasterProposal.class)
                .equalTo("metaData.remoteId", remoteId)
                .findFirst();
    }
}
