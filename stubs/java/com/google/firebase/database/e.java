package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Firebase Realtime Database's DatabaseReference: a path in the tree. */
public class e {
    private final String path;

    e(String path) {
        this.path = path;
    }

    /** The child at a path below this one. */
    public e a(String child) {
        return new e(path + "/" + child);
    }

    /** A query on this path. */
    public m c() {
        return new m(path);
    }

    /** Runs a transaction: the handler's result is set here, then the handler hears the new value on the main looper. */
    public void a(o.a_2 handler) {
        g tree = g.a();
        tree.set(path, handler.a(new k(tree.get(path))).data.value);
        b_2 now = new b_2(tree.get(path));
        new Handler(Looper.getMainLooper()).post(() -> handler.a(null, true, now));
    }
}
