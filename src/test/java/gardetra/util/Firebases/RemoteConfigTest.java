/*
 * Tests the remote config helpers with values read from a key=value file named by the
 * firebase.remoteconfig.file system property. Before a load the getters return the caller's
 * defaults. After a load they return the parsed values, or Firebase's own defaults for missing
 * keys. The launch notice built from the _NOTICE_ keys opens its URL from the positive button and
 * is not shown a second time.
 */
package gardetra.util.Firebases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import gardetra.kajita.RunningApp;

public class RemoteConfigTest extends RunningApp {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one key=value pair per line to a new temporary file, points the property at it and
     * runs the init. The property stays set in the JVM until it is cleared, which is why the other
     * test clears it first.
     */
    private void load(String... lines) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        RemoteConfigUtils.Native_InitPronounce();
        idle();
    }

    @Test
    public void theGettersGiveTheServersValuesOnceLoaded() throws IOException {
        // With no file named, nothing loads, so the defaults 7 and "x" come back.
        System.clearProperty("firebase.remoteconfig.file");
        RemoteConfigUtils.Native_InitPronounce();
        idle();
        assertFalse(RemoteConfigUtils.Native_HasPronounceLoaded());
        assertEquals(7, RemoteConfigUtils.Native_GetIntPronounce("big", 7));
        assertEquals("x", RemoteConfigUtils.Native_GetStringPronounce("name", "x"));

        load("big=2147483648", "rate=0.5", "on=yes", "name=gardetra");
        assertTrue(RemoteConfigUtils.Native_HasPronounceLoaded());
        // 2147483648 is one past Integer.MAX_VALUE. It comes back as Integer.MIN_VALUE, its low 32
        // bits, not as the default 7.
        assertEquals(Integer.MIN_VALUE, RemoteConfigUtils.Native_GetIntPronounce("big", 7));
        assertEquals(0.5, RemoteConfigUtils.Native_GetFloatPronounce("rate", 1f), 0);
        // "yes" reads as true.
        assertTrue(RemoteConfigUtils.Native_GetBoolPronounce("on", false));
        assertEquals("gardetra", RemoteConfigUtils.Native_GetStringPronounce("name", "x"));
        // once loaded, a missing key gives Firebase's default, not the caller's
        assertEquals(0, RemoteConfigUtils.Native_GetIntPronounce("missing", 7));
        assertEquals(0, RemoteConfigUtils.Native_GetDoublePronounce("missing", 7), 0);
    }

    @Test
    public void theLaunchNoticeShowsOnceAndOpensItsUrl() throws IOException {
        load("_NOTICE_ID=n1", "_NOTICE_TITLE=News", "_NOTICE_MESSAGE=New stage", "_NOTICE_YES=Open",
                "_NOTICE_NO=Later", "_NOTICE_URL=https://example.com/news");
        RemoteConfigUtils.Native_ShowPronounceLaunchAlertView(true);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        assertOpened("https://example.com/news");

        // Asking again for the same notice id shows no new dialog: the latest dialog is still the
        // first one.
        RemoteConfigUtils.Native_ShowPronounceLaunchAlertView(true);
        idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
