package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for AdMob's entry point: there is nothing to set up, as the stand-in serves blank ads. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
