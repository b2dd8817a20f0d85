/*
 * Tests the small Android helpers: toasts from text and resources, the installed-app check, time
 * and random helpers, and saving and reading PNG files. It also covers the web page intent and
 * alert dialogs whose buttons report an index to the native side. The remaining checks are the
 * busy indicator and saved values kept apart by file name.
 */
package gardetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import gardetra.kajita.R;
import gardetra.kajita.RunningApp;
import host.NativeSide;

public class UtilsTest extends RunningApp {

    @Test
    public void toastsShowTextAndResources() {
        ActivityUtils.ShowToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        ActivityUtils.ShowToast(activity, R.string.twitter_consumer_key);
        assertEquals(activity.getString(R.string.twitter_consumer_key), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedAppsTimeAndRandomHelpers() {
        assertTrue(ActivityUtils.IsApplicationInstalled(activity, activity.getPackageName()));
        assertFalse(ActivityUtils.IsApplicationInstalled(activity, "no.such.app"));

        long now = ActivityUtils.GetNowMsec();
        // Seconds equal milliseconds divided by 1000 within 1, allowing for a second boundary
        // between the two reads.
        assertEquals(now / 1000, ActivityUtils.GetNowSec(), 1);
        // -90 seconds gives now minus 90000 ms, within one second.
        assertEquals(now - 90000, ActivityUtils.GetTimeInMillisSinceNow(-90), 1000);

        ActivityUtils utils = new ActivityUtils(activity);
        // Slots 0 to 7 let a result just outside 1..6 at either end show up as true.
        boolean[] seen = new boolean[8];
        for (int i = 0; i < 500; i++) {
            seen[utils.GetIntRand(1, 6)] = true;
            float f = utils.GetFRand(2f, 3f);
            // GetFRand includes its lower bound and excludes its upper bound.
            assertTrue(f >= 2f && f < 3f);
        }
        // After 500 draws every value 1 to 6 has appeared and neither 0 nor 7 has, so both integer
        // bounds are inclusive.
        assertEquals("[false, true, true, true, true, true, true, false]", Arrays.toString(seen));
    }

    @Test
    public void bitmapsAreReadFromTheDefaultFolderAndSavedAsPng() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        File saved = ActivityUtils.SavePngImageInAssetsToFileExternal(activity, bitmap, "shot.png");
        // The file is saved in the default directory under the given name.
        assertEquals(new File(ActivityUtils.GetDefaultDirectory(activity), "shot.png"), saved);
        assertTrue(saved.length() > 0);

        Bitmap read = ActivityUtils.GetBitmapFromFile(activity, "shot.png");
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        // A saved file is not an asset, so the assets check is false.
        assertFalse(ActivityUtils.IsBitmapFileExistsInAssets(activity, "shot.png"));
        // A name with no such file gives a bare relative File of that name.
        assertEquals(new File("missing.png"), ActivityUtils.GetFileFromBitmapFileName(activity, "missing.png"));
    }

    @Test
    public void openWebPageSendsActionView() {
        WebViewUtils.Native_OpenWebPage("https://example.com/news");
        assertOpened("https://example.com/news");
    }

    @Test
    public void alertButtonsAnswerTheNativeSide() {
        // With one button, positive reports 0. With two, positive ("Yes") reports 1 and negative
        // ("No") reports 0. With three, neutral ("Later") reports 2.
        AlertUtils.Native_AlertView("t", "m", "OK");
        click(AlertDialog.BUTTON_POSITIVE);
        AlertUtils.Native_AlertView("t", "m", "No", "Yes");
        // A two-button alert cannot be cancelled, so it has to be answered with a button.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        click(AlertDialog.BUTTON_POSITIVE);
        AlertUtils.Native_AlertView("t", "m", "No", "Yes");
        click(AlertDialog.BUTTON_NEGATIVE);
        AlertUtils.Native_AlertView("t", "m", "No", "Yes", "Later");
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("alertCallbackJni(0)", "alertCallbackJni(1)", "alertCallbackJni(0)",
                "alertCallbackJni(2)"), NativeSide.calls);
    }

    @Test
    public void alertsShownBackToBackKeepTheirOwnTextAndAnswers() throws InterruptedException {
        // Both alerts are requested from a non-main thread, back to back, before the main looper
        // runs.
        Thread game = new Thread(() -> {
            AlertUtils.Native_AlertView("first", "m", "OK");
            AlertUtils.Native_AlertView("second", "m", "No", "Yes");
        });
        game.start();
        game.join();
        idle();
        AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("first", shadowOf(first).getTitle());
        // Clicking the first dialog's OK records 0, its own one-button answer, so the second alert
        // did not take over its text or callback.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("alertCallbackJni(0)"), NativeSide.calls);
    }

    @Test
    public void theUrlAlertOpensItsUrlOnlyOnYes() {
        // The negative button starts no activity; only the positive one opens the URL.
        AlertUtils.ShowAlertViewWithUrlJump("t", "m", "Open", "Close", "https://example.com/a");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertUtils.ShowAlertViewWithUrlJump("t", "m", "Open", "Close", "https://example.com/a");
        click(AlertDialog.BUTTON_POSITIVE);
        assertOpened("https://example.com/a");
    }

    @Test
    public void theIndicatorIsShownAndHidden() {
        AlertUtils.Native_ShowIndicator("posting");
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        // shown again before the hide: the hide leaves none on screen
        AlertUtils.Native_ShowIndicator("posting");
        AlertUtils.Native_HideIndicator();
        assertFalse(indicator.isShowing());
        // The newest dialog, from the second show, is hidden as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedValuesKeepTheirOwnFiles() {
        // The static calls use a default file. A SaveUtils named TwitterOAuthActivity uses another
        // one, so notice-7 is not seen there.
        assertFalse(SaveUtils.LoadBoolean("notice-7", false));
        SaveUtils.SaveBoolean("notice-7", true);
        SaveUtils twitter = new SaveUtils(activity, "TwitterOAuthActivity");
        assertNull(twitter.loadString("notice-7", null));
        twitter.saveString("token", "abc");

        // A new default instance still reads back the value saved before it.
        new SaveUtils(activity);
        assertTrue(SaveUtils.LoadBoolean("notice-7", false));
        SaveUtils again = new SaveUtils(activity, "TwitterOAuthActivity");
        assertEquals("abc", again.loadString("token", null));
        again.delete("token");
        // A delete through one instance shows in another with the same name, so the default "none"
        // comes back.
        assertEquals("none", twitter.loadString("token", "none"));
    }
}
