package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for Adfurikun's holder of the app's ad info; with no ad server there is none (null) until set. */
class AdInfoManager {
    AdInfo adInfo;

    AdInfo getAdInfo() {
        return adInfo;
    }
}
