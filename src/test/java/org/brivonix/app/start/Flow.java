package org.brivonix.app.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the tests take through the app's screens, as a user (or the system) takes them. */
final class Flow {

    private Flow() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the server's answers may take a while. */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Host.settle();
        }
    }

    /** Creates, starts and resumes the screen of the intent, and lets it settle. */
    static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        Host.settle();
        return screen;
    }

    static ActivityController<? extends Activity> show(Class<? extends Activity> type) throws Exception {
        return show(new Intent(app(), type));
    }

    /** The intent of the next screen started (from an activity or, with null, from the app), waited for. */
    static Intent nextIntent(Activity from) throws InterruptedException {
        Supplier<Intent> next = from == null ? () -> shadowOf(app()).getNextStartedActivity()
                : () -> shadowOf(from).getNextStartedActivity();
        Intent[] intent = new Intent[1];
        settleUntil(() -> (intent[0] = next.get()) != null);
        assertNotNull("no screen was started", intent[0]);
        return intent[0];
    }

    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        return show(nextIntent(from));
    }

    /** Taps the search result row with the given title. */
    static void tapResult(Activity screen, String title) throws InterruptedException {
        RecyclerView results = screen.findViewById(R.id.recycler_view_search_results);
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.text_view_title)).getText())) {
                row.findViewById(R.id.view_search_result).performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no result " + title + " in " + texts(results, R.id.text_view_title));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views with the given id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
