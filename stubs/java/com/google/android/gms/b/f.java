package com.google.android.gms.b;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task (used by Firebase): a task that has ended, successfully
 * or with a failure; its listeners are told on the main looper.
 */
public class f<T> {
    protected final Exception failure;

    /** A task that has ended: successfully when failure is null. */
    public f(Exception failure) {
        this.failure = failure;
    }

    /** Whether the task succeeded. */
    public boolean b() {
        return failure == null;
    }

    /** Adds a complete listener, told of every end. */
    public f<T> a(b_2<T> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    protected static void post(Runnable run) {
        new Handler(Looper.getMainLooper()).post(run);
    }
}
