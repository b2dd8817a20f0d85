/*
 * Parses one purchase's JSON into its order ID, product ID and token, and keeps the JSON text
 * unchanged for getOriginalJson and toString.
 */
package gardetra.util.Purchases;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * IABHelper処理時に用いられる購入情報
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String token;
    private final String originalJson;

    /**
     * コンストラクタ
     *
     * @param jsonPurchaseInfo 購入データ(JSON、署名の検証を通ったもの)
     *
     * @throws org.json.JSONException
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        this.originalJson = jsonPurchaseInfo;

        JSONObject o = new JSONObject(originalJson);
        // optString gives an empty string for a missing key, so only text that does not parse as a
        // JSON object throws; a missing field does not.
        orderId = o.optString("orderId");
        sku     = o.optString("productId");
        token   = o.optString("purchaseToken");
    }

    /**
     * 注文IDを取得.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 商品IDを取得.
     */
    public String getSku() {
        return sku;
    }

    /**
     * 購入トークン(消費に使う)を取得.
     */
    String getToken() {
        // Package-private: IabHelper passes it to consumePurchase.
        return token;
    }

    /**
     * 購入データ(JSON)を取得.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
