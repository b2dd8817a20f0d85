package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request: it carries nothing, as the stand-in serves blank ads. */
public class AdRequest {
    public static class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
