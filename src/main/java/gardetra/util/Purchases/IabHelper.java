package gardetra.util.Purchases;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import gardetra.util.ActivityUtils;

/**
 * In-app billing (version 3) through Google Play's billing service. Every purchase the service
 * reports is verified with the app's public key before it is handed on. Results reach the
 * listeners on the main looper. One inventory query or purchase flow runs at a time; consumes
 * queue on the main looper and may be started together.
 */
public class IabHelper {
    /** Play's responses are 0 (OK) to 8; the helper's own codes are -1001 and below. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final int API_VERSION = 3;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context context;
    private final String base64PublicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service = null;
    private ServiceConnection connection = null;
    /** The running inventory query or purchase flow, or null. */
    private String asyncOperation = null;
    private boolean disposeAfterAsync = false;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener = null;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param base64PublicKey アプリの公開鍵 (base64のX.509)、購入の署名の検証に使う
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds Play's billing service and checks that it supports in-app items. The listener hears
     * the result: failure at once when no billing service is on the device.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service().isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service now, or when the running query or purchase flow ends.
     */
    public void disposeWhenFinished() {
        disposeAfterAsync = (asyncOperation != null);
        if (disposeAfterAsync)
            return;
        if (connection != null)
            context.unbindService(connection);
        connection = null;
        service = null;
    }

    /**
     * Adds the details of the given products to inventory.
     *
     * @return 0 on success, otherwise the service's response code
     */
    public int querySkuDetails(String itemType, Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        if (skus.isEmpty())
            return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle answer = service().getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        int response = answer.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK)
            return response;
        for (String json : answer.getStringArrayList("DETAILS_LIST"))
            inventory.addSkuDetails(new SkuDetails(itemType, json));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Adds the owned items of itemType to inventory; one whose signature fails verification ends
     * the query with IABHELPER_VERIFICATION_FAILED.
     */
    private int queryPurchases(String itemType, Inventory inventory) throws RemoteException, JSONException {
        Bundle answer = service().getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        int response = answer.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK)
            return response;
        List<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; i < data.size(); i++) {
            if (!verifyPurchase(data.get(i), signatures.get(i)))
                return IABHELPER_VERIFICATION_FAILED;
            inventory.addPurchase(new Purchase(data.get(i)));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Queries the owned items (in-app and subscriptions) and, if asked, the details of the given
     * products; the listener hears the result on the main looper.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                int response;
                try {
                    response = queryPurchases("inapp", inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK)
                        response = queryPurchases("subs", inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                        response = querySkuDetails("inapp", inventory, moreItemSkus);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                        response = querySkuDetails("subs", inventory, moreSubsSkus);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory."), inventory);
            }
        });
    }

    /**
     * Consumes an owned in-app item; the listener hears the result on the main looper.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        if (asyncOperation != null)
            throw new IabAsyncInProgressException("Can't consume " + purchase.getSku() + ": " + asyncOperation + " is in progress.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = service().consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onConsumeFinished(purchase, new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Consumed " + purchase.getSku() + "." : "Error consuming " + purchase.getSku() + "."));
            }
        });
    }

    /**
     * Opens Play's buy screen for sku with startIntentSenderForResult. Its answer comes back
     * through handleActivityResult with the same request code; the listener then hears the
     * purchase, verified. oldSkus is not used (no subscription is replaced).
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        int response;
        try {
            Bundle answer = service().getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            response = answer.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                return;
            }
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        } catch (IntentSender.SendIntentException e) {
            response = IABHELPER_SEND_INTENT_FAILED;
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
    }

    /**
     * Takes the buy screen's answer, if requestCode is the running purchase flow's.
     *
     * @return true if the result was the purchase flow's, false if it belongs to someone else
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode)
            return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (data.getIntExtra(RESPONSE_CODE, 0) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
        } else {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (!verifyPurchase(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(json);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Checks a purchase's signature: SHA1withRSA over its JSON, with the app's public key.
     *
     * @return true only for a signature that the key verifies
     */
    private boolean verifyPurchase(String signedData, String signature) {
        if (signedData == null || signature == null)
            return false;
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decode(base64PublicKey));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(keySpec));
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(decode(signature));
        } catch (GeneralSecurityException | Base64DecoderException e) {
            ActivityUtils.DebugErrorPrint("Purchase signature verification failed: " + e);
            return false;
        }
    }

    private static byte[] decode(String base64) throws Base64DecoderException {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage() + ": " + base64);
        }
    }

    /**
     * The bound service; a RemoteException when it is not (or no longer) connected.
     */
    private IInAppBillingService service() throws RemoteException {
        if (service == null)
            throw new RemoteException("Billing service not connected.");
        return service;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null)
            throw new IabAsyncInProgressException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
        if (disposeAfterAsync)
            disposeWhenFinished();
    }

    /**
     * Text of a response code, e.g. "-1005:User cancelled".
     */
    public static String getResponseDesc(int code) {
        String[] billing = {"OK", "User cancelled", "Service unavailable", "Billing unavailable", "Item unavailable",
                            "Developer error", "Error", "Item already owned", "Item not owned"};
        String[] helper = {"Remote exception", "Bad response", "Signature verification failed", "Send intent failed",
                           "User cancelled", "Unknown purchase response"};
        if (code >= 0 && code < billing.length)
            return code + ":" + billing[code];
        if (code <= IABHELPER_REMOTE_EXCEPTION && code > IABHELPER_REMOTE_EXCEPTION - helper.length)
            return code + ":" + helper[IABHELPER_REMOTE_EXCEPTION - code];
        return code + ":Unknown";
    }

    /**
     * Thrown when an operation is asked for while an inventory query or purchase flow runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** Hears the end of startSetup. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Hears the end of queryInventoryAsync. */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /** Hears the end of consumeAsync. */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Hears the end of a purchase flow; the purchase is null unless it succeeded. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
