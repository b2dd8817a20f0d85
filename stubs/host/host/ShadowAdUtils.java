/*
 * Replaces AdUtils's callbacks with calls to NativeSide.record, passing the method's name and
 * argument.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.AdUtils;

/** The game's native side of AdUtils's callbacks (see NativeSide). */
@Implements(value = AdUtils.class, isInAndroidSdk = false)
public class ShadowAdUtils {
    @Implementation
    protected static void closedCallbackJni(boolean finished) {
        NativeSide.record("closedCallbackJni", finished);
    }

    @Implementation
    protected static void incentiveCallbackJni(int mediaType) {
        NativeSide.record("incentiveCallbackJni", mediaType);
    }

    @Implementation
    protected static void failedCallbackJni() {
        NativeSide.record("failedCallbackJni");
    }
}
