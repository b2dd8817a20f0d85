/*
 * Hosts the game inside a Cocos2d-x activity and connects it to the platform. onCreate stores the
 * activity in a static field and builds one helper per feature. Lifecycle callbacks then forward
 * to the ad, notification and purchase helpers. Releases of the back and home keys are swallowed,
 * and activity results go to the purchase helper first. Static helpers scale points and rectangles
 * between a fixed 640x1136 game space and the current display size, so they work only after
 * onCreate has set the static instance.
 */
package gardetra.kajita;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import gardetra.util.ActivityUtils;
import gardetra.util.AdUtils;
import gardetra.util.AlertUtils;
import gardetra.util.ApplicationUtils;
import gardetra.util.FileUtils;
import gardetra.util.Firebases.AnalyticsUtils;
import gardetra.util.Firebases.AuthUtils;
import gardetra.util.Firebases.DatabaseUtils;
import gardetra.util.Firebases.RemoteConfigUtils;
import gardetra.util.Firebases.StorageUtils;
import gardetra.util.NotificationUtils;
import gardetra.util.Purchases.PurchaseUtils;
import gardetra.util.SaveUtils;
import gardetra.util.StoreUtils;
import gardetra.util.TwitterOAuthActivity;
import gardetra.util.TwitterUtils;
import gardetra.util.WebViewUtils;

public class MainActivity extends Cocos2dxActivity {
    /**
     * Every static method reads this field, so a static call before the first onCreate throws
     * NullPointerException. After several creations it points at the newest activity.
     */
    private static MainActivity instance = null;
    /**
     * The coefficient methods below scale by device size divided by these design dimensions, or by
     * the inverse.
     */
    public static final int GAME_SCREEN_WIDTH = 640;
    public static final int GAME_SCREEN_HEIGHT = 1136;
    /**
     * onCreate gives each helper this activity. Of these fields, only adUtils, notificationUtils
     * and purchaseUtils are read again in this class, by the lifecycle and result callbacks.
     */
    private ActivityUtils activityUtils = null;
    private AdUtils adUtils = null;
    private AlertUtils alertUtils = null;
    private ApplicationUtils applicationUtils = null;
    private FileUtils fileUtils = null;
    private NotificationUtils notificationUtils = null;
    private PurchaseUtils purchaseUtils = null;
    private SaveUtils saveUtils = null;
    private StoreUtils storeUtils = null;
    private TwitterUtils twitterUtils = null;
    private WebViewUtils webViewUtils = null;
    private AuthUtils authUtils = null;
    private AnalyticsUtils analyticsUtils = null;
    private DatabaseUtils databaseUtils = null;
    private RemoteConfigUtils remoteConfigUtils = null;
    private StorageUtils storageUtils = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The base class must finish its own setup before the helpers are built from this
        // activity.
        super.onCreate(savedInstanceState);

        /** Instanceをゲット */
        instance = this;

        /** 各Utilsを作成 */
        activityUtils = new ActivityUtils(this);
        adUtils = new AdUtils(this);
        alertUtils = new AlertUtils(this);
        applicationUtils = new ApplicationUtils(this);
        fileUtils = new FileUtils(this);
        notificationUtils = new NotificationUtils(this);
        purchaseUtils = new PurchaseUtils(this);
        saveUtils = new SaveUtils(this);
        storeUtils = new StoreUtils(this);
        twitterUtils = new TwitterUtils(this, TwitterOAuthActivity.class);
        webViewUtils = new WebViewUtils(this);
        authUtils = new AuthUtils(this);
        analyticsUtils = new AnalyticsUtils(this);
        databaseUtils = new DatabaseUtils(this);
        remoteConfigUtils = new RemoteConfigUtils(this);
        storageUtils = new StorageUtils(this);

