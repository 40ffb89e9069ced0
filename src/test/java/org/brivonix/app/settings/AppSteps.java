package org.brivonix.app.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.business_logic_layer.GradeService;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the settings and sharing tests: the user's data as the app makes it, screens and their dialogs. */
public final class AppSteps {

    private AppSteps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Settles the main looper until the condition holds (a first answer can outlast one settle). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Host.settle();
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** Grades the module with the short title and marks it passed, as the grade screen does. */
    public static void passWithGrade(HandbookGroup group, String shortTitle, String grade) {
        ModuleService modules = new ModuleService(app());
        for (Module module : modules.getAll()) {
            if (shortTitle.equals(module.getShortTitle()) && module.getHandbookGroup().getLocalId().equals(group.getLocalId())) {
                new GradeService(app()).create(module, 1f, grade, "", module.getGradeSystem());
                modules.executeTransaction(realm -> module.setStatus(Status.PASSED));
            }
        }
    }

    /** The non-empty texts of the text views with the id under the view. */
    public static List<TextView> texts(View view, int id) {
        List<TextView> found = new ArrayList<>();
        if (view.getId() == id && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** The next activity the given one starts, waited for. */
    public static Intent started(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = started[0] != null ? started[0] : shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the next activity the given one starts. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Host.settle();
        return next;
    }

    private static AlertDialog dialog(PreferenceFragmentCompat fragment) throws InterruptedException {
        Host.settle();
        DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        assertNotNull("no preference dialog", dialog);
        return (AlertDialog) dialog.getDialog();
    }

    /** Opens the list preference's dialog and taps the entry of the value. */
    public static void choose(PreferenceFragmentCompat fragment, ListPreference preference, String value) throws InterruptedException {
        preference.performClick();
        int index = Arrays.asList(preference.getEntryValues()).indexOf(value);
        dialog(fragment).getListView().performItemClick(null, index, index);
        Host.settle();
    }

    /** Opens the text preference's dialog, types the text and confirms. */
    public static void type(PreferenceFragmentCompat fragment, EditTextPreference preference, String text) throws InterruptedException {
        preference.performClick();
        AlertDialog dialog = dialog(fragment);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** The user as the server stand-in keeps it: an update with no fields answers the whole user. */
    public static JsonObject serverUser() {
        try {
            URL url = new URL(app().getString(R.string.base_address) + "users/" + UserAccessService.INSTANCE.getUserID(app()));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
