package gardetra.kajita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import host.NativeSide;

/** Starts MainActivity as Android does (create, start, resume) before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected ActivityController<MainActivity> app;
    protected MainActivity activity;

    @Before
    public void startApp() {
        NativeSide.calls.clear();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the newest dialog; AlertUtils runs its callback on the main looper. */
    protected static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Checks that the app opened url with ACTION_VIEW. */
    protected void assertOpened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
