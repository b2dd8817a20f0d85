/*
 * Base class for one ad network inside the movie reward mediator. initialize copies shared
 * settings from the mediator and per-network settings from the ad info, picks a weight by the
 * current country code, clears custom parameters and starts an advertising-info fetch. Subclasses
 * supply the key, setup, availability and readiness checks, while the playback and callback hooks
 * default to doing nothing. setCustomParams filters and truncates caller parameters, and the
 * record methods send copies of them to the reporting API on new threads.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.glossomadslib.device.GlossomAdsDevice;
import com.glossomadslib.util.GlossomAdsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

abstract class AdnetworkWorkerCommon {
    protected String appKey;
    protected boolean testMode;
    protected Handler handler;
    protected Activity activity;
    protected String appId;
    protected int priority;
    protected LogUtil logger;
    protected String userAdId;
    protected String adnetworkKey;
    protected MovieMediatorCommon mediator;
    protected Bundle convertedParams;
    protected String declaredPackageName;
    protected String packageName;
    /**
     * Stays 0 unless initialize finds an entry for the current country code; a re-initialize with
     * no match keeps the earlier value.
     */
    protected int weight;
    private boolean loaded = false;
    protected boolean active = false;
    /**
     * Changed only through setCustomParams and destroy. getCustomParams hands out this same map.
     */
    protected Map<String, String> customParams = new HashMap<>();

    protected void initialize(Activity a, AdInfoDetail adInfoDetail, MovieMediatorCommon mediator) {
        activity = a;
        // The handler, app ID and app key come from the mediator, so mediator must be non-null
        // here.
        handler = mediator.handler;
        appId = mediator.appId;
        convertedParams = adInfoDetail.convertParamToBundle();
        appKey = mediator.appKey;
        userAdId = adInfoDetail.userAdId;
        adnetworkKey = adInfoDetail.adnetworkKey;
        String weight_index = Util.getCurrentCountryCode();
        if (adInfoDetail.weight.containsKey(weight_index)) {
            weight = adInfoDetail.weight.get(weight_index);
        }
        logger = LogUtil.getInstance(activity);
        this.mediator = mediator;
        // Lower-cased before checkPackageName compares it exactly with declaredPackageName, which
        // initialize does not assign.
        packageName = activity.getApplication().getPackageName().toLowerCase();
        // Only the exact string "1" enables test mode; null or any other value gives false.
        testMode = "1".equals(adInfoDetail.testMode);
        // Clearing drops parameters left over from an earlier initialize on the same worker.
        customParams.clear();
        // Passes no callback; the result is read later through getPreferencesAdvertisingId in the
        // record methods.
        GlossomAdsDevice.getAdvertisingInfo(activity, null);
    }

    /**
     * アプリのパッケージ名と申告されたパッケージ名の比較を行う
     *
     * @return 違った場合false
     */
    protected boolean checkPackageName() {
        // A null declaredPackageName never equals, so the check logs the warning block and returns
        // false.
        if (!packageName.equals(declaredPackageName)) {
            logger.debug_w("adfurikun", "*******************************************************");
            logger.debug_w("adfurikun", "It is different from the package name that is declared.");
            logger.debug_w("adfurikun", "Please AppID is sure not wrong.");
            logger.debug_w("adfurikun", "アプリのパッケージ名が申告されているものと違うようです。");
            logger.debug_w("adfurikun", "広告枠IDが間違っていないか確認してください。");
            logger.debug_w("adfurikun", "アプリのパッケージ名: " + packageName);
            logger.debug_w("adfurikun", "申請中のパッケージ名: " + declaredPackageName);
            logger.debug_w("adfurikun", "*******************************************************");
            return false;
        }
        return true;
    }

    /**
     * 各種SDKを利用できるかチェックするメソッド
     *
     * @param adnetworkName  判断対象の広告ネットワーク名
     * @param verificationCo 判断するのに使用するクラス名
     * @return 広告ネットワークのSDKが導入されていればtrue、そうでなければfalse
     */
    protected boolean isSdkAvailable(String adnetworkName, String verificationCo) {
        // Null or empty arguments return false before any class lookup is attempted.
        if (GlossomAdsUtils.isEmpty(adnetworkName) || GlossomAdsUtils.isEmpty(verificationCo)) {
            return false;
        }

        try {
            // SDKが導入されているか判断するためクラスを呼び出す
            boolean result = Class.forName(verificationCo) != null;
            if (!result) {
                logger.debug_w("adfurikun", adnetworkName + " : sdk not found.");
            }
            return result;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    abstract String getAdnetworkKey();

    abstract void initWorker();

    protected AdfurikunViewHolder getViewHolder() {
        return mediator.viewHolder;
    }

    abstract boolean isEnable();

    /**
     * Passes the event code and network key straight to the mediator.
     */
    protected void forwardEvent(int code, int adnetworkKey) {
        mediator.notifyEvent(code, adnetworkKey);
    }

    abstract boolean isPrepared();

    public void update(Bundle extra) {

    }

    /**
     * Only clears the custom parameters; subclasses that hold SDK objects extend this.
     */
    protected void destroy() {
        customParams.clear();
    }

    /**
     * Each call starts a new thread, so the API call stays off the caller's thread. The thread
     * sends a copy of customParams taken at the moment of the call, so a later replace or destroy
     * on the caller's thread does not touch it.
     */
    protected void recordImpression() {
        final Map<String, String> params = new HashMap<>(getCustomParams());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiAccessUtil.recImpression(appId, userAdId, logger, appKey, GlossomAdsDevice.getPreferencesAdvertisingId(activity), "", params);
            }
        }).start();
    }

    /**
     * Same copy-then-thread pattern as recordImpression, but calls recFinished, which takes no
     * empty-string argument.
     */
    protected void recordFinished() {
        final Map<String, String> params = new HashMap<>(getCustomParams());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiAccessUtil.recFinished(appId, userAdId, logger, appKey, GlossomAdsDevice.getPreferencesAdvertisingId(activity), params);
            }
        }).start();
    }

    protected void preload() {
    }

    protected void play() {
    }

    protected void pause() {
    }

    protected void onDismiss() {
    }

    protected void onShow() {
    }

    protected void onClick() {
    }

    protected void onComplete() {
    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean b) {
        loaded = b;
    }

    protected void setCustomParams(Map<String, String> params) {
        // Clearing first means a null map, or one whose entries are all rejected, leaves no
        // parameters.
        customParams.clear();

        if (params == null) {
            return;
        }

        // These 50/100/50 limits apply only when the mediator, its info manager or its ad info is
        // unavailable.
        int limitKeyLen = 50; // AdInfoが取れなかったときはこの数字をセットしておく
        int limitValueLen = 100;
        int limitKeyNum = 50;
        if (mediator != null && mediator.adInfoManager != null && mediator.adInfoManager.getAdInfo() != null) {
            AdInfo info = mediator.adInfoManager.getAdInfo();
            limitKeyLen = info.getCustomMaxKeyLength();
            limitValueLen = info.getCustomMaxValueLength();
            limitKeyNum = info.getCustomMaxKeyNum();
        }

        boolean paramsValid = true;
        Set<Entry<String, String>> entrySet = params.entrySet();
        for (Entry<String, String> entry : entrySet) {
            // The limit counts accepted entries, not entries scanned, so skipped or rejected
            // entries do not use up slots.
            if (customParams.size() >= limitKeyNum) {
                break;
            }
            String key = entry.getKey();
            String value = entry.getValue();

            // Null or empty keys are dropped silently and do not mark the parameters invalid.
            if (key == null || key.length() <= 0) {
                continue;
            }

            // A key such as "user id" fails because of the space and sets paramsValid to false. A
            // null or empty value is accepted without the pattern check.
            if (!isValidParam(key) || (value != null && value.length() > 0 && !isValidParam(value))) {
                paramsValid = false;
                continue;
            }

            // Truncation happens after validation, so two keys can collide. With a limit of 3,
            // "abcd" and "abce" both become "abc", and the later one in iteration order overwrites
            // the first.
            if (key.length() > limitKeyLen) {
                key = key.substring(0, limitKeyLen);
            }
            if (value != null && value.length() > limitValueLen) {
                value = value.substring(0, limitValueLen);
            }

            // A null value is stored as an empty string.
            customParams.put(key, value == null ? "" : value);
        }

        if (!paramsValid) {
            // One log line covers all rejected entries, however many there were.
            logger.debug_i("adfurikun", "invalid params [a-zA-Z0-9_-]");
        }
    }

    private boolean isValidParam(String param) {
        // Allowed characters are ASCII letters, digits, underscore and hyphen.
        return Util.isMatch(param, "[a-zA-Z0-9_-]*");
    }

    protected Map<String, String> getCustomParams() {
        // Returns the internal map itself rather than a copy, which is why the record methods copy
        // it first.
        return customParams;
    }
}