        /** アプリ起動時に呼び出す広告系の関数 */
        adUtils.OnCreatedAd();
    }

    // 各Lifecycleの処理はこのクラスで
    @Override
    public void onStart() {
        super.onStart();

        notificationUtils.onStart();
        adUtils.OnStartAd();
    }

    @Override
    public void onStop() {
        super.onStop();

        adUtils.OnStopAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adUtils.OnResumeAd();
        // The purchase helper is resumed after the ad helper.
        purchaseUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        adUtils.OnPauseAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adUtils.OnDestroyAd();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        adUtils.OnRestartAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for every key reports it as unhandled. Back and home releases are
        // already consumed earlier, in dispatchKeyEvent.
        return false;
    }

    /**
     * Left empty so the default back behaviour, finishing the activity, never runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Only the ACTION_UP of back or home is consumed. The matching ACTION_DOWN and all other
        // keys still reach super.dispatchKeyEvent.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && action == KeyEvent.ACTION_UP) {
            // 何もしない
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // After super, the new intent replaces the stored one, so later getIntent calls see the
        // latest launch data instead of the first.
        super.onNewIntent(intent);

        // インテントを置き換える
        setIntent(intent);
    }

    // 各アクティビティからの戻り値を取得
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // 課金時の各アクティビティからの戻り値を処理する
        if (purchaseUtils.onPurchaseActivityResult(requestCode, resultCode,
                data) == false) {
            // The base class receives the result only when the purchase helper returns false,
            // meaning it did not handle the request code.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Queries the default display on every call, so each result reflects the current size and
     * orientation rather than a cached value.
     */
    public static int GetDeviceScreenWidth() {
        WindowManager wm = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        return size.x;
    }

    public static int GetDeviceScreenHeight() {
        WindowManager wm = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        return size.y;
    }

    /**
     * The 1.0f makes the division floating point; integer division would give 1 for a 1080-wide
     * device instead of 1080/640 = 1.6875.
     */
    public static float GetGameToDeviceCoefX() {
        return GetDeviceScreenWidth() * 1.0f / GetGameScreenWidth();
    }

    public static float GetGameToDeviceCoefY() {
        return GetDeviceScreenHeight() * 1.0f / GetGameScreenHeight();
    }

    /**
     * Inverse of the game-to-device ratio. For a 1080-wide device this is 640/1080 ≈ 0.593.
     */
    public static float GetDeviceToGameCoefX() {
        return GetGameScreenWidth() * 1.0f / GetDeviceScreenWidth();
    }

    public static float GetDeviceToGameCoefY() {
        return GetGameScreenHeight() * 1.0f / GetDeviceScreenHeight();
    }

    /**
     * Both axes are scaled separately and truncated toward zero. On a 1280x2272 device both
     * coefficients are 2.0, so (100, 200) becomes (200, 400). With fractional coefficients, a
     * round trip through GetGamePosFromDevicePos can come back one unit short.
     */
    public static Point GetDevicePosFromGamePos(Point pos) {
        final float coefX = GetGameToDeviceCoefX();
        final float coefY = GetGameToDeviceCoefY();
        return new Point((int)(pos.x * coefX), (int)(pos.y * coefY));
    }

    /**
     * Uses the device-to-game ratios, so on a 1280x2272 device (200, 400) maps back to (100, 200).
     */
    public static Point GetGamePosFromDevicePos(Point pos) {
        final float coefX = GetDeviceToGameCoefX();
        final float coefY = GetDeviceToGameCoefY();
        return new Point((int)(pos.x * coefX), (int)(pos.y * coefY));
    }

    /**
     * Each edge is scaled and truncated on its own, so the resulting width or height can differ by
     * one from the scaled original size.
     */
    public static Rect GetDeviceRectFromGameRect(Rect rect) {
        final float coefX = GetGameToDeviceCoefX();
        final float coefY = GetGameToDeviceCoefY();
        return new Rect((int)(rect.left * coefX), (int)(rect.top * coefY), (int)(rect.right * coefX), (int)(rect.bottom * coefY));
    }

    public static Rect GetGameRectFromDeviceRect(Rect rect) {
        final float coefX = GetDeviceToGameCoefX();
        final float coefY = GetDeviceToGameCoefY();
        return new Rect((int)(rect.left * coefX), (int)(rect.top * coefY), (int)(rect.right * coefX), (int)(rect.bottom * coefY));
    }

    /**
     * Builds an explicit intent for the given service class, using the static instance rather than
     * this as context.
     */
    public void startBackgroundProc(Class classId) {
        Intent intent = new Intent(instance, classId);
        instance.startService(intent);
    }

    /**
     * Static entry that forwards to the instance method, so callers need no activity reference.
     */
    public static void StartBackgroundProc(Class classId) {
        instance.startBackgroundProc(classId);
    }

    /**
     * Writes the message to standard output.
     */
    public static void Native_Print(final String message) {
        System.out.println(message);
    }
    public static int GetGameScreenHeight() {
        return GAME_SCREEN_HEIGHT;
    }
    public static int GetGameScreenWidth() {
        return GAME_SCREEN_WIDTH;
    }
    /**
     * Hard-coded to report a non-debug build.
     */
    public static boolean Native_IsDebug() {
        return false;
    }
}
