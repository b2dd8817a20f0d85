package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/** Stand-in for Adfurikun's SDK entry point: there is nothing to set up for the stand-in's blank movie. */
public class AdfurikunSdk {
    public static void init(Activity activity) {
    }
}
