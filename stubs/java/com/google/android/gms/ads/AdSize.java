package com.google.android.gms.ads;

/** Stand-in for AdMob's ad sizes: only the banner, {@code a} (320×50 dp). */
public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
