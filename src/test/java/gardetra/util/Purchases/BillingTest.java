/*
 * Tests in-app billing by binding PlayBillingService with two products and driving PurchaseUtils.
 * Registration loads product details, and a purchase goes through the buy screen's intent sender
 * and back through onActivityResult. Restore queries owned purchases. Each outcome is read from
 * the ordered callback list on NativeSide, which assertCalls compares and then clears. The service
 * signs purchases with a SHA-1 digest instead of a key, so a paid purchase or an owned item fails
 * verification.
 */
package gardetra.util.Purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import java.util.Arrays;

import gardetra.kajita.RunningApp;
import host.NativeSide;
import host.PlayBillingService;

/** Billing through PurchaseUtils's Native_ calls, on the Play billing stand-in. */
public class BillingTest extends RunningApp {
    private static final String RELIC = "product_id_kajita_relic_1";
    private static final String RELIC_2 = "product_id_kajita_relic_2";

    /** Binds the stand-in with two products and registers: setup succeeds. */
    private PlayBillingService registered() {
        PlayBillingService play = PlayBillingService.bind()
                .sell(RELIC, "Old relic (Kajita)", "A relic from the cave", "¥120")
                .sell(RELIC_2, "Gold relic （カジタ）", "A shining relic", "¥360");
        // Registration must follow the binding so that PlayBillingService is the bound service;
        // without a binding, setup reports false.
        assertTrue(PurchaseUtils.Native_PurchaseRegister());
        idle();
        assertCalls("purchaseLoadedCallbackJni(true)");
        return play;
    }

    /**
     * Compares the whole recorded list in order, then clears it so the next check sees only new
     * calls.
     */
    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), NativeSide.calls);
        NativeSide.calls.clear();
    }

    /** Hands the buy screen's answer (from the stand-in) back to MainActivity. */
    private void answerBuyScreen(PlayBillingService play) {
        IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        // The buy screen must have been started with this request code, because the same code is
        // passed back in the result below.
        assertEquals(10001, buy.requestCode);
        // Unless answerPaid was called, the answer is RESULT_CANCELED with RESPONSE_CODE 1. After
        // it, the answer is RESULT_OK with the purchase JSON and signature, and the product
        // becomes owned.
        ActivityResult answer = play.answer(buy.intentSender);
        shadowOf(activity).callOnActivityResult(buy.requestCode, answer.getResultCode(), answer.getResultData());
    }

    @Test
    public void registerLoadsProductDetailsOnlyFromABoundService() {
        // No billing service is bound yet, so setup reports false, yet the request still counts as
        // finished.
        PurchaseUtils.Native_PurchaseRegister();
        idle();
        assertCalls("purchaseLoadedCallbackJni(false)");
        assertTrue(PurchaseUtils.Native_PurchaseRequestHasFinished());

        registered();
        assertTrue(PurchaseUtils.Native_PurchaseInitHasSucceeded());
        // Titles carry a name in parentheses. "Old relic (Kajita)" and the full-width "Gold relic
        // （カジタ）" both come back as the bare product name.
        assertEquals("Old relic", PurchaseUtils.Native_GetProductName(RELIC));
        assertEquals("Gold relic", PurchaseUtils.Native_GetProductName(RELIC_2));
        assertEquals("A relic from the cave", PurchaseUtils.Native_GetProductDescription(RELIC));
        assertEquals("¥360", PurchaseUtils.Native_GetProductPrice(RELIC_2));
        // An id outside the catalogue gives an empty name.
        assertEquals("", PurchaseUtils.Native_GetProductName("product_id_kajita_relic_3"));
    }

    @Test
    public void purchaseIsCancelledByDefaultAndAPaidOneFailsVerification() {
        PlayBillingService play = registered();
        assertTrue(PurchaseUtils.Native_PurchaseItem(RELIC));
        // A second purchase is refused while the first buy screen is still unanswered.
        assertFalse(PurchaseUtils.Native_PurchaseItem(RELIC_2));
        answerBuyScreen(play);
        assertCalls("purchaseCancelCallbackJni()", "purchaseClosedCallbackJni()");

        // From here the buy screen pays, so the answer carries a digest-signed purchase that fails
        // verification.
        play.answerPaid();
        assertTrue(PurchaseUtils.Native_PurchaseItem(RELIC));
        answerBuyScreen(play);
        idle();
        assertCalls("purchaseFailureCallbackJni()", "purchaseClosedCallbackJni()");
    }

    @Test
    public void returningToTheAppWithTheBuyScreenOpenClosesThePurchase() {
        registered();
        assertTrue(PurchaseUtils.Native_PurchaseItem(RELIC_2));
        // Leaving and returning to the app with the buy screen unanswered records only the closed
        // callback, with no cancel.
        app.pause().stop().restart().resume();
        assertCalls("purchaseClosedCallbackJni()");
    }

    @Test
    public void restoreCompletesWithNothingOwnedAndFailsVerificationOfAnOwnedItem() {
        PlayBillingService play = registered();
        assertFalse(PurchaseUtils.CheckAlreadyPurchasedItem(RELIC));
        // Run twice to show that a finished restore can start again.
        for (int i = 0; i < 2; i++) {
            assertTrue(PurchaseUtils.Native_Restore());
            idle();
            assertCalls("restoreCompletedCallbackJni()", "restoreClosedCallbackJni()");
        }

        // RELIC is now owned with a digest signature, so the restore ends in failure rather than
        // completion.
        play.own(RELIC);
        assertTrue(PurchaseUtils.Native_Restore());
        idle();
        assertCalls("restoreFailureCallbackJni()", "restoreClosedCallbackJni()");
    }
}
