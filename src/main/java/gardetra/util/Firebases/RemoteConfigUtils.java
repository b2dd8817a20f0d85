/*
 * Wraps a remote configuration object behind static methods that native code calls, with typed
 * getters and a one-time launch notice. The constructor stores itself as the shared instance, so
 * it must run before any Native_ method. Native_InitPronounce then calls InitConfig and LoadConfig
 * in that order. Until the load callback sets configLoaded, every getter returns the caller's
 * default. Because showNoticeIfNeeded reads its texts through GetStringValue, it finds an empty
 * notice ID during that time and shows nothing.
 */
package gardetra.util.Firebases;

import com.google.android.gms.b.b_2;
import com.google.android.gms.b.f;
import com.google.firebase.b.a_2;

import gardetra.kajita.MainActivity;
import gardetra.util.AlertUtils;
import gardetra.util.SaveUtils;
import gardetra.util.WebViewUtils;

/**
 * Class to manage remote config.
 */
public class RemoteConfigUtils {

    /**
     * Shared by all static Native_ methods. Each constructor call replaces it, along with the
     * static activity, so only the most recent object is ever used.
     */
    private static RemoteConfigUtils instance;
    private static MainActivity activity;

    /**
     * Equals 3600 (60 * 60) and is passed to remoteConfig.a in LoadConfig.
     */
    private final int cacheExpirationSeconds = 60 * 60;

    private a_2 remoteConfig;
    /**
     * Starts false and is set true only inside the load callback. The getters test it so that
     * remoteConfig is never read before that point.
     */
    private boolean configLoaded = false;

    // Constructor
    public RemoteConfigUtils(MainActivity activity) {
        this.activity = activity;
        instance = this;
    }

    public void InitConfig() {
        remoteConfig = a_2.a();
    }

    public void LoadConfig() {
        // Needs InitConfig to have run first, because remoteConfig is null until then. The call
        // returns at once, and configLoaded changes later inside the callback.
        remoteConfig.a(cacheExpirationSeconds).a(new b_2<Void>() {
            @Override
            public void onComplete(f<Void> task) {
                // Only when task.b() is true are remoteConfig.b() called and the flag set.
                // Otherwise configLoaded stays false and the defaults keep being returned.
                if (task.b()) {
                    remoteConfig.b();
                    configLoaded = true;
                }
            }
        });
    }

    public boolean HasLoaded() {
        return configLoaded;
    }

    public long GetLongValue(String key, long defaultValue) {
        // All four getters follow this pattern: the stored value for key once loaded, otherwise
        // defaultValue. For example, GetLongValue("x", 5) gives 5 before the load completes.
        return HasLoaded() ? remoteConfig.a(key) : defaultValue;
    }

    public double GetDoubleValue(String key, double defaultValue) {
        return HasLoaded() ? remoteConfig.d(key) : defaultValue;
    }

    public String GetStringValue(String key, String defaultValue) {
        return HasLoaded() ? remoteConfig.b(key) : defaultValue;
    }

    public boolean GetBooleanValue(String key, boolean defaultValue) {
        return HasLoaded() ? remoteConfig.c(key) : defaultValue;
    }

    private void showNoticeIfNeeded(boolean isEnableAlertView) {
        if (!isEnableAlertView) return;

        String _NOTICE_ID = GetStringValue("_NOTICE_ID", "");
        // The empty default means no notice appears while the config is unloaded or when no ID is
        // set.
        if (_NOTICE_ID == null || _NOTICE_ID.isEmpty()) return;

        // すでに表示済みの場合は早期リターン
        boolean alreadySeen = SaveUtils.LoadBoolean(_NOTICE_ID, false);
        // The notice ID is also the SaveUtils key, so publishing a new ID shows the notice again,
        // while reusing an ID keeps it hidden.
        if (alreadySeen) return;

        final String title = GetStringValue("_NOTICE_TITLE", "");
        final String message = GetStringValue("_NOTICE_MESSAGE", "");
        final String yesText = GetStringValue("_NOTICE_YES", "");
        final String noText = GetStringValue("_NOTICE_NO", "");
        final String url = GetStringValue("_NOTICE_URL", "");
        // An empty neutral text is passed here. The notice is marked seen right after this call,
        // whichever button is pressed.
        AlertUtils.ShowAlertView(title, message, yesText, noText, "", new AlertUtils.AlertCallbacks() {
            @Override
            public void alertPositiveCallback() {
                // Opening the page needs both a non-empty yes text and a non-empty URL; otherwise
                // pressing the button does nothing here.
                if (yesText == null || yesText.isEmpty() || url == null || url.isEmpty())
                    return;

                WebViewUtils.Native_OpenWebPage(url);
            }

            @Override
            public void alertNegativeCallback() {
                // 何もせんでヨシ
            }

            @Override
            public void alertNeutralCallback() {
                // 今のところない
            }
        });

        // ここで見たということにする
        SaveUtils.SaveBoolean(_NOTICE_ID, true);
    }

    /* ########## JNI Functions ########## */

    public static boolean Native_InitPronounce() {
        // Always returns true even though loading finishes later. Native_HasPronounceLoaded
        // reports whether the load has completed.
        instance.InitConfig();
        instance.LoadConfig();
        return true;
    }

    public static boolean Native_HasPronounceLoaded() {
        return instance.HasLoaded();
    }

    public static int Native_GetIntPronounce(String key, int defaultValue) {
        // The long result is narrowed to int by dropping its high 32 bits, so 4294967297 becomes
        // 1.
        return (int) instance.GetLongValue(key, defaultValue);
    }

    public static float Native_GetFloatPronounce(String key, float defaultValue) {
        return (float) instance.GetDoubleValue(key, defaultValue);
    }

    public static double Native_GetDoublePronounce(String key, double defaultValue) {
        return instance.GetDoubleValue(key, defaultValue);
    }

    public static boolean Native_GetBoolPronounce(String key, boolean defaultValue) {
        return instance.GetBooleanValue(key, defaultValue);
    }

    public static String Native_GetStringPronounce(String key, String defaultValue) {
        return instance.GetStringValue(key, defaultValue);
    }

    public static void Native_ShowPronounceLaunchAlertView(boolean isEnableAlertView) {
        instance.showNoticeIfNeeded(isEnableAlertView);
    }
}
