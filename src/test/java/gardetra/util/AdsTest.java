/*
 * Tests AdUtils's native-facing calls on a running MainActivity with a 1080x1920 device screen.
 * Registering lays a hidden banner band at the bottom of the game and an interstitial that loads
 * again after it closes. A reward movie reports its incentive and close to NativeSide, or reports
 * failure and close when play fails. The checks read Robolectric's captured log and
 * NativeSide.calls.
 */
package gardetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

import gardetra.kajita.R;
import gardetra.kajita.RunningApp;
import host.NativeSide;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsTest extends RunningApp {

    /**
     * Joins every log message of one tag with newlines, in the order they were logged.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * True once both the impression record and the finished record have been logged under the
     * adfurikun tag.
     */
    private static boolean recorded() {
        String log = logs("adfurikun");
        return log.contains("recImpression YOUR_ADFURIKUN_APP_ID ") && log.contains("recFinished YOUR_ADFURIKUN_APP_ID ");
    }

    @Test
    public void registerLaysTheHiddenBannerAndTheInterstitialShows() {
        assertTrue(AdUtils.Native_AdRegister());
        idle();
        ViewGroup band = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ad_root)).getChildAt(0);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) band.getLayoutParams();
        // 1080×1920 device: game band y 1036–1136 is device y 1750–1920.
        assertEquals(List.of(0, 1750, 1080, 170), List.of(at.leftMargin, at.topMargin, at.width, at.height));
        View banner = band.getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        AdUtils.Native_AdInterstitialShow();
        idle();
        // loaded, shown, and after the close the next one loads
        assertEquals("YOUR_ADMOB_INTERSTITIAL_UNIT_ID loaded\nYOUR_ADMOB_INTERSTITIAL_UNIT_ID shown\nYOUR_ADMOB_INTERSTITIAL_UNIT_ID loaded",
                logs("Ads").replace("YOUR_ADMOB_BANNER_UNIT_ID loaded\n", ""));
    }

    @Test
    public void rewardPlaysThenClosesOrFails() throws InterruptedException {
        AdUtils.Native_AdRegister();
        // The reward movie is not ready until the load posted to the main looper has run.
        assertFalse(AdUtils.Native_AdCanGetInsentive());
        idle();
        assertTrue(AdUtils.Native_AdCanGetInsentive());

        AdUtils.Native_AdInsentiveShow();
        idle();
        assertTrue(AdUtils.Native_AdMovieIsPlaying());
        // Running the delayed UI tasks plays the movie to its end, so the incentive and close
        // callbacks fire.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertFalse(AdUtils.Native_AdMovieIsPlaying());
        assertEquals(List.of("incentiveCallbackJni(1)", "closedCallbackJni(true)"), NativeSide.calls);
        // Polls up to 500 times at 10 ms, about five seconds in all, before the final check.
        for (int i = 0; i < 500 && !recorded(); i++) {
            Thread.sleep(10); // the worker's records run on their own threads
        }
        assertTrue(recorded());

        NativeSide.calls.clear();
        // Makes the next play fail, so the native side hears the failure and then a close with
        // false.
        AdfurikunMovieReward.failNextPlay();
        AdUtils.Native_AdInsentiveShow();
        idle();
        assertEquals(List.of("failedCallbackJni()", "closedCallbackJni(false)"), NativeSide.calls);
    }
}
