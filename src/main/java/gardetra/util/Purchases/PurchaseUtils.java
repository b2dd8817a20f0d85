/*
 * Connects a native C++ layer to in-app billing through IabHelper. The static Native_ methods
 * forward to the one instance the constructor registered, and results go back through the native
 * callback methods. Setup creates the helper and loads product details into an Inventory; its
 * setupState gates restore and purchase. Restore consumes each owned consumable and records
 * non-consumable ones in a private serialized file, while purchase launches the billing flow and,
 * for consumables, consumes before reporting success. Purchase and restore share one consume
 * listener, which picks its path from purchaseState and restoreState, so those fields must be set
 * before any consume starts.
 */
package gardetra.util.Purchases;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gardetra.kajita.MainActivity;
import gardetra.util.ActivityUtils;

public class PurchaseUtils {
    /**
     * Both are static so the static Native_ entry points can reach them; each constructor call
     * replaces both, so the most recently constructed object is the one served.
     */
    private static MainActivity activity;
    private static PurchaseUtils instance;

    private IabHelper iabHelper = null;

    private Inventory inventory = null;

    /**
     * 0 means not set up, 1 setting up, 2 failed and 3 succeeded; hasSetupFinished treats both 2
     * and 3 as finished.
     */
    private int setupState = 0;
    /**
     * 1 means a restore is running, 2 failed, 3 closed by onResume and 4 completed; only 4 lets
     * checkAlreadyPurchasedItem answer true.
     */
    private int restoreState = 0;
    /**
     * Number of consumables whose consume result is still pending during a restore; completion is
     * signalled when it drops back to zero.
     */
    private int restoreCount = 0;
    /**
     * 1 means the flow was launched, 2 failed, 3 cancelled or closed on resume, 4 consuming and 5
     * succeeded; purchase refuses to start while the state is 1 or 4.
     */
    private int purchaseState = 0;

    public static final int PRODUCT_TYPE_CONSUMABLE   = 0;
    public static final int PRODUCT_TYPE_UNCONSUMABLE = 1;
    public static final int PRODUCT_TYPE_SUBSCRIPTION = 2;
    /**
     * Maps each product id to one of the three type constants, and every type check and id list
     * below is derived from it. All six entries are consumable, so the subscription list is empty
     * and the in-app list holds all six.
     */
    private static final HashMap<String, Integer> productTypes = new HashMap<String, Integer>() {
        {
            put("product_id_kajita_relic_1", PRODUCT_TYPE_CONSUMABLE);
            put("product_id_kajita_relic_2", PRODUCT_TYPE_CONSUMABLE);
            put("product_id_kajita_relic_3", PRODUCT_TYPE_CONSUMABLE);
            put("product_id_kajita_relic_4", PRODUCT_TYPE_CONSUMABLE);
            put("product_id_kajita_relic_5", PRODUCT_TYPE_CONSUMABLE);
            put("product_id_kajita_relic_6", PRODUCT_TYPE_CONSUMABLE);
        }
    };
    /**
     * Built once at class initialisation, in HashMap key order.
     */
    private static final List<String> productIds = new ArrayList<String>(productTypes.keySet());

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     */
    public PurchaseUtils(MainActivity activity) {
        PurchaseUtils.activity = activity;
        instance = this;
    }

    /// Purchase セットアップ ///////////////////////////////////////////////////////////////////////

    /**
     * セットアップ
     *
     * @return セットアップ開始に成功した場合はtrueが、それ以外(セットアップ中など)の場合はfalseが返る
     */
    public boolean setup() {
        ActivityUtils.DebugPrint("PURCHASE================setup start");

        // Reentry guard: a call during setup returns false, while a call after it has finished
        // (state 2 or 3) creates a new helper and starts again.
        if (setupState == 1)
            return false;
        setupState = 1;

        ActivityUtils.DebugPrint("セットアップ開始");
        String key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        iabHelper = new IabHelper(activity, key);
        iabHelper.startSetup(setupListener);
        return true;
    }

    /**
     * セットアップ完了リスナ
     */
    private IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            // The null check covers unsetup having cleared the helper before this callback
            // arrived.
            if (!result.isSuccess() || iabHelper == null) {
                // 失敗
                ActivityUtils.DebugPrint("セットアップ失敗: " + result.toString());
                onSetupFailed();
                return;
            }

            // 成功
            ActivityUtils.DebugPrint("セットアップ完了");

