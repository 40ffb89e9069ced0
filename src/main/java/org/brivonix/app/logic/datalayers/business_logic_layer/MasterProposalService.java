/*
 * Keeps master proposals in step between the local Realm store, reached through the access
 * service, and the server, reached through the network service. It also shows the count of new
 * proposals on the launcher icon badge. Downloads send the remote ids already held, then save the
 * reply and refresh the badge on the main thread. Favourite, read and ordering changes are sent to
 * the server and written locally without waiting for the reply.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.MasterProposalAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.MasterProposalNLService;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.logic.models.Model;
import org.brivonix.app.util.CollectionHelper;

public class MasterProposalService extends BLLService {
    private static final String LOG_TAG = "MasterService";

    private MasterProposalAccessService masterProposalAccessService;
    private MasterProposalNLService masterProposalNLService;
    private final Handler uiThreadHandler;
    private Context context;

    public MasterProposalService(Context context) {
        this.context = context;
        masterProposalAccessService = new MasterProposalAccessService();
        masterProposalNLService = new MasterProposalNLService(context);
        // Uses the context's main looper, so downloaded proposals are saved and the completion
        // callback runs on the main thread.
        uiThreadHandler = new Handler(context.getMainLooper());
        addClosables(masterProposalAccessService);
    }

    public RealmResults<MasterProposal> getAllUnread(){
        return masterProposalAccessService.getAllReadOrUnread(false);
    }

    public RealmResults<MasterProposal> getAllRead(){
        return masterProposalAccessService.getAllReadOrUnread(true);
    }

    public RealmResults<MasterProposal> getAll(){
        return masterProposalAccessService.getAll();
    }

    public void downloadNewMasterProposals(RemoteCallback completionCallback) {
        // The request carries the remote id of every proposal already stored locally.
        masterProposalNLService.getMasterProposals(getExcludingIds(), (saveModels, errorType) -> {
            uiThreadHandler.post(() -> {
                // Returns without calling the completion callback when the context field is null.
                if(context == null){
                    return;
                }

                // An error or a missing array is passed to the callback and nothing is saved; a
                // null errorType with a null array reaches the callback as null.
                if(errorType != null || saveModels == null){
                    completionCallback.onRemoteRequestCompleted(errorType);
                    return;
                }

                // A fresh service does the save and badge refresh and is closed when the block
                // ends, even if saving throws.
                try (MasterProposalService service = new MasterProposalService(context)){
                    service.saveNewMasterProposals(saveModels);
                    service.refreshBadgeCount();
                }

                // Success is reported only after saving and the badge refresh have finished.
                completionCallback.onRemoteRequestCompleted(null);
            });
        });
    }

    private void saveNewMasterProposals(MasterProposal[] saveModels) {
        // An empty array opens no store; the short-lived access service is closed right after the
        // save.
        if(saveModels.length > 0){
            try (MasterProposalAccessService accessService = new MasterProposalAccessService()) {
                accessService.save(saveModels);
            }
        }
    }

    public MasterProposal getByRemoteId(int remoteId) {
        return masterProposalAccessService.getByRemoteId(remoteId);
    }

    public void moveMasterProposalInList(List<MasterProposal> masterProposals, int fromPosition, int toPosition){
        if(fromPosition == toPosition){
            return;
        }
        // The move is done on a copy, so the caller's list keeps its order; equal positions return
        // above without saving or contacting the server.
        List<MasterProposal> newList = new ArrayList<>(masterProposals);
        CollectionHelper.moveElementInList(fromPosition,toPosition,newList);
        saveMasterProposalSorting(newList);
    }

    private void saveMasterProposalSorting(List<MasterProposal> masterProposals){
        // The new order is stored locally first, then sent to the server, whose result is only
        // logged.
        masterProposalAccessService.saveMasterProposalSorting(masterProposals);
        masterProposalNLService.saveNewOrder(masterProposals,this::logResult);
    }

    public void updateFavouriteState(MasterProposal masterProposal, boolean isFavourite, RemoteCallback remoteCallback){
        // The server reply is posted to the main looper before the caller's callback runs; the
        // local favourite flag below is set at once, whatever the reply.
        masterProposalNLService.updateFavouriteState(masterProposal, isFavourite, errorType -> {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                remoteCallback.onRemoteRequestCompleted(errorType);
            });
        });
        beginTransaction();
        masterProposal.setFavourite(isFavourite);
        commitTransaction();
    }

    public void resetBadgeCount(RemoteCallback callback){
        // The server reset reports through the caller's callback, while local proposals are marked
        // old and the badge is cleared straight away.
        masterProposalNLService.resetBadgeCount(callback);
        masterProposalAccessService.markAllAsOld();
        ShortcutBadger.applyCount(context,0);
    }

    public void refreshBadgeCount() {
        ShortcutBadger.applyCount(context, masterProposalAccessService.getNewCount());
    }

    public int getNewProposalsCount() {
        return masterProposalAccessService.getNewCount();
    }

    @Override
    protected void deleteRemote(Model model, RemoteCallback callback) {
        MasterProposal masterProposal = (MasterProposal) model;
        // The passed callback is not used; the server result is only logged.
        masterProposalNLService.delete(masterProposal, this::logResult);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected DataAccessService getAccessService() {
        return masterProposalAccessService;
    }

    public void track(MasterProposal masterProposal) {
        masterProposalNLService.track(masterProposal,this::logResult);
    }

    public int getUnreadProposalCount() {
        return getAllUnread().size();
    }

    public void markAsRead(MasterProposal masterProposal) {
        // A failed server update is only logged; the local read flag is set regardless.
        masterProposalNLService.markAsRead(masterProposal, errorType -> {
            if(errorType != null){
                Log.e(LOG_TAG, "Can not mark proposal as read");
            }
        });
        beginTransaction();
        masterProposal.setRead(true);
        commitTransaction();
    }

    private List<Integer> getExcludingIds(){
        List<MasterProposal> masterProposals = getAll();
        // Gives an empty list when getAll returns null.
        return (masterProposals != null) ? Stream.of(masterProposals)
                .map(MasterProposal::getRemoteId)
                .collect(Collectors.toList()) : new ArrayList<>();
    }
}
