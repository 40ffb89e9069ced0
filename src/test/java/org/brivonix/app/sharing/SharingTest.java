/*
 * Robolectric tests of sharing and backup flows: sharing a handbook group as a link, building a
 * study transcript PDF, the user-info camera path, and restoring stored data by email and
 * password. Each test drives real activities through Robolectric controllers and shadows. The
 * local helpers open, share, restoreScreen and confirmPassword bundle repeated steps. The AppSteps
 * helpers next, started and until move between screens and wait on asynchronous callbacks. Every
 * test starts after Host.startServer and Host.clearStore, and the restore test clears the store
 * again partway through to act as a new device.
 */
package org.brivonix.app.sharing;

import static org.brivonix.app.settings.AppSteps.app;
import static org.brivonix.app.settings.AppSteps.next;
import static org.brivonix.app.settings.AppSteps.started;
import static org.brivonix.app.settings.AppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.brivonix.app.CalendarHost;
import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.settings.AppSteps;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.intro.LaunchActivity;
import org.brivonix.app.ui.activities.sharing.ShareHandbookActivity;
import org.brivonix.app.ui.activities.sharing.StudyTranscriptActivity;
import org.brivonix.app.ui.activities.sharing.UserInfoTranscriptActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * Runs before every test, so no group survives from an earlier test; tests that need one call
     * Host.download themselves.
     */
    @Before
    public void setUp() {
        Host.startServer();
        Host.clearStore();
    }

    /** The screen as the right drawer's entry opens it for the group. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, HandbookGroup group) {
        // The extra carries only the group's local id, under the key from
        // R.string.intent_key_model_localid, so the group must already be stored before the screen
        // is built.
        Intent intent = new Intent(app(), screen).putExtra(app().getString(R.string.intent_key_model_localid), group.getLocalId());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // ready for menu clicks and view lookups.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps the share action and returns the link handed to the share sheet. */
    private static String share(Activity screen) throws InterruptedException {
        // The shadow calls the activity's menu-item handling directly, so no toolbar has to be
        // drawn or tapped.
        shadowOf(screen).clickMenuItem(R.id.item_share_handbook);
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as EXTRA_INTENT, and its EXTRA_TEXT
        // holds the link.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareGivesLinkWithShareIdAndUnchangedGroupTheCachedOne() throws Exception {
        HandbookGroup group = Host.download(5004);
        Activity screen = open(ShareHandbookActivity.class, group).get();

        String link = share(screen);
        // The share id is everything after the last slash: for a link ending in "/abc" it is
        // "abc". With no slash, lastIndexOf gives -1 and the whole link is taken.
        String shareId = link.substring(link.lastIndexOf('/') + 1);
        // Rebuilding the link from the resource format with the extracted id checks the whole
        // link, not just its last part.
        assertEquals(app().getString(R.string.handbook_share_address, shareId), link);
        AtomicReference<String> sharedName = new AtomicReference<>();
        // The callback stores either the name or the error's enum name. A failure therefore still
        // ends the wait below and shows up as a mismatch instead of a hang.
        new HandbookGroupService(app()).getMetaDataForSharedHandbook(shareId,
                (name, message, university, course, degree, error) -> sharedName.set(error == null ? name : error.name()));
        // The metadata arrives through a callback, so the test polls until one of the two values
        // is set.
        until(() -> sharedName.get() != null);
        assertEquals(group.getStoredTitle(), sharedName.get());

        // A second share must return the identical link, so the share id made the first time is
        // kept and reused.
        assertEquals(link, share(screen));
    }

    @Test
    public void transcriptPdfHoldsGradedAndChosenPlannedModules() throws Exception {
        HandbookGroup group = Host.download(5004);
        // Gives the module Acc a passed grade of 1.7, so the transcript has at least one graded
        // module.
        AppSteps.passWithGrade(group, "Acc", "1.7");
        ActivityController<StudyTranscriptActivity> controller = open(StudyTranscriptActivity.class, group);
        StudyTranscriptActivity screen = controller.get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.container);

        // Opening user info starts another activity. The transcript's controller is paused and
        // stopped, as the system does when a new screen covers it.
        fragment.findPreference(screen.getString(R.string.pref_key_user_info)).performClick();
        controller.pause().stop();
        Activity userInfo = next(screen);
        ((EditText) userInfo.findViewById(R.id.userNameText)).setText("Ben Example");
        // Finishing user info and restarting the transcript mimics a return with back, so the
        // transcript goes through the same lifecycle calls as on a real return.
        userInfo.finish();
        controller.restart().start().resume();

        fragment.findPreference(screen.getString(R.string.pref_key_selected_modules)).performClick();
        controller.pause().stop();
        // The request intent is taken before next moves on to the selection screen, because
        // receiveResult below needs this exact request to deliver the result.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity selection = next(screen);
        // get() throws if no visible title reads Microeconomics, so a missing module fails here.
        View row = AppSteps.texts(selection.findViewById(R.id.moduleSelectionView), R.id.text_module_title).stream()
                .filter(title -> title.getText().toString().equals("Microeconomics")).findFirst().get();
        // Climbs from the title text to the RecyclerView's direct child, so the click lands on the
        // whole row item.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        selection.finish();
        // Passes the selection's result code and data back to the transcript, as the system
        // delivers an activity result.
        shadowOf(screen).receiveResult(request, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        controller.restart().start().resume();

        screen.findViewById(R.id.create_button).performClick();
        Intent viewer = started(screen);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The PDF is read from the app's files directory under the configured asset name, where
        // the create step is expected to write it.
        File pdf = new File(screen.getFilesDir(), screen.getString(R.string.asset_pdf_study_transcript_name));
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF can be searched for
        // plain ASCII text without decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        // Ben Example comes from user info and Accounting from the graded Acc module. Marketing
        // must also appear, although this test neither grades nor selects it.
        for (String shown : new String[]{"Ben Example", "Accounting", "Marketing"}) {
            assertTrue(shown, text.contains(shown));
        }
        // Microeconomics was clicked in the selection and must be absent, so that click removes it
        // from the chosen modules.
        assertFalse(text.contains("Microeconomics"));
    }

    @Test
    public void cameraReturningNoPictureKeepsTheUserInfoScreen() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE in Robolectric's package manager, so the
        // camera intent resolves instead of finding no handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity userInfo = Robolectric.buildActivity(UserInfoTranscriptActivity.class).setup().get();

        userInfo.findViewById(R.id.selectedUserImage).performClick();
        // The cast expects the framework android.app.AlertDialog, not an AndroidX dialog.
        ListView options = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, 1, 1); // take a picture
        Intent request = shadowOf(userInfo).peekNextStartedActivityForResult().intent;
        // An OK result with an empty intent carries neither image data nor a URI.
        shadowOf(userInfo).receiveResult(request, Activity.RESULT_OK, new Intent());

        // The screen must stay open, and no image name may be saved.
        assertFalse(userInfo.isFinishing());
        assertNull(new UserService(app()).getUserImageName());
    }

    /** From the start: the welcome screen's restore button. */
    private static Activity restoreScreen() throws Exception {
        // With an empty store, the launch screen is expected to start the welcome screen, which
        // next then builds.
        Activity welcome = next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        welcome.findViewById(R.id.button_welcome_load_backup).performClick();
        return next(welcome);
    }

    private static void confirmPassword(Activity restore, String password) {
        ((EditText) restore.findViewById(R.id.edit_text_load_backup_password)).setText(password);
        // Sets the password text first, because the confirm click reads the field.
        restore.findViewById(R.id.button_load_backup_confirm_password).performClick();
    }

    @Test
    public void restoreWithRightPasswordBringsGroupsBackAndWrongOneIsRefused() throws Exception {
        CalendarHost.register();
        Host.download(5002);
        // nanoTime makes the email differ on every run, so earlier runs against the same server
        // cannot collide with it.
        String email = "ben" + System.nanoTime() + "@example.org";
        AtomicReference<Object> saved = new AtomicReference<>();
        // String.valueOf turns a null error into the string "null", so success also sets a
        // non-null value and ends the wait.
        new UserService(app()).setUserEmail(email, error -> saved.set(String.valueOf(error)));
        until(() -> saved.get() != null);
        assertEquals("null", saved.get());
        // A new phone: nothing of the user is stored on it.
        Host.clearStore();
        // Default preferences are wiped as well, so nothing saved by setUserEmail stays on the
        // "new phone".
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
        Activity restore = restoreScreen();
        ((EditText) restore.findViewById(R.id.editText_request_password_email)).setText(email);
        restore.findViewById(R.id.button_request_password).performClick();
        // The password field appears only after the request step, so waiting for it confirms the
        // email was accepted.
        until(() -> restore.findViewById(R.id.edit_text_load_backup_password) != null);

        confirmPassword(restore, "not-the-password");
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app().getString(R.string.general_error_message_password_incorrect),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A refused password must leave the store empty.
        assertTrue(new HandbookGroupService(app()).getAll().isEmpty());

        // AppServer.backupPassword supplies the password that belongs to this email's backup.
        confirmPassword(restore, AppServer.backupPassword(email));
        assertEquals(DashboardActivity.class, next(restore).getClass());
        // The restored group is the one Host.download(5002) stored before the wipe.
        assertEquals("Computer Science M.Sc.", new HandbookGroupService(app()).getAll().get(0).getStoredTitle());
        assertEquals(email, new UserService(app()).getUserEmail());
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        Activity restore = restoreScreen();
        EditText email = restore.findViewById(R.id.editText_request_password_email);
        View send = restore.findViewById(R.id.button_request_password);

        // Text made only of spaces counts as empty, so the send button stays disabled.
        email.setText("   ");
        assertFalse(send.isEnabled());
        email.setText("ben@example.org");
        assertTrue(send.isEnabled());
        email.setText("");
        assertFalse(send.isEnabled());
        // No screen may have been started at any point during the edits.
        assertNull(shadowOf(restore).getNextStartedActivity());
    }
}
