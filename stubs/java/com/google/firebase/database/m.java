package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Firebase Realtime Database's Query: reads the value at its path. */
public class m {
    private final String path;

    m(String path) {
        this.path = path;
    }

    /** Reads the value once; the listener hears it on the main looper. */
    public void a(p listener) {
        b_2 snapshot = new b_2(g.a().get(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
