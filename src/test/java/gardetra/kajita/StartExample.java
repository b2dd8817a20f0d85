/*
 * A single test that prints instead of asserting. It binds the billing service, runs the
 * activity's startup, walks the content view depth-first with one line per view, and then tears
 * the activity down.
 */
package gardetra.kajita;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.PlayBillingService;

/**
 * Starts the app as Android would, with Play's billing stand-in bound, prints what is on screen,
 * then pauses, stops and destroys it. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // Bound before setup so that it is in place when setup runs the activity's create, start
        // and resume.
        PlayBillingService.bind();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("MainActivity on a " + MainActivity.GetDeviceScreenWidth() + "x"
                + MainActivity.GetDeviceScreenHeight() + " screen:");
        print(app.get().findViewById(android.R.id.content), "  ");
        app.pause().stop().destroy();
        System.out.println("MainActivity destroyed");
    }

    private static void print(View view, String indent) {
        // A view without an ID prints no name; any other view prints its resource entry name, for
        // example " @id/ad_root".
        String id = view.getId() == View.NO_ID ? "" : " @id/" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
