package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's billing service (in-app billing v3), bound as Play's service under
 * Robolectric. It sells the in-app products of a catalogue that the run sets; nothing is owned and
 * its buy screen answers "user cancelled" unless a test's own call sets another answer.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
    /** Products by id: title (as Play gives it, e.g. "Gold (App)"), description, price. */
    private final Map<String, String[]> catalogue = new LinkedHashMap<>();
    /** Owned purchases by product id: purchase JSON, signature, purchase token. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private boolean buyScreenPays = false;
    private int orders = 0;

    /**
     * Binds a new service as Play's billing service (action
     * com.android.vending.billing.InAppBillingService.BIND in package com.android.vending) for
     * the app that Robolectric runs.
     */
    public static PlayBillingService bind() {
        PlayBillingService service = new PlayBillingService();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.android.vending", PlayBillingService.class.getName());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(name);
        packages.addIntentFilterForService(name, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(name, service);
        return service;
    }

    /** Adds a product to the catalogue. */
    public PlayBillingService sell(String sku, String title, String description, String price) {
        catalogue.put(sku, new String[] {title, description, price});
        return this;
    }

    /** From now on the buy screen answers paid: a purchase, signed, that the app then owns. */
    public void answerPaid() {
        buyScreenPays = true;
    }

    /** Makes the app own a paid purchase of sku, as if bought earlier. */
    public void own(String sku) {
        owned.put(sku, purchase(RuntimeEnvironment.getApplication().getPackageName(), sku, null));
    }

    /**
     * The answer of the buy screen that buyIntent (the BUY_INTENT that getBuyIntent gave) opens:
     * the result code and data that it hands back to the activity that started it.
     */
    public ActivityResult answer(IntentSender buyIntent) {
        Intent buy = shadowOf(((RoboIntentSender) buyIntent).getPendingIntent()).getSavedIntent();
        Intent data = new Intent();
        if (!buyScreenPays)
            return new ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
        String sku = buy.getStringExtra("sku");
        String[] purchase = purchase(buy.getStringExtra("packageName"), sku, buy.getStringExtra("developerPayload"));
        owned.put(sku, purchase);
        data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    /**
     * A new paid purchase: its JSON, signature and token. Play signs with the app's private key,
     * which is not here and none is made: the signature given is the base64 SHA-1 digest of the JSON.
     */
    private String[] purchase(String packageName, String sku, String developerPayload) {
        orders++;
        try {
            String json = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", "token-" + orders).toString();
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(json.getBytes(StandardCharsets.UTF_8));
            return new String[] {json, Base64.encodeToString(digest, Base64.NO_WRAP), "token-" + orders};
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String[] product = catalogue.get(sku);
            if (product == null || !"inapp".equals(type))
                continue;
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("title", product[0])
                        .put("description", product[1]).put("price", product[2]).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!catalogue.containsKey(sku) || !"inapp".equals(type))
            return response(4);
        if (owned.containsKey(sku))
            return response(7);
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = response(0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), ++orders, buyScreen,
                PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : "inapp".equals(type) ? owned.values() : new ArrayList<String[]>()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchase.getValue()[2].equals(purchaseToken)) {
                owned.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }
}
