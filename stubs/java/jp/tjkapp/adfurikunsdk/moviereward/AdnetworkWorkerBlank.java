package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * Stand-in for an ad network's worker: its ad is a blank movie of MOVIE_MS; a play records the
 * impression at the start and the finish at the end.
 */
class AdnetworkWorkerBlank extends AdnetworkWorkerCommon {
    static final long MOVIE_MS = 15000;
    static boolean failNext;

    @Override
    String getAdnetworkKey() {
        return adnetworkKey;
    }

    @Override
    void initWorker() {
    }

    @Override
    boolean isEnable() {
        return true;
    }

    @Override
    boolean isPrepared() {
        return isLoaded();
    }

    @Override
    protected void preload() {
        handler.post(() -> {
            setLoaded(true);
            tell(MovieMediatorCommon.PREPARED);
        });
    }

    @Override
    protected void play() {
        if (failNext) {
            failNext = false;
            tell(MovieMediatorCommon.FAILED);
            tell(MovieMediatorCommon.CLOSED);
            return;
        }
        tell(MovieMediatorCommon.STARTED);
        recordImpression();
        handler.postDelayed(() -> {
            recordFinished();
            tell(MovieMediatorCommon.FINISHED);
            tell(MovieMediatorCommon.CLOSED);
        }, MOVIE_MS);
    }

    private void tell(int code) {
        forwardEvent(code, Integer.parseInt(adnetworkKey));
    }
}
