/*
 * Drives the master proposal screens in Robolectric against the test server. setUp clears the
 * store and downloads one handbook group. Most tests then open the list from the dashboard's right
 * drawer and act on rows, menu items or touch-helper callbacks. Host.settle() after each step lets
 * pending work and answers run. onServer reads the server's copy back with the app's network
 * service and retries until the expected state shows, because changes travel through a queue. The
 * badge and push tests reach the same proposals through a launcher broadcast and a Firebase
 * message instead of the list.
 */
package org.brivonix.app.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.network_layer.services.MasterProposalNLService;
import org.brivonix.app.logic.firebase.ModuleMessagingService;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.settings.AppSteps;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.ImageFullscreenActivity;
import org.brivonix.app.ui.activities.modules.MasterModuleActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.AppServer;

/** Master proposals: list, pages, favourite, order, delete, badge and push, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MasterProposalsTest {

    /**
     * These are the titles as the server sends them. Until a drag reorders them, the list shows
     * them in this declared order.
     */
    private static final String ROBOTICS = "M.Eng. Robotics";
    private static final String MANAGEMENT = "M.A. International Management";
    private static final String DATA_SCIENCE = "M.Sc. Data Science";

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.clearStore();
        app = RuntimeEnvironment.getApplication();
        // The downloaded group itself is not kept; the tests reach it only through the dashboard.
        Host.download(5001);
    }

    /** The right drawer's career entry of a started dashboard. */
    private static NavigationView openCareerDrawer(Activity dashboard) throws Exception {
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END);
        // Settling lets the drawer finish opening before its menu is read.
        Host.settle();
        return dashboard.findViewById(R.id.secondaryNavigation);
    }

    /** Dashboard (which downloads the proposals), right drawer, career entry. */
    private MasterModuleActivity openMasters() throws Exception {
        // setup() brings the dashboard to its resumed state. Settling lets the proposal download
        // started there finish before the drawer is used.
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        // performIdentifierAction fires the career entry as a tap would. The activity Host.follow
        // returns for the dashboard is cast to the list screen.
        openCareerDrawer(dashboard).getMenu().performIdentifierAction(R.id.nav_masters, 0);
        return (MasterModuleActivity) Host.follow(dashboard);
    }

    private static View row(Activity activity, String title) {
        // Only laid-out child rows are searched, so a title scrolled out of view counts as missing
        // and throws.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.text_title)).getText())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static List<String> rowTitles(Activity activity) {
        // The titles are read in child order, which is the order shown on screen, and only for
        // laid-out rows.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The server's copy for this user, in its order, read with the app's own network service until
     * it shows what is expected: queued changes may still be on their way.
     */
    private MasterProposal[] onServer(Predicate<MasterProposal[]> expected) throws Exception {
        MasterProposal[] proposals = null;
        // Up to 20 fetches are made, each waited for with up to 50 settles. If the expectation
        // never holds, the method returns the last result, or null when no answer came, and the
        // caller's assertion then fails on it.
        for (int i = 0; i < 20 && (proposals == null || !expected.test(proposals)); i++) {
            MasterProposal[][] result = new MasterProposal[1][];
            // The one-element array carries the callback's result out of the lambda. While it
            // stays null, the inner loop keeps settling.
            new MasterProposalNLService(app).getMasterProposals(new ArrayList<>(), (fetched, error) -> result[0] = fetched);
            for (int j = 0; j < 50 && result[0] == null; j++) Host.settle();
            proposals = result[0];
        }
        return proposals;
    }

    private static MasterProposal find(MasterProposal[] proposals, String title) {
        // Returns null when no proposal has the title. Callers that read a field of the result
        // depend on the title being present.
        for (MasterProposal proposal : proposals) if (proposal.getTitle().equals(title)) return proposal;
        return null;
    }

    private static List<String> titles(MasterProposal[] proposals) {
        List<String> titles = new ArrayList<>();
        for (MasterProposal proposal : proposals) titles.add(proposal.getTitle());
        return titles;
    }

    private static void settleUntilDrawn(ImageView image) throws Exception {
        // The image arrives asynchronously, so the drawable is polled for at most 50 settles and
        // the caller asserts on what is there.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) Host.settle();
    }

    @Test
    public void listShowsServerProposalsWithUnreadMarkersOnce() throws Exception {
        MasterModuleActivity masters = openMasters();
        assertEquals(Arrays.asList(ROBOTICS, MANAGEMENT, DATA_SCIENCE), rowTitles(masters));
        for (String title : rowTitles(masters)) {
            // Every row starts with its unread marker shown and its favourite marker hidden.
            assertEquals(View.VISIBLE, row(masters, title).findViewById(R.id.status_read).getVisibility());
            assertEquals(View.GONE, row(masters, title).findViewById(R.id.status_favourite).getVisibility());
        }

        // Every later download (dashboard and list) brings no second copy of a stored proposal.
        assertEquals(3, rowTitles(openMasters()).size());
        assertEquals(3, new MasterProposalService(app).getAll().size());
    }

    @Test
    public void openingAProposalMarksItReadAndShowsItsImages() throws Exception {
        MasterModuleActivity masters = openMasters();
        MasterProposalService service = new MasterProposalService(app);
        // All three proposals are unread straight after the first download.
        assertEquals(3, service.getUnreadProposalCount());

        row(masters, ROBOTICS).performClick();
        Host.settle();
        assertEquals(ROBOTICS, ((TextView) masters.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(masters).getOptionsMenu().findItem(R.id.action_favourite).isVisible());
        // Opening a proposal lowers the local unread count at once. The read flag reaches the
        // server later, so onServer waits for it.
        assertEquals(2, service.getUnreadProposalCount());
        MasterProposal[] server = onServer(proposals -> find(proposals, ROBOTICS).isRead());
        assertTrue(find(server, ROBOTICS).isRead());
        // Data Science was never opened, so only the opened proposal is marked read.
        assertFalse(find(server, DATA_SCIENCE).isRead());

        // The page's image comes from the server through the app's Glide loader; a click shows it full screen.
        RecyclerView media = masters.findViewById(R.id.view_image_video);
        // This is the page's first media item; its thumbnail is settled until drawn.
        ImageView thumbnail = media.getChildAt(0).findViewById(R.id.thumbnail);
        settleUntilDrawn(thumbnail);
        // The image path needs the session cookie, which only the manifest-registered ApiClientGlideModule sends.
        assertNotNull("thumbnail not loaded", thumbnail.getDrawable());
        media.getChildAt(0).performClick();
        Intent fullscreen = shadowOf(masters).getNextStartedActivity();
        // The full-screen intent carries the image addresses. Only the end of the path is checked,
        // because the host part comes from the running server.
        assertTrue(fullscreen.getStringArrayListExtra(ImageFullscreenActivity.KEY_IMAGES).get(0).endsWith("/images/p3-lab"));
        Activity images = Robolectric.buildActivity(ImageFullscreenActivity.class, fullscreen).setup().get();
        assertEquals("Robotics lab\nstand-in data",
                ((TextView) images.findViewById(R.id.text_view_image_copyright)).getText().toString());
        ImageView image = images.findViewById(R.id.pager).findViewById(R.id.iv);
        settleUntilDrawn(image);
        assertNotNull(image.getDrawable());

        // Back leaves the page and returns to the list within the same activity. There the opened
        // row has lost its unread marker while the others keep theirs.
        masters.onBackPressed();
        Host.settle();
        assertEquals(View.GONE, row(masters, ROBOTICS).findViewById(R.id.status_read).getVisibility());
        assertEquals(View.VISIBLE, row(masters, MANAGEMENT).findViewById(R.id.status_read).getVisibility());
    }

    @Test
    public void exportAsPdfHandsTheProposalsPdfToAViewer() throws Exception {
        MasterModuleActivity masters = openMasters();
        row(masters, ROBOTICS).performClick();
        Host.settle();
        // The share action produces the PDF. AppSteps.started returns the intent the activity
        // started for it.
        shadowOf(masters).clickMenuItem(R.id.action_share);
        Intent viewer = AppSteps.started(masters);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The FileProvider address names the file the app wrote in its files folder.
        File pdf = new File(masters.getFilesDir(), viewer.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to exactly one char, so the binary file reads without decoding
        // errors and ASCII text in it can be searched.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // %PDF is the header that begins every PDF file.
        assertTrue(text.startsWith("%PDF"));
        assertTrue(text.contains(ROBOTICS));
    }

    @Test
    public void openingALaterProposalCountsOneView() throws Exception {
        // The AppServer returned here is used to read the server's view counter.
        AppServer server = Host.startServer();
        MasterModuleActivity masters = openMasters();
        int management = new MasterProposalService(app).getAll().stream()
                .filter(proposal -> proposal.getTitle().equals(MANAGEMENT)).findFirst().get().getRemoteId();
        int before = server.adViews(management);

        row(masters, MANAGEMENT).performClick();
        Host.settle();
        // Settling continues, up to 50 times, until the counter moves off its starting value.
        for (int i = 0; i < 50 && server.adViews(management) == before; i++) Host.settle();
        // Lets a second report, if one was sent, arrive.
        Thread.sleep(500);
        Host.settle();
        // The count must rise by exactly one; a duplicate report would make it before + 2.
        assertEquals(before + 1, server.adViews(management));
    }

    @Test
    public void turningTheScreenWhileThePdfLoadsKeepsTheAppRunning() throws Exception {
        MasterModuleActivity masters = openMasters();
        row(masters, ROBOTICS).performClick();
        Host.settle();
        // The app's network answers are handed on through AsyncTask; they are held here until the screen has turned.
        List<Runnable> answers = Collections.synchronizedList(new ArrayList<>());
        // Every AsyncTask execution from this point is added to the list instead of being run. The
        // list therefore holds the steps that would hand on network answers.
        ShadowPausedAsyncTask.overrideExecutor(answers::add);
        try {
            shadowOf(masters).clickMenuItem(R.id.action_share);
            // The answers come from network threads. The test waits up to 250 times 20 ms, about
            // five seconds, for the first one.
            for (int i = 0; i < 250 && answers.isEmpty(); i++) Thread.sleep(20);
            assertFalse("no answer to the PDF request", answers.isEmpty());
            // recreate destroys the activity and builds a new one. The held answers are therefore
            // delivered after the screen that asked for them is gone.
            masters.recreate();
            Host.settle();
        } finally {
            // Resetting in finally restores normal AsyncTask running even when a wait or assertion
            // fails.
            ShadowPausedAsyncTask.reset();
        }
        List<Throwable> crashes = new ArrayList<>();
        for (Runnable answer : new ArrayList<>(answers)) {
            // Each held answer runs on its own thread and is joined before the next one starts, so
            // answers run one at a time and off the main thread. Any Throwable is collected rather
            // than ending the loop.
            Thread thread = new Thread(() -> {
                try {
                    answer.run();
                } catch (Throwable crash) {
                    crashes.add(crash);
                }
            });
            thread.start();
            thread.join();
        }
        Host.settle();
        // Comparing with an empty list makes a failure print the collected crashes.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void favouriteAndOrderReachTheServer() throws Exception {
        MasterModuleActivity masters = openMasters();
        row(masters, MANAGEMENT).performClick();
        Host.settle();
        // The favourite toggle comes from the page's options menu. The server's copy is then
        // polled until it shows the change.
        shadowOf(masters).clickMenuItem(R.id.action_favourite);
        Host.settle();
        MasterProposal[] server = onServer(proposals -> find(proposals, MANAGEMENT).isFavourite());
        assertTrue(find(server, MANAGEMENT).isFavourite());
        // Robotics stays unfavoured, so only the chosen proposal was changed.
        assertFalse(find(server, ROBOTICS).isFavourite());

        // Drag the first row down to the last place, as ItemTouchHelper reports it, and drop it.
        masters.onBackPressed();
        Host.settle();
        RecyclerView list = masters.findViewById(R.id.recycler_view);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        // The two onMove calls take the first row from position 0 to 1 and then from 1 to 2, each
        // read by adapter position after the previous move. Robotics thus ends last, giving
        // Management, Data Science, Robotics. The idle state then stands for the drop.
        adapter.getItemTouchHelperCallback().onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        adapter.getItemTouchHelperCallback().onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        adapter.getItemTouchHelperCallback().onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        Host.settle();
        List<String> dragged = Arrays.asList(MANAGEMENT, DATA_SCIENCE, ROBOTICS);
        // The server's order is polled until it equals the dragged order.
        assertEquals(dragged, titles(onServer(proposals -> titles(proposals).equals(dragged))));
    }

    @Test
    public void swipeDeletesAProposalHereAndOnTheServer() throws Exception {
        MasterModuleActivity masters = openMasters();
        RecyclerView list = masters.findViewById(R.id.recycler_view);
        // The holder is taken from the Data Science row's view; its front view is the part a swipe
        // moves.
        FlexibleViewHolder holder = (FlexibleViewHolder) list.getChildViewHolder(row(masters, DATA_SCIENCE));
        // A right swipe has moved the card away when ItemTouchHelper reports it.
        holder.getFrontView().setTranslationX(list.getWidth());
        ((FlexibleAdapter<?>) list.getAdapter()).getItemTouchHelperCallback().onSwiped(holder, ItemTouchHelper.RIGHT);
        Host.settle();

        assertEquals(Arrays.asList(ROBOTICS, MANAGEMENT), rowTitles(masters));
        assertEquals(2, new MasterProposalService(app).getAll().size());
        MasterProposal[] server = onServer(proposals -> proposals.length == 2);
        assertEquals(2, server.length);
        assertNull(find(server, DATA_SCIENCE));
    }

    @Test
    public void drawerCountAndLauncherBadgeFollowNewProposals() throws Exception {
        // A launcher that takes the default badge broadcast.
        ComponentName launcher = new ComponentName("org.example.launcher", "org.example.launcher.BadgeReceiver");
        // This registers a receiver for the badge broadcast action, as a launcher that supports it
        // would. lastBadgeCount reads the counts back from the broadcasts the app sent.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        // The first start downloads the three unread proposals, so the badge shows 3.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        Host.settle();
        assertEquals(3, lastBadgeCount());
        // The count is read when the drawer starts, on the next start of the dashboard.
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        NavigationView drawer = openCareerDrawer(dashboard);
        assertEquals("Your career (3 new)", drawer.getMenu().findItem(R.id.nav_masters).getTitle().toString());

        drawer.getMenu().performIdentifierAction(R.id.nav_masters, 0);
        Host.follow(dashboard);
        // Opening the list sets the badge to 0. A fresh dashboard's drawer then shows no new
        // count, even though no proposal was opened.
        assertEquals(0, lastBadgeCount());
        Activity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        assertEquals("Your career", openCareerDrawer(again).getMenu().findItem(R.id.nav_masters).getTitle().toString());
    }

    private int lastBadgeCount() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcasts are searched newest first. The result is -1 when none carried a
        // badge_count extra, so a missing badge fails the equality checks.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).hasExtra("badge_count")) return sent.get(i).getIntExtra("badge_count", -1);
        }
        return -1;
    }

    @Test
    public void pushMessageDownloadsAndNotificationOpensTheProposal() throws Exception {
        // The service is built through Robolectric so onMessageReceived runs with a context.
        ModuleMessagingService messaging = Robolectric.buildService(ModuleMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a profile id nothing is shown.
        messaging.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("notification_title", "New master").build());
        Host.settle();
        // Because the message has no notification_profile entry, no notification is posted.
        assertEquals(0, shadowOf(notifications).size());

        messaging.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("notification_title", "New master").addData("notification_body", "Have a look")
                .addData("notification_profile", "2").build());
        Host.settle();
        // The notification is looked up under 2, the profile value carried by the message.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("New master", notification.extras.getString(Notification.EXTRA_TITLE));
        // No screen was opened in this test, yet three proposals are stored, so handling the
        // message downloaded them.
        assertEquals(3, new MasterProposalService(app).getAll().size());

        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent holds a stack of intents, and its last one is the screen opened on
        // tap.
        Intent open = stack[stack.length - 1];
        assertEquals(MasterModuleActivity.class.getName(), open.getComponent().getClassName());
        MasterModuleActivity masters = Robolectric.buildActivity(MasterModuleActivity.class, open).setup().get();
        Host.settle();
        // The tap opens the Management page directly rather than the list.
        assertEquals(MANAGEMENT, ((TextView) masters.findViewById(R.id.title)).getText().toString());
        // Opening the page this way also marks it read on the server.
        assertTrue(find(onServer(proposals -> find(proposals, MANAGEMENT).isRead()), MANAGEMENT).isRead());
    }
}
