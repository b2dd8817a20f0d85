package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.util.Log;

/** Stand-in for Adfurikun's logger: it writes to Android's log. */
class LogUtil {
    private static final LogUtil INSTANCE = new LogUtil();

    static LogUtil getInstance(Context context) {
        return INSTANCE;
    }

    void debug_w(String tag, String message) {
        Log.w(tag, message);
    }

    void debug_i(String tag, String message) {
        Log.i(tag, message);
    }
}
