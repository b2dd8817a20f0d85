/*
 * Parses one product-detail JSON string into immutable fields that describe a product for the
 * billing code, such as its id, type, price and title. Keys that are missing become empty strings
 * or zero, and JSON that cannot be parsed makes the constructor throw JSONException.
 */
package gardetra.util.Purchases;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * IABHelper処理時に用いられる商品詳細情報
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long   priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String itemType;
    private final String originalJson;

    /**
     * コンストラクタ
     *
     * @param jsonSkuDetails 商品データ(JSON)
     *
     * @throws org.json.JSONException
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // An object built without an item type gets "inapp".
        this("inapp", jsonSkuDetails);
    }

    /**
     * コンストラクタ
     *
     * @param itemType 商品タイプ
     * @param jsonSkuDetails 商品データ(JSON)
     *
     * @throws org.json.JSONException
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType     = itemType;
        this.originalJson = jsonSkuDetails;

        // The raw string is kept for toString. optString returns an empty string for an absent key
        // and optLong returns 0, so only JSON that cannot be parsed throws.
        JSONObject o = new JSONObject(this.originalJson);
        sku               = o.optString("productId");
        type              = o.optString("type");
        price             = o.optString("price");
        // The price in millionths of the currency unit; for example, a price of 1.99 arrives as
        // 1990000.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title             = o.optString("title");
        description       = o.optString("description");
    }

    /**
     * 商品IDを取得.
     */
    public String getSku() {
        return sku;
    }

    /**
     * 商品タイプを取得.
     */
    public String getType() {
        return type;
    }

    /**
     * 価格を取得.
     */
    public String getPrice() {
        return price;
    }

    /**
     * 価格(マイクロ単位)を取得.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * 通貨コードを取得.
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 商品名を取得.
     */
    public String getTitle() {
        return title;
    }

    /**
     * 説明を取得.
     */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Prints the raw JSON, so the output shows every received field, including ones not parsed
        // above.
        return "SkuDetails:" + originalJson;
    }
}
