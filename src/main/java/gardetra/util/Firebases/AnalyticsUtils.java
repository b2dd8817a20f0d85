/*
 * Bridges game code to Firebase Analytics. The constructor stores itself and the parent activity
 * in static fields. InitAnalytics then gets the FirebaseAnalytics object and tags it with the user
 * id. Each static Native_ method builds a Bundle of string parameters and logs a named event
 * through that stored instance. The constructor must run before any static call, and
 * Native_InitAnalytics must run before any logging call, because analytics stays null until
 * InitAnalytics assigns it. Every numeric value goes into the bundle as a decimal string, not as a
 * number.
 */
package gardetra.util.Firebases;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import gardetra.kajita.MainActivity;

public class AnalyticsUtils
{
    // singleton to be accessed via static functions
	private static AnalyticsUtils instance;

    // reference to parent activity
	private static MainActivity activity;

    /**
     * Stays null until InitAnalytics runs; every logging path dereferences it through the static
     * instance.
     */
    private FirebaseAnalytics analytics;

    public AnalyticsUtils(MainActivity activity)
    {
        // Writes the static activity field, so the most recently constructed instance decides
        // which activity all later calls use.
        this.activity = activity;

        // save the singleton instance
        AnalyticsUtils.instance = this; 
    }
    
    public void InitAnalytics(String userId)
    {
       // Uses the activity stored by the constructor as the Context for obtaining the analytics
       // object.
       analytics = FirebaseAnalytics.getInstance(activity);
       analytics.setUserId(userId);
    }
    
    public void analyticsCustom(String event, Bundle bundle)
    {
      analytics.logEvent(event, bundle);
    }
    
    //
    // Native関数
    //
    public static boolean Native_InitAnalytics()
    {
    	// The id comes from AuthUtils; if no user is signed in yet, GetUserAuthId logs an error
    	// and returns an empty string, and that empty string is what gets set.
    	instance.InitAnalytics(AuthUtils.GetUserId());
    	
    	// Returns true unconditionally; nothing here catches exceptions, so any exception thrown
    	// by InitAnalytics reaches the caller instead.
    	return true;
    }
    
    public static void Native_Analytics(String category, String action, String label, int value)
    {
    	// Widening to long sends the int overload into the shared implementation, e.g. value 5
    	// becomes 5L and is logged as "5".
    	Native_Analytics(category, action, label, (long)value);
    }
    
    public static void Native_Analytics(String category, String action, String label, long value)
    {
      Bundle bundle = new Bundle();
      bundle.putString("category", category);
      bundle.putString("action", action);
      bundle.putString("label", label);
      bundle.putString("value", String.valueOf(value));
        
      // Logged under the select_content event name, the same name used by the
      // Native_AnalyticsSelectContent overloads and Native_AnalyticsReview, so these events share
      // one event name.
      instance.analytics.logEvent("select_content", bundle);
    }

    public static void Native_AnalyticsCustom(String event, Bundle bundle)
    {
      instance.analyticsCustom(event, bundle);
    }
    
    public static void Native_AnalyticsCustom(String event, String paramName, String paramValue)
    {
      Bundle bundle = new Bundle();
      // Holds a single key/value pair, with paramName used as the bundle key exactly as given.
      bundle.putString(paramName, paramValue);
      instance.analyticsCustom(event, bundle);
    }
    
    // エラーを報告
    public static void Native_ErrorReport(String error, String message)
    {
      Bundle bundle = new Bundle();
      // Joins error and message with one space, e.g. "E01" and "timeout" give "E01 timeout".
      bundle.putString("message", error + " " + message);
      instance.analytics.logEvent("error_report", bundle);
    }
    
    // ユーザがtutorialを開始した時に呼ばれる
    public static void Native_AnalyticsTutorialBegin()
    {

      // Passes a null bundle, so the event is logged with no parameters.
      instance.analytics.logEvent("tutorial_begin", null);
    }
    
    // ユーザがtutorialを終了した時に呼ばれる
    public static void Native_AnalyticsTutorialEnded()
    {
      instance.analytics.logEvent("tutorial_complete", null);
    }
    
   
    // ユーザがアプリを開いた時に呼ばれる
    public static void Native_AnalyticsAppOpen(){
      instance.analytics.logEvent("app_open", null);
    }
    
