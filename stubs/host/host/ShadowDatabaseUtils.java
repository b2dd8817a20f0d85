/*
 * Replaces DatabaseUtils's callbacks with calls to NativeSide.record.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.Firebases.DatabaseUtils;

/** The game's native side of DatabaseUtils's callbacks (see NativeSide). */
@Implements(value = DatabaseUtils.class, isInAndroidSdk = false)
public class ShadowDatabaseUtils {
    @Implementation
    protected static void queryCompletionCallbackJni(String json) {
        NativeSide.record("queryCompletionCallbackJni", json);
    }

    @Implementation
    protected static void queryFailedCallbackJni() {
        NativeSide.record("queryFailedCallbackJni");
    }
}
