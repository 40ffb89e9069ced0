package org.brivonix.app.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.time.Duration;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: a handbook downloaded from the server stand-in, the app's screens and their views. */
public final class Screens {

    private Screens() {
    }

    public static Module module(String title) {
        return Realm.getDefaultInstance().where(Module.class).equalTo("title", title).findFirst();
    }

    public static DashboardActivity dashboard() throws InterruptedException {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        // Lets the closing animation the dashboard starts on resume pass, as a user would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return dashboard;
    }

    /** Opens a module's details with the intent the dashboard sends for its tile in the module's first term. */
    public static ModuleDetailActivity details(Module module) throws InterruptedException {
        return detailsController(module).get();
    }

    /** Opens a module's details as details does, keeping the controller to leave and turn the screen. */
    public static ActivityController<ModuleDetailActivity> detailsController(Module module) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleDetailActivity.class)
                .putExtra("KEY_MODULE_LOCAL_ID", module.getLocalId())
                .putExtra("KEY_TERM_LOCAL_ID", module.getTerms().get(0).getLocalId());
        ActivityController<ModuleDetailActivity> controller = Robolectric.buildActivity(ModuleDetailActivity.class, intent).setup();
        Host.settle();
        return controller;
    }

    /** Starts the activity the given one started last, with its intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T started = Robolectric.buildActivity(type, next).setup().get();
        Host.settle();
        return started;
    }

    /** The first visible view showing the text, under root. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) that shows the text. */
    public static View row(View root, String text) {
        View view = text(root, text);
        if (view == null) throw new AssertionError("no row showing " + text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Clicks the list row that shows the text. */
    public static void clickRow(View root, String text) {
        row(root, text).performClick();
        // The screens open when the tile's expanding animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.module_content);
    }

    /** The row of a preference on a preference screen. */
    public static View preferenceRow(PreferenceFragmentCompat fragment, int keyRes) {
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroupAdapter) list.getAdapter())
                .getPreferenceAdapterPosition(fragment.getString(keyRes));
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void clickPreference(PreferenceFragmentCompat fragment, int keyRes) throws InterruptedException {
        preferenceRow(fragment, keyRes).performClick();
        Host.settle();
        // Lets the screen change's animation end, as a user would before typing on the new screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static CharSequence summary(PreferenceFragmentCompat fragment, int keyRes) {
        return fragment.findPreference(fragment.getString(keyRes)).getSummary();
    }
}