            try {
                inventory = new Inventory();
                // Fills the newly created inventory synchronously with details for the in-app ids;
                // the getProduct* methods read from it and return empty strings while no details
                // are present.
                int r = iabHelper.querySkuDetails("inapp", inventory, getInAppProductIdList());
                if (r != IabHelper.BILLING_RESPONSE_RESULT_OK) {
                    ActivityUtils.DebugPrint("課金商品情報取得に失敗");
                    onSetupFailed();
                    return;
                }

                // Returning here keeps the success path from falling through to the failure
                // handling below, which is reached only when the query throws.
                onSetupSucceeded();
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }

            ActivityUtils.DebugPrint("課金商品情報取得に失敗");
            onSetupFailed();
        }
    };

    /**
     * セットアップ成功時処理
     */
    private void onSetupSucceeded() {
        // 状態変更
        setupState = 3;

        // C++コールバック呼出
        purchaseLoadedCallbackJni(true);
    }

    /**
     * セットアップ失敗時処理
     */
    private void onSetupFailed() {
        // 状態変更
        setupState = 2;

        // C++コールバック呼出
        purchaseLoadedCallbackJni(false);
    }

    /**
     * アンセットアップ
     */
    public void unsetup() {
        ActivityUtils.DebugPrint("PURCHASE================unsetup start");

        // Clearing the field makes any listener callback that still arrives take its failure
        // branch.
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
        // Resets only the setup state, so setup may run again; the restore and purchase states
        // keep their values.
        setupState = 0;
    }

    /**
     * セットアップが終了しているかチェック
     *
     * @return セットアップが終了(成功または失敗)している場合はtrueが、それ以外(セットアップ中、未セットアップ)の場合はfalseが返る
     */
    public boolean hasSetupFinished() {
        ActivityUtils.DebugPrint("PURCHASE================setup state=" + setupState);
        // For example, state 2 (failed) gives true and state 1 (in progress) gives false.
        return (setupState > 1);
    }

    /**
     * セットアップが成功しているかチェック
     *
     * @return セットアップ成功している場合はtrueが、それ以外(セットアップ中、未セットアップ、セットアップ失敗など)の場合はfalseが返る
     */
    public boolean hasSetupSucceeded() {
        return (setupState == 3);
    }


    /// Restore リストア ////////////////////////////////////////////////////////////////////////////

    /**
     * リストア
     *
     * @return リストア開始に成功した場合はtrueが、それ以外(リストア中やセットアップ未完了など)の場合はfalseが返る
     */
    public boolean restore() {
        // 状態チェック
        if ((restoreState == 1) ||
            (setupState != 3))
            return false;

        // リストア開始
        restoreState = 1;
        // The count must start at zero here because queryListener only increments it.
        restoreCount = 0;
        ActivityUtils.DebugPrint("リストア開始");
        // The query is posted to the UI thread and this method returns true before it runs, so an
        // IabAsyncInProgressException reaches the native side only through onRestoreFailed's
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.DebugPrint(Thread.currentThread().getName());
                try {
                    // The true flag also asks for product details, using both the in-app and the
                    // subscription id lists.
                    iabHelper.queryInventoryAsync(true, getInAppProductIdList(), getSubscriptionProductIdList(), queryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    onRestoreFailed();
                    return;
                }
            }
        });
        return true;
    }

    /**
     * リストア商品解析リスナ
     */
    private IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
        /**
         * リストア終了時処理
         *
         * @param result 実行結果
         * @param inventory 商品データ
         */
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure() || iabHelper == null) {
                // 失敗
                ActivityUtils.DebugErrorPrint("リストア失敗: " + result.toString());
                onRestoreFailed();
                return;
            }

            // 成功
            // 消費型の件数を先に数えてから消費を開始する
            List<String> productIds = inventory.getAllOwnedSkus();
            // Counting every consumable before any consume starts lets each decrement compare
            // against the full total. For example, with two owned consumables the count goes from
            // 0 to 2, each successful consume takes it 2 to 1 to 0, and only the second one fires
            // completion.
            for (String productId : productIds) {
                if (isProductTypeConsumable(productId)) {
                    onRestoreStarted(productId);
                }
            }
            for (String productId : productIds) {
                Purchase purchase = inventory.getPurchase(productId);
                if (isProductTypeConsumable(productId)) {
                    // 消費型は消費まで行う
                    try {
                        // The consume result arrives in consumeListener, which routes it to
                        // onRestoreSucceeded because restoreState is 1, unless purchaseState is 4
                        // at that moment.
                        iabHelper.consumeAsync(inventory.getPurchase(productId), consumeListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // Returns at once, so the remaining owned products are neither consumed
                        // nor recorded.
                        onRestoreFailed();
                        return;
                    }

                    ActivityUtils.DebugPrint("リストア処理: " + productId + ", orderId=" + purchase.getOrderId());
                } else {
                    // 非消費型は購入済みとして記録
                    recordUnconsumableProduct(productId);
                }
            }

            // 処理完了
            ActivityUtils.DebugPrint("リストア処理終了");
            // When no consumables are owned nothing will ever decrement the count, so completion
            // is signalled here; non-consumables were already recorded synchronously above.
            if (restoreCount == 0)
                onRestoreCompleted();
        }
    };

    /**
     * リストア開始時処理
     *
     * @param productId 商品ID
     */
    private void onRestoreStarted(String productId) {
        restoreCount++;
        ActivityUtils.DebugPrint("onRestoreStarted: " + restoreCount);
    }

    /**
     * リストア成功時処理
     *
     * @param productId 商品ID
     */
    private void onRestoreSucceeded(String productId) {
        // C++コールバック呼出
        restoreSuccessCallbackJni(productId);

        // The per-product native callback fires before the decrement, so it always comes before
        // the completion callback.
        restoreCount--;
        ActivityUtils.DebugPrint("onRestoreSucceeded: " + restoreCount);

        // Completion fires only when the count reaches exactly zero.
        if (restoreCount == 0) {
            onRestoreCompleted();
        }
    }

    /**
     * リストア失敗時処理
     */
    private void onRestoreFailed() {
        // 状態変更
        restoreState = 2;

        // C++コールバック呼出
        restoreFailureCallbackJni();
        // The closed callback follows the failure callback, just as it follows completion, so the
        // native side receives a closed notice on either outcome.
        restoreClosedCallbackJni();
    }

    /**
     * リストア完了時処理
     */
    private void onRestoreCompleted() {
        // 状態変更
        restoreState = 4;

        // C++コールバック呼出
        restoreCompletedCallbackJni();
        // Sends completed first, then closed.
        restoreClosedCallbackJni();
    }


    /// Purchase 課金 ///////////////////////////////////////////////////////////////////////////////

    /**
     * 購入
     *
     * @return 購入開始に成功した場合はtrueが、それ以外(購入中やセットアップ未完了など)の場合はfalseが返る
     */
    public boolean purchase(String productId) {
        // 状態チェック
        if ((purchaseState == 1) ||
            (purchaseState == 4) ||
            (setupState != 3))
            return false;

        // 購入開始
        purchaseState = 1;
        // State 1 is set before the flow launches, which blocks a second purchase call until this
        // one ends.
        ActivityUtils.DebugPrint("購入処理を開始");
        try {
            // The request type is "inapp" for consumable or unconsumable ids and "subs" otherwise;
            // request code 10001 comes back through onPurchaseActivityResult.
            iabHelper.launchPurchaseFlow(
                activity,
                productId,
                isProductTypeInApp(productId) ? "inapp" : "subs",
                null,
                10001,
                purchaseListener,
                null);
            return true;

        } catch (IabHelper.IabAsyncInProgressException e) {
            // A launch error sends the failure and closed callbacks and also returns false.
            onPurchaseFailed();
            return false;
        }
    }

    /**
     * ActivityResult
     *
     * @param requestCode リクエストコード
     * @param resultCode 実行結果
     * @param data 購入結果
     * @return 処理した場合はtrue、無視した場合はfalse
     */
    public boolean onPurchaseActivityResult(int requestCode, int resultCode, Intent data) {
        // 結果をIabHelperへ転送
        if (iabHelper != null) {
            // Every activity result is forwarded, and the helper's return value tells the caller
            // whether the result belonged to the billing flow.
            return iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * 購入リスナ
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            ActivityUtils.DebugPrint("onIabPurchaseFinished result:" + result + ", purchase: " + purchase);

            // A user cancel must be checked first, because its result would also match the failure
            // test below and would then be reported as a failure.
            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                // キャンセル
                ActivityUtils.DebugErrorPrint("購入キャンセル: " + result.toString());
                onPurchaseCancelled();
                return;
            }

            if (result.isFailure() || iabHelper == null) {
                // 失敗
                ActivityUtils.DebugErrorPrint("購入処理失敗: " + result.toString());
                onPurchaseFailed();
                return;
            }

            // 成功
            String productId = purchase.getSku();

            ActivityUtils.DebugPrint("購入処理成功: " + productId + ", orderId=" + purchase.getOrderId());
            // markConsuming sets state 4 before consumeAsync, so consumeListener routes the result
            // to the purchase path; the native success callback waits until consumption finishes.
            if (isProductTypeConsumable(productId)) {
                // 消費型は即時に消費型の処理を行う
                markConsuming(productId);

                try {
                    iabHelper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // A consume that cannot start is reported as a failed purchase.
                    onPurchaseFailed();
                    return;
                }

            } else {
                // 非消費型はここで購入完了を通知
                onPurchaseSucceeded(productId);
            }

            // 購入完了
            ActivityUtils.DebugPrint("あなたの商品：" + productId + "を購入しました。");
            // Both branches reach this logging, including a consumable whose consume is still
            // pending.
            ActivityUtils.DebugPrint("INAPP_PURCHASE_DATAのJSONは：" + purchase.getOriginalJson());
        }
    };

    /**
     * 消費リスナ
     */
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            ActivityUtils.DebugPrint("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Failures are routed by state, with a consuming purchase taking priority over a
            // running restore.
            if (result.isFailure() || iabHelper == null) {
                ActivityUtils.DebugErrorPrint("消費処理失敗:" + result.toString());

                if (purchaseState == 4) {
                    onPurchaseFailed();
                } else if (restoreState == 1) {
                    onRestoreFailed();
                } else {
                    ActivityUtils.DebugErrorPrint("OnConsumeFinishedListener failure error: 購入処理中状態でもリストア処理中状態でもない, purchase=" + purchaseState + ", restore=" + restoreState);
                }
                return;
            }

            // 成功
            String productId = purchase.getSku();

            // purchaseState 4 is checked first, so while a purchase is consuming, every consume
            // result goes to the purchase path.
            if (purchaseState == 4) {
                onPurchaseSucceeded(productId);
            } else if (restoreState == 1) {
                onRestoreSucceeded(productId);
            } else {
                ActivityUtils.DebugErrorPrint("OnConsumeFinishedListener success error: 購入処理中状態でもリストア処理中状態でもない, purchase=" + purchaseState + ", restore=" + restoreState);
            }
        }
    };

    /**
     * 消費中状態への変更
     *
     * @param productId 商品ID
     */
    private void markConsuming(String productId) {
        // State 4 makes consumeListener treat the next consume result as this purchase's and makes
        // purchase() refuse new requests.
        purchaseState = 4;
    }

    /**
     * 購入失敗時処理
     */
    private void onPurchaseFailed() {
        // 状態変更
        purchaseState = 2;

        // C++コールバック呼出
        purchaseFailureCallbackJni("");
        // Failure and cancel pass an empty product id to the native side, then send the closed
        // callback.
        purchaseClosedCallbackJni();
    }

    /**
     * 購入キャンセル時処理
     */
    private void onPurchaseCancelled() {
        // 状態変更
        purchaseState = 3;

        // C++コールバック呼出
        purchaseCancelCallbackJni("");
        purchaseClosedCallbackJni();
    }

    /**
     * 購入完了時処理
     */
    private void onPurchaseSucceeded(String productId) {
        // 状態変更
        purchaseState = 5;

        // C++コールバック呼出
        purchaseSuccessCallbackJni(productId);
        // Success passes the product id, then sends the closed callback.
        purchaseClosedCallbackJni();
    }


    /// Unconsumable 非消費型購入済みレコード //////////////////////////////////////////////////////

    /**
     * 非消費型購入済み商品レコード保存
     *
     * @param productIds 非消費型購入済み商品ID
     */
    private void saveUnconsumableProducts(Set<String> productIds) {
        try {
            // Stored under the app-private "data" directory; loadUnconsumableProducts reads the
            // same path.
            File file = new File(activity.getDir("data", Context.MODE_PRIVATE), "PURCHASED_UNCONSUMABLE_PRODUCTS");
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            // The whole set is serialized as one object and replaces the previous contents of the
            // file.
            objectOutputStream.writeObject(productIds);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (IOException e) {}
    }

    /**
     * 非消費型購入済み商品レコード読み込み
     *
     * @return 非消費型購入済み商品ID、読み込めない場合はnull
     */
    private Set<String> loadUnconsumableProducts() {
        try {
            File file = new File(activity.getDir("data", Context.MODE_PRIVATE), "PURCHASED_UNCONSUMABLE_PRODUCTS");
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
            // Any exception, including a missing file, ends in a null return, which callers treat
            // as no record.
            Object object = objectInputStream.readObject();
            objectInputStream.close();
            return (Set<String>)object;
        } catch (Exception e) { }
        return null;
    }

    /**
     * 非消費型購入済み商品レコード追加
     * 商品が購入済みであることを記録する
     *
     * @param productId 非消費型購入済み商品ID
     *
     * @return 実行結果
     */
    private boolean recordUnconsumableProduct(String productId) {
        // Read, modify, write: the whole set is loaded, extended and rewritten. Adding an id that
        // is already present leaves the HashSet unchanged.
        Set<String> productIds = loadUnconsumableProducts();

        // 保存データが無ければ新規作成
        if (productIds == null)
            productIds = new HashSet<String>();

        // 購入済み商品IDを追加して保存
        productIds.add(productId);
        saveUnconsumableProducts(productIds);
        return true;
    }

    /**
     * 非消費型購入済み商品レコードチェック
     * リストア完了後、この商品が購入済みであるかが確認できる
     *
     * @param productId 非消費型購入済み商品ID
     *
     * @return 商品確認済みの場合はtrue、それ以外(未確認など)はfalse
     */
    public boolean checkAlreadyPurchasedItem(String productId) {
        // Answers only after a restore has completed; before that it returns false even when the
        // file lists the product.
        if (restoreState != 4)
            return false;

        // 保存されている購入済み商品IDに含まれるかで判断
        Set<String> productIds = loadUnconsumableProducts();
        if (productIds == null)
            return false;
        return productIds.contains(productId);
    }


    /// Productプロダクト ///////////////////////////////////////////////////////////////////////////

    /**
     * 商品名
     *
     * @param productId 商品ID
     *
     * @return 商品名
     */
    public String getProductName(String productId) {
        if (inventory != null) {
            SkuDetails skuD = inventory.getSkuDetails(productId);
            if (skuD != null) {
                String strTitle = skuD.getTitle();

                // 末尾の括弧書きを削除
                if( strTitle.lastIndexOf(")") > 0 ){
                    // Strips a trailing bracketed suffix. For example, "Gold (Sample)" contains
                    // ")" and " (" at index 4, so it returns "Gold"; without " (" the title falls
                    // through to the full-width check.
                    int suffixIndex = strTitle.lastIndexOf(" (");
                    if( suffixIndex > 0 ){
                        return strTitle.substring(0, suffixIndex);
                    }
                }
                // 同じく全角括弧
                if( strTitle.lastIndexOf("）") > 0 ){
                    // Same rule for full-width brackets preceded by a space.
                    int suffixIndex = strTitle.lastIndexOf(" （");
                    if( suffixIndex > 0 ){
                        return strTitle.substring(0, suffixIndex);
                    }
                }
                return strTitle;
            }
        }
        // Empty when setup has not loaded an inventory or the id has no details.
        return "";
    }

    /**
     * 商品説明
     *
     * @param productId 商品ID
     *
     * @return 商品説明
     */
    public String getProductDescription(String productId) {
        if (inventory != null) {
            SkuDetails skuD = inventory.getSkuDetails(productId);
            if (skuD != null)
                return skuD.getDescription();
        }
        return "";
    }

    /**
     * 商品価格
     *
     * @param productId 商品ID
     *
     * @return 商品価格
     */
    public String getProductPrice(String productId) {
        if (inventory != null) {
            SkuDetails skuD = inventory.getSkuDetails(productId);
            if (skuD != null)
                return skuD.getPrice();
        }
        return "";
    }

    /**
     * 商品タイプ
     *
     * @param productId 商品ID
     *
     * @return 商品タイプ
     */
    public int getProductType(String productId) {
        // productId must be a key of productTypes; unboxing a missing entry throws
        // NullPointerException.
        return productTypes.get(productId);
    }

    /**
     * 商品タイプ判定
     *
     * @param productId 商品ID
     *
     * @return 消費型の場合はtrue、それ以外はfalse
     */
    public boolean isProductTypeConsumable(String productId) {
        return (productTypes.get(productId) == PRODUCT_TYPE_CONSUMABLE);
    }

    /**
     * 商品タイプ判定
     *
     * @param productId 商品ID
     *
     * @return 非消費型の場合はtrue、それ以外はfalse
     */
    public boolean isProductTypeUnconsumable(String productId) {
        return (productTypes.get(productId) == PRODUCT_TYPE_UNCONSUMABLE);
    }

    /**
     * 商品タイプ判定
     *
     * @param productId 商品ID
     *
     * @return サブスクリプションの場合はtrue、それ以外はfalse
     */
    public boolean isProductTypeSubscription(String productId) {
        return (productTypes.get(productId) == PRODUCT_TYPE_SUBSCRIPTION);
    }

    /**
     * 商品タイプ判定
     *
     * @param productId 商品ID
     *
     * @return アプリ内課金の場合はtrue、それ以外はfalse
     */
    public boolean isProductTypeInApp(String productId) {
        // purchase() relies on this to choose "inapp" or "subs" as the request type.
        return (isProductTypeConsumable(productId) ||
                isProductTypeUnconsumable(productId));
    }

                             /**
     * 商品ID一覧
     *
     * @return 商品ID一覧
     */
    public List<String> getProductIdList() {
        // Returns the shared static list itself rather than a new one.
        return (productIds);
    }

    /**
     * アプリ内課金商品ID一覧
     *
     * @return アプリ内課金商品ID一覧
     */
    public List<String> getInAppProductIdList() {
        // Builds a new list on each call from every id whose type is not subscription.
        ArrayList<String> productIds = new ArrayList<String>();
        for (String productId : productTypes.keySet()) {
            if (productTypes.get(productId) != PRODUCT_TYPE_SUBSCRIPTION)
                productIds.add(productId);
        }
        return productIds;
    }

    /**
     * サブスクリプション商品ID一覧
     *
     * @return サブスクリプション商品ID一覧
     */
    public List<String> getSubscriptionProductIdList() {
        ArrayList<String> productIds = new ArrayList<String>();
        for (String productId : productTypes.keySet()) {
            if (productTypes.get(productId) == PRODUCT_TYPE_SUBSCRIPTION)
                productIds.add(productId);
        }
        return productIds;
    }


    /// Activity Override ///////////////////////////////////////////////////////////////////////////

    /**
     * onPause
     */
    public void onPause() {
    }

    /**
     * onResume
     */
    public void onResume() {
        // If a purchase or restore is still marked as running when the activity resumes, the
        // native side gets the closed callback and the state becomes 3, so a later purchase or
        // restore can start.
        if (purchaseState == 1) {
            purchaseClosedCallbackJni();
            purchaseState = 3;
        }
        if (restoreState == 1) {
            restoreClosedCallbackJni();
            restoreState = 3;
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
    }


    /// Native Utility //////////////////////////////////////////////////////////////////////////////
    public static void Native_PurchaseUnRegister() {
        // Every static entry point depends on the constructor having set instance.
        instance.unsetup();
    }
    public static boolean Native_PurchaseRegister() {
        // Always returns true, even when setup refused to start; the native side learns the
        // outcome through the state queries and purchaseLoadedCallbackJni.
        instance.setup();
        return true;
    }
    public static boolean Native_PurchaseRequestHasFinished() {
        return instance.hasSetupFinished();
    }
    public static boolean Native_PurchaseInitHasSucceeded() {
        return instance.hasSetupSucceeded();
    }
    public static boolean Native_Restore() {
        return instance.restore();
    }
    public static boolean Native_PurchaseItem(String productId) {
        return instance.purchase(productId);
    }
    public static String Native_GetProductName(String productId) {
        return instance.getProductName(productId );
    }
    public static String  Native_GetProductDescription(String productId) {
        return instance.getProductDescription(productId);
    }
    public static String  Native_GetProductPrice(String productId) {
        return instance.getProductPrice(productId );
    }
    public static boolean CheckAlreadyPurchasedItem(String  productId) {
        return instance.checkAlreadyPurchasedItem(productId);
    }

    /**
     * Implemented on the native side; these receive the setup, purchase and restore results from
     * the handlers above.
     */
    public static native void purchaseLoadedCallbackJni(boolean succeeded);
    public static native void purchaseSuccessCallbackJni(String  productId);
    public static native void purchaseFailureCallbackJni(String  productId);
    public static native void purchaseCancelCallbackJni(String  productId);
    public static native void purchaseClosedCallbackJni();
    public static native void restoreSuccessCallbackJni(String  sku);
    public static native void restoreFailureCallbackJni();
    public static native void restoreCompletedCallbackJni();
    public static native void restoreClosedCallbackJni();

}
