package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for AdMob's banner view: a load fills it with a blank ad of its size and reports onAdLoaded on the main looper. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(new View(getContext()), new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
            loading = false;
            Log.i("Ads", adUnitId + " loaded");
            listener.onAdLoaded();
        });
    }

    /** Releases the ad it shows. */
    public void destroy() {
        removeAllViews();
    }

    /** Whether a load is under way. */
    public boolean a() {
        return loading;
    }
}
