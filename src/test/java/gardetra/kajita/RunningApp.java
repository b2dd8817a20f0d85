package gardetra.kajita;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import host.NativeSide;

/** Starts MainActivity as Android does (create, start, resume) before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected MainActivity activity;

    @Before
    public void startApp() {
        NativeSide.calls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
