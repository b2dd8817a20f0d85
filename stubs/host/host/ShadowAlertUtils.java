package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.AlertUtils;

/** The game's native side of AlertUtils's callbacks (see NativeSide). */
@Implements(value = AlertUtils.class, isInAndroidSdk = false)
public class ShadowAlertUtils {
    @Implementation
    protected static void alertCallbackJni(int selected) {
        NativeSide.record("alertCallbackJni", selected);
    }
}
