/*
 * Replaces StorageUtils's download callbacks with calls to NativeSide.record.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.Firebases.StorageUtils;

/** The game's native side of StorageUtils's callbacks (see NativeSide). */
@Implements(value = StorageUtils.class, isInAndroidSdk = false)
public class ShadowStorageUtils {
    @Implementation
    protected static void downloadCompletedCallbackJni(String localFilePath) {
        NativeSide.record("downloadCompletedCallbackJni", localFilePath);
    }

    @Implementation
    protected static void downloadFailedCallbackJni(String errorMessage) {
        NativeSide.record("downloadFailedCallbackJni", errorMessage);
    }
}
