package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/** Stand-in for Adfurikun's reward movie: it plays through its mediator's one stand-in ad-network worker. */
public class AdfurikunMovieReward {
    private final MovieMediatorCommon mediator;

    public AdfurikunMovieReward(String appId, Activity activity) {
        mediator = new MovieMediatorCommon(appId, activity);
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        mediator.listener = listener;
    }

    public void load() {
        mediator.worker.preload();
    }

    public void play() {
        if (isPrepared()) {
            mediator.worker.play();
        }
    }

    public boolean isPrepared() {
        return mediator.worker.isPrepared();
    }

    /** The blank movie needs nothing from the lifecycle. */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** Releases its worker. */
    public void onDestroy() {
        mediator.worker.destroy();
    }

    /** A test's call: the next play fails (onFailedPlaying, then onAdClose). */
    public static void failNextPlay() {
        AdnetworkWorkerBlank.failNext = true;
    }
}
