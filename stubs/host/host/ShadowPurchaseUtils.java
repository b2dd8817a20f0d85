/*
 * Replaces PurchaseUtils's purchase and restore callbacks with calls to NativeSide.record, each
 * passing its method's name and its argument, if it has one.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gardetra.util.Purchases.PurchaseUtils;

/** The game's native side of PurchaseUtils's callbacks (see NativeSide). */
@Implements(value = PurchaseUtils.class, isInAndroidSdk = false)
public class ShadowPurchaseUtils {
    @Implementation
    protected static void purchaseLoadedCallbackJni(boolean succeeded) {
        NativeSide.record("purchaseLoadedCallbackJni", succeeded);
    }

    @Implementation
    protected static void purchaseSuccessCallbackJni(String productId) {
        NativeSide.record("purchaseSuccessCallbackJni", productId);
    }

    @Implementation
    protected static void purchaseFailureCallbackJni(String productId) {
        NativeSide.record("purchaseFailureCallbackJni", productId);
    }

    @Implementation
    protected static void purchaseCancelCallbackJni(String productId) {
        NativeSide.record("purchaseCancelCallbackJni", productId);
    }

    @Implementation
    protected static void purchaseClosedCallbackJni() {
        NativeSide.record("purchaseClosedCallbackJni");
    }

    @Implementation
    protected static void restoreSuccessCallbackJni(String sku) {
        NativeSide.record("restoreSuccessCallbackJni", sku);
    }

    @Implementation
    protected static void restoreFailureCallbackJni() {
        NativeSide.record("restoreFailureCallbackJni");
    }

    @Implementation
    protected static void restoreCompletedCallbackJni() {
        NativeSide.record("restoreCompletedCallbackJni");
    }

    @Implementation
    protected static void restoreClosedCallbackJni() {
        NativeSide.record("restoreClosedCallbackJni");
    }
}