  // シェアを記録する
  public static void Native_AnalyticsShare(String contentType, String method)
  {
    Bundle bundle = new Bundle();
    bundle.putString("content_type", contentType);
    // The method argument is stored under item_id, not under a key named method.
    bundle.putString("item_id", method);
    instance.analytics.logEvent("share", bundle);
  }
  
  
  // 購入開始
  public static void Native_AnalyticsEcommercePurchaseBegin(String id)
  {
    Bundle bundle = new Bundle();
    
    // The id argument travels under the coupon key.
    bundle.putString("coupon", id);
    
    instance.analytics.logEvent("begin_checkout", bundle);

  }
  
  // 購入
  public static void Native_AnalyticsEcommercePurchase(int price, String transactionId)
  {
      Bundle bundle = new Bundle();
      
      // Currency is fixed to JPY, and price is sent as a string, e.g. 480 becomes "480".
      bundle.putString("currency", "JPY");
      bundle.putString("value", String.valueOf(price));
      bundle.putString("coupon", transactionId);
      
      // Both purchase overloads log this same event name; this one also adds currency and value.
      instance.analytics.logEvent("ecommerce_purchase", bundle);
  }
  
  public static void Native_AnalyticsEcommercePurchase(String purchasedItemId)
  {
    Bundle bundle = new Bundle();
    
    // Only the item id is sent, under coupon, with no currency or value.
    bundle.putString("coupon", purchasedItemId);
    
    instance.analytics.logEvent("ecommerce_purchase", bundle);
  }
  
  // ゲーム内通貨の消費があった時に呼ばれる. ex. アイテム購入
  public static void Native_AnalyticsSpendVirtualCurrency(String itemName, String virtualCurrencyName, int value)
  {    
      Bundle bundle = new Bundle();

      bundle.putString("item_name", itemName);
      bundle.putString("virtual_currency_name", virtualCurrencyName);
      bundle.putString("value", String.valueOf(value));

      instance.analytics.logEvent("spend_virtual_currency", bundle);
  }
  
  public static void Native_AnalyticsBuyItem(String itemName)
  {
    Bundle bundle = new Bundle();
    bundle.putString("item_name", itemName);
    // Uses the same spend_virtual_currency event as Native_AnalyticsSpendVirtualCurrency but omits
    // virtual_currency_name, and this overload omits value too.
    instance.analytics.logEvent("spend_virtual_currency", bundle);
  }
  
  public static void Native_AnalyticsBuyItem(String itemName, int value)
  {
    Bundle bundle = new Bundle();
    bundle.putString("item_name", itemName);
    bundle.putString("value", String.valueOf(value));
    instance.analytics.logEvent("spend_virtual_currency", bundle);
  }
  
  // ゲーム内実績をユーザが達成した時に呼ばれる
  public static void Native_AnalyticsUnlockAchievement(String achievementId)
  {
    Bundle bundle = new Bundle();
    
    bundle.putString("achievement_id", achievementId);
    
    instance.analytics.logEvent("unlock_achievement", bundle);
  }
  
  // コンテンツが選択された時
  public static void Native_AnalyticsSelectContent(String category)
  {
    Bundle bundle = new Bundle();
    
    bundle.putString("content_type", category);
    
    instance.analytics.logEvent("select_content", bundle);
  }
  
  public static void Native_AnalyticsSelectContent(String category, String id)
  {
    Bundle bundle = new Bundle();
    
    bundle.putString("content_type", category);
    bundle.putString("item_id", id);
    
    instance.analytics.logEvent("select_content", bundle);
  }

  public static void Native_AnalyticsSelectContent(String category, int id)
  {
    Bundle bundle = new Bundle();
    
    bundle.putString("content_type", category);
    // The int id is turned into a string, so every select_content overload sends item_id as a
    // string.
    bundle.putString("item_id", String.valueOf(id));
    
    instance.analytics.logEvent("select_content", bundle);
  }

  // レビューをselect_contentとして記録する
  public static void Native_AnalyticsReview()
  {
    
    Bundle bundle = new Bundle();
    
    // A review is logged as select_content with the fixed content_type "review" and no item_id.
    bundle.putString("content_type", "review");
    
    instance.analytics.logEvent("select_content", bundle);
  }
}
