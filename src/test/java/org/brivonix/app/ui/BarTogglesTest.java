package org.brivonix.app.ui;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.brivonix.app.Host;
import org.brivonix.app.R;
import org.brivonix.app.ui.activities.handbooks.DashboardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The dashboard bar's calendar toggle, drawn. Real drawing needs its own sandbox, where
 * the server stand-in of the other tests can't listen again: this one needs no handbook.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarTogglesTest {

    /** The colours the window shows at the middle of the view and just left of it. */
    private static int[] shown(View view) {
        View window = view.getRootView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int middle = at[1] + view.getHeight() / 2;
        return new int[] {picture.getPixel(at[0] + view.getWidth() / 2, middle), picture.getPixel(at[0] - 2, middle)};
    }

    @Test
    public void theCalendarToggleShowsOnTheBarInBothStates() throws Exception {
        Host.clearStore();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View toggle = dashboard.findViewById(R.id.imageToogle);
        int[] off = shown(toggle.findViewById(R.id.image));
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] on = shown(toggle.findViewById(R.id.image));
        assertNotEquals("off shows", off[1], off[0]);
        assertNotEquals("on shows", on[1], on[0]);
        assertNotEquals("the states differ", off[0], on[0]);
    }
}
