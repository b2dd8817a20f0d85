/*
 * Robolectric tests of MainActivity after RunningApp has created, started and resumed a fresh one
 * for each test. They cover the view tree with the ad overlay above the game view, which key
 * events are swallowed, the clearing of notifications on restart, the keeping of new intents, the
 * conversion between game and device coordinates, and the starting of a background service.
 */
package gardetra.kajita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MainActivityTest extends RunningApp {

    /**
     * A minimal service with no binder, used only as the class that StartBackgroundProc names in
     * its Intent.
     */
    public static class Proc extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void startLaysTheAdOverlayOverTheGameView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view holds exactly the game's FrameLayout first and the ad root second, so
        // the overlay is drawn over the game.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        View adRoot = activity.findViewById(R.id.ad_root);
        assertTrue(adRoot instanceof RelativeLayout);
        assertSame(adRoot, content.getChildAt(1));
    }

    @Test
    public void onlyTheUpEventsOfBackAndHomeAreSwallowed() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // A back press leaves the activity running instead of finishing it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theNewestIntentIsKeptAndNotificationsAreClearedOnEachStart() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification.Builder(activity, "game").build());
        assertEquals(1, shadowOf(manager).size());

        // A full stop and restart runs onStart again, which cancels the notification posted above.
        app.pause().stop().restart().resume();
        assertEquals(0, shadowOf(manager).size());

        Intent intent = new Intent("open").putExtra("from", "notice");
        app.newIntent(intent);
        assertSame(intent, activity.getIntent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void gameCoordinatesConvertToTheDevice() {
        assertEquals(1080, MainActivity.GetDeviceScreenWidth());
        assertEquals(1920, MainActivity.GetDeviceScreenHeight());
        // On the xxhdpi 360x640dp screen the device is 1080x1920 pixels, and the game is 640x1136,
        // so X scales by 1080/640 = 1.6875 and back by 640/1080.
        assertEquals(1.6875f, MainActivity.GetGameToDeviceCoefX(), 1e-6f);
        assertEquals(640f / 1080, MainActivity.GetDeviceToGameCoefX(), 1e-6f);
        assertEquals(1136f / 1920, MainActivity.GetDeviceToGameCoefY(), 1e-6f);

        assertEquals(new Point(540, 960), MainActivity.GetDevicePosFromGamePos(new Point(320, 568)));
        // 108 * 640 / 1080 = 64, and 192 * 1136 / 1920 = 113.6, which is truncated to 113.
        assertEquals(new Point(64, 113), MainActivity.GetGamePosFromDevicePos(new Point(108, 192)));
        // Each edge is truncated on its own: 1036 * 1920 / 1136 = 1750.98 becomes 1750.
        assertEquals(new Rect(0, 1750, 1080, 1920),
                MainActivity.GetDeviceRectFromGameRect(new Rect(0, 1036, 640, 1136)));
        assertEquals(new Rect(0, 568, 320, 1136),
                MainActivity.GetGameRectFromDeviceRect(new Rect(0, 960, 540, 1920)));
    }

    @Test
    public void startBackgroundProcStartsTheService() {
        MainActivity.StartBackgroundProc(Proc.class);
        // Robolectric records started services instead of running them, so the test checks the
        // component of the recorded Intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(Proc.class.getName(), started.getComponent().getClassName());
    }
}
