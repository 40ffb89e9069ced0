package org.brivonix.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.brivonix.app.Host;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.datalayers.network_layer.services.MasterProposalNLService;
import org.brivonix.app.logic.models.MasterProposal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/**
 * The offline queue against a server that goes down and comes up again. A proposal's view is
 * reported to its own absolute tracking address through the queue; here that address belongs to
 * a stand-in of this test on a free port, so the shared stand-in stays up for other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest extends NetTestBase {

    @Test
    public void requestIsKeptWhileTheServerIsDownAndReplayedWhenItIsUp() throws Exception {
        AppServer down = AppServer.start(0);
        int port = down.port();
        MasterProposal proposal = new MasterProposal(1, "Isar Polytechnic Institute", "M.Sc. Data Science", "",
                down.baseAddress() + "track/1", 0, false, false);
        down.stop();

        AtomicReference<ErrorType> failed = box();
        new MasterProposalNLService(app).track(proposal, failed::set);
        assertEquals(ErrorType.RequestFailure, answer(failed));
        Host.settle();
        assertNotNull("the queue keeps the request", queuedRequest());

        AppServer up = AppServer.start(port);
        try {
            // The next view goes through the queue too, which replays the kept request first.
            new MasterProposalService(app).track(proposal);
            await(() -> up.adViews(1) == 2 && queuedRequest() == null);
            assertEquals(2, up.adViews(1));
            assertNull(queuedRequest());

            // A request the server refuses (404: no such proposal) is dropped, not kept.
            AtomicReference<ErrorType> refused = box();
            MasterProposal unknown = new MasterProposal(99, null, null, null, up.baseAddress() + "track/99", 0, false, false);
            new MasterProposalNLService(app).track(unknown, refused::set);
            assertEquals(ErrorType.NotFound, answer(refused));
            await(() -> queuedRequest() == null);
            assertNull(queuedRequest());
        } finally {
            up.stop();
        }
    }

    private static Object queuedRequest() {
        Object[] request = new Object[1];
        try (QueueAccessService queue = new QueueAccessService()) {
            // read in a transaction: the app's network threads change the queue in theirs
            queue.executeTransaction(realm -> request[0] = queue.fetchQueue().getNextRequest());
        }
        return request[0];
    }
}
