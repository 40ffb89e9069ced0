package org.brivonix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.business_logic_layer.UserService;
import org.brivonix.app.ui.activities.intro.LaunchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start: with -Dstart.program=ID, first the handbook of that program as an
 * earlier use of the app left it; then it launches LaunchActivity, follows the activities it starts, lets
 * the main looper settle, prints the activity shown and writes a picture of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        CalendarHost.register();
        String program = System.getProperty("start.program", "");
        if (!program.isEmpty()) {
            // An earlier use of the app: the handbook of this program downloaded, as the search's
            // download screen does it.
            Context context = RuntimeEnvironment.getApplication();
            new UserService(context).createUser(error -> new HandbookGroupService(context)
                    .createHandbookGroupFromProgramID(Integer.parseInt(program), (group, failure) -> { }));
            Host.settle();
        }
        Activity shown = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
            Host.settle();
        }
        System.out.println("Shown: " + shown.getClass().getName());

        View window = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + picture.getAbsolutePath());
    }
}
