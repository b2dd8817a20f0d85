package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Adfurikun's per-network ad info: keys, weights by country code, test mode, parameters. */
class AdInfoDetail {
    String userAdId;
    String adnetworkKey;
    String testMode;
    final Map<String, Integer> weight = new HashMap<>();
    final Map<String, String> param = new HashMap<>();

    Bundle convertParamToBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
