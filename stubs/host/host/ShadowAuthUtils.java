/*
 * Replaces AuthUtils's callbacks with calls to NativeSide.record.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.Firebases.AuthUtils;

/** The game's native side of AuthUtils's callbacks (see NativeSide). */
@Implements(value = AuthUtils.class, isInAndroidSdk = false)
public class ShadowAuthUtils {
    @Implementation
    protected static void userSignedInCallbackJni(String uid) {
        NativeSide.record("userSignedInCallbackJni", uid);
    }

    @Implementation
    protected static void userSignedOutCallbackJni() {
        NativeSide.record("userSignedOutCallbackJni");
    }
}
