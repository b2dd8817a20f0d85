/*
 * Replaces TwitterUtils's share callbacks with calls to NativeSide.record, each naming its method.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.TwitterUtils;

/** The game's native side of TwitterUtils's callbacks (see NativeSide). */
@Implements(value = TwitterUtils.class, isInAndroidSdk = false)
public class ShadowTwitterUtils {
    @Implementation
    protected static void shareSuccessCallbackJni() {
        NativeSide.record("shareSuccessCallbackJni");
    }

    @Implementation
    protected static void shareFailureCallbackJni() {
        NativeSide.record("shareFailureCallbackJni");
    }

    @Implementation
    protected static void shareCancelCallbackJni() {
        NativeSide.record("shareCancelCallbackJni");
    }

    @Implementation
    protected static void shareAlwaysCallbackJni() {
        NativeSide.record("shareAlwaysCallbackJni");
    }
}
