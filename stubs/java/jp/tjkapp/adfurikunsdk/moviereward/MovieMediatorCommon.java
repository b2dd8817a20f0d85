/*
 * Sets up one blank worker (network key 1, ad id set to the app id); notifyEvent posts each code
 * to the main looper, sending any code past 3 to onAdClose.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Adfurikun's mediator: it creates and initializes one stand-in ad-network worker and
 * tells the listener the worker's events on the main looper.
 */
class MovieMediatorCommon {
    static final int PREPARED = 0;
    static final int STARTED = 1;
    static final int FINISHED = 2;
    static final int FAILED = 3;
    static final int CLOSED = 4;

    final Handler handler = new Handler(Looper.getMainLooper());
    final String appId;
    final String appKey = "";
    final AdfurikunViewHolder viewHolder = new AdfurikunViewHolder();
    final AdInfoManager adInfoManager = new AdInfoManager();
    final AdnetworkWorkerBlank worker = new AdnetworkWorkerBlank();
    AdfurikunMovieRewardListener listener;

    MovieMediatorCommon(String appId, Activity activity) {
        this.appId = appId;
        AdInfoDetail detail = new AdInfoDetail();
        detail.adnetworkKey = "1";
        detail.userAdId = appId;
        worker.initialize(activity, detail, this);
    }

    void notifyEvent(int code, int adnetworkKey) {
        handler.post(() -> {
            MovieRewardData data = new MovieRewardData();
            switch (code) {
                case PREPARED: listener.onPrepareSuccess(); break;
                case STARTED: listener.onStartPlaying(data); break;
                case FINISHED: listener.onFinishedPlaying(data); break;
                case FAILED: listener.onFailedPlaying(data); break;
                default: listener.onAdClose(data);
            }
        });
    }
}
