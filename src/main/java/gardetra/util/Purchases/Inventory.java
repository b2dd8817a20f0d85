/*
 * Holds the results of an IabHelper query: product details and owned purchases, each keyed by
 * product ID. Only same-package code adds entries, and a later entry with the same ID replaces the
 * earlier one.
 */
package gardetra.util.Purchases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品詳細と所有している購入の一覧 (IabHelperの問い合わせ結果)
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /**
     * 商品詳細を取得. 問い合わせていない商品はnull.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * 購入を取得. 所有していない商品はnull.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * 所有している全商品のIDを取得.
     */
    public List<String> getAllOwnedSkus() {
        // Returns a new list, so changing it leaves the inventory as it was; the order comes from
        // the HashMap and is not fixed.
        return new ArrayList<String>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
