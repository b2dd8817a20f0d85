/*
 * Callbacks the mediator invokes on the main looper.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for Adfurikun's reward listener. */
public interface AdfurikunMovieRewardListener {
    void onPrepareSuccess();

    void onPrepareFailure(AdfurikunMovieError error);

    void onStartPlaying(MovieData movieData);

    void onFinishedPlaying(MovieData movieData);

    void onFailedPlaying(MovieData movieData);

    void onAdClose(MovieData movieData);
}
