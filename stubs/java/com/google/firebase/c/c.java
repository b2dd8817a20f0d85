package com.google.firebase.c;

import com.google.android.gms.b.b_2;
import com.google.android.gms.b.f;

/**
 * Stand-in for Firebase Storage's FileDownloadTask: complete listeners hear every end, failure
 * listeners the failures, on the main looper.
 */
public class c extends f<c.a_2> {
    c(Exception failure) {
        super(failure);
    }

    public c b(b_2<a_2> listener) {
        a(listener);
        return this;
    }

    public c b(com.google.android.gms.b.c listener) {
        if (failure != null) {
            post(() -> listener.onFailure(failure));
        }
        return this;
    }

    /** The download's snapshot. */
    public static class a_2 {
    }
}
