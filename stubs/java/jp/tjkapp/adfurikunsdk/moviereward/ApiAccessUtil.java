package jp.tjkapp.adfurikunsdk.moviereward;

import java.util.Map;

/** Stand-in for Adfurikun's API client: it logs the impression and finish records instead of sending them. */
class ApiAccessUtil {
    static void recImpression(String appId, String userAdId, LogUtil logger, String appKey, String advertisingId, String extra, Map<String, String> customParams) {
        logger.debug_i("adfurikun", "recImpression " + appId + " " + userAdId + " " + advertisingId + " " + customParams);
    }

    static void recFinished(String appId, String userAdId, LogUtil logger, String appKey, String advertisingId, Map<String, String> customParams) {
        logger.debug_i("adfurikun", "recFinished " + appId + " " + userAdId + " " + advertisingId + " " + customParams);
    }
}
