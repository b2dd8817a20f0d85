package com.glossomadslib.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for Glossom's device info: the advertising id is a random one kept in the app's preferences. */
public class GlossomAdsDevice {
    private static final String ID = "advertising_id";

    public static void getAdvertisingInfo(Context context, Runnable done) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(ID)) {
            prefs.edit().putString(ID, UUID.randomUUID().toString()).apply();
        }
        if (done != null) {
            done.run();
        }
    }

    public static String getPreferencesAdvertisingId(Context context) {
        return prefs(context).getString(ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("glossomads", Context.MODE_PRIVATE);
    }
}
