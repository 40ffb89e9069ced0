/*
 * Opens the FAQ, captions and legal pages from the dashboard's drawer and from the settings, and
 * checks which asset page each WebView loaded. One dashboard, built in setUp after a cleared store
 * and a download, is where each test starts. openFromDrawer and clickRow move through the
 * preference lists, and Host.follow hands back the screen each step started. Links are tested by
 * calling the page's WebViewClient directly, as the WebView would on a tap. The last test counts
 * events logged by the reach-measurement session to see whether the opt-out switch stops and
 * restarts tracking.
 */
package org.brivonix.app.infos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.infos.FAQCaptionsActivity;
import org.brivonix.app.ui.activities.infos.LegalInformationActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FAQ, captions and legal pages from the drawer and the settings, links between them, and the reach-measurement opt-out. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Base URL of pages packaged as Android assets; each expected URL is this plus a file name
     * and, for some, an anchor.
     */
    private static final String ASSETS = "file:///android_asset/";

    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.clearStore();
        Host.download(5001);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
    }

    /** The left drawer's entry. */
    private Activity openFromDrawer(int entry) throws Exception {
        ((NavigationView) dashboard.findViewById(R.id.mainNavigation)).getMenu().performIdentifierAction(entry, 0);
        // performIdentifierAction runs the drawer item's action as a tap would, and Host.follow
        // then returns the screen that action started.
        return Host.follow(dashboard);
    }

    /** Clicks the row of a preference screen with the given title. */
    private static void clickRow(Activity activity, String title) throws Exception {
        RecyclerView list = activity.findViewById(androidx.preference.R.id.recycler_view);
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Titles are CharSequences, so contentEquals compares their text and not the objects.
            if (title.contentEquals(adapter.getItem(i).getTitle())) {
                // A RecyclerView binds only rows near the visible area, so the row is scrolled
                // into view and laid out first; otherwise findViewHolderForAdapterPosition could
                // return null.
                list.scrollToPosition(i);
                Host.settle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                Host.settle();
                return;
            }
        }
        // Reached when no row has the title, so the failure names the missing entry.
        throw new AssertionError("no row " + title);
    }

    private static String shownUrl(Activity activity) {
        // Reads the URL the shadow recorded as last loaded; no page is actually rendered.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A click on a link in the shown page, as the WebView hands it to the page's client. */
    private static boolean clickLink(Activity activity, String url) {
        WebView page = activity.findViewById(R.id.webview);
        // True means the app's client took the link over instead of letting the WebView load it.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void eachEntryOpensItsPage() throws Exception {
        Activity help = openFromDrawer(R.id.nav_faq);
        clickRow(help, "FAQ");
        assertEquals(ASSETS + "faq.html", shownUrl(help));
        // Help pages load into the same screen as the list, and back returns to the list so the
        // next row can be clicked.
        help.onBackPressed();
        Host.settle();
        clickRow(help, "Captions");
        assertEquals(ASSETS + "captions.html", shownUrl(help));

        Activity legal = openFromDrawer(R.id.nav_legal);
        String[][] pages = {{"Site notice", "site_notice.html"}, {"Terms of use", "terms.html"}, {"Privacy policy", "privacy_policy.html"}};
        for (String[] page : pages) {
            clickRow(legal, page[0]);
            assertEquals(ASSETS + page[1], shownUrl(legal));
            legal.onBackPressed();
            Host.settle();
        }

        // The settings' privacy entry opens the privacy policy directly, with its opt-out.
        ((NavigationView) dashboard.findViewById(R.id.mainNavigation)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Activity settings = Host.follow(dashboard);
        clickRow(settings, "Privacy policy");
        Activity privacy = Host.follow(settings);
        assertEquals(ASSETS + "privacy_policy.html", shownUrl(privacy));
        // On this route the privacy policy opens as its own screen, and that screen carries the
        // opt-out switch.
        assertNotNull(privacy.findViewById(R.id.switch_opt_out));
    }

    @Test
    public void linksBetweenPagesRouteToTheirScreenAndAnchor() throws Exception {
        Activity help = openFromDrawer(R.id.nav_faq);
        clickRow(help, "FAQ");
        assertTrue(clickLink(help, ASSETS + "captions.html#grade-colours"));
        Activity captions = Host.follow(help);
        assertTrue(captions instanceof FAQCaptionsActivity);
        // The captions screen loads its page without the link's anchor, while the legal pages
        // below keep it.
        assertEquals(ASSETS + "captions.html", shownUrl(captions));

        // Legal pages open at the link's anchor.
        assertTrue(clickLink(captions, ASSETS + "site_notice.html#contact"));
        Activity siteNotice = Host.follow(captions);
        assertTrue(siteNotice instanceof LegalInformationActivity);
        assertEquals(ASSETS + "site_notice.html#contact", shownUrl(siteNotice));

        assertTrue(clickLink(siteNotice, ASSETS + "privacy_policy.html"));
        Activity privacy = Host.follow(siteNotice);
        assertEquals(ASSETS + "privacy_policy.html", shownUrl(privacy));
        assertTrue(clickLink(privacy, ASSETS + "terms.html#liability"));
        assertEquals(ASSETS + "terms.html#liability", shownUrl(Host.follow(privacy)));

        // A link out of the app goes to the browser.
        assertTrue(clickLink(privacy, "https://example.org/"));
        // A link outside the assets is handed to the system as a view intent for that URL.
        Intent browser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
    }

    @Test
    public void optOutSwitchTurnsTheTrackerOffAndOn() throws Exception {
        IOLSession tracker = IOLSession.getSessionForType(IOLSessionType.SZM);
        Activity legal = openFromDrawer(R.id.nav_legal);
        clickRow(legal, "Privacy policy");
        WebView page = legal.findViewById(R.id.webview);
        Switch optOut = legal.findViewById(R.id.switch_opt_out);
        // The switch stays hidden until the page reports that it finished loading, which the next
        // line fakes through the client.
        assertEquals(View.GONE, optOut.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, ASSETS + "privacy_policy.html");
        assertEquals(View.VISIBLE, optOut.getVisibility());
        // Unchecked means reach measurement is still active.
        assertFalse(optOut.isChecked());

        // Events logged so far; while opted out, opening another page must not raise this count.
        int events = tracker.getLoggedEvents().size();
        optOut.performClick();
        assertFalse(AppSettingsManager.isReachMeasurementActivated(legal));
        legal.onBackPressed();
        Host.settle();
        clickRow(legal, "Terms of use");
        assertEquals(ASSETS + "terms.html", shownUrl(legal));
        assertEquals(events, tracker.getLoggedEvents().size());

        // Opting in again: the next screen is counted.
        legal.onBackPressed();
        Host.settle();
        clickRow(legal, "Privacy policy");
        // Looked up again once the privacy page is reopened, where it shows checked because the
        // opt-out was stored.
        optOut = legal.findViewById(R.id.switch_opt_out);
        assertTrue(optOut.isChecked());
        optOut.performClick();
        assertTrue(AppSettingsManager.isReachMeasurementActivated(legal));
        legal.onBackPressed();
        Host.settle();
        clickRow(legal, "Site notice");
        // After opting in, opening the site notice logs at least one new event.
        assertTrue(tracker.getLoggedEvents().size() > events);
    }
}
