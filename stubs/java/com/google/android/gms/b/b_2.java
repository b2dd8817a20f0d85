package com.google.android.gms.b;

/** Stand-in for Google Play services' OnCompleteListener: told when a task ends. */
public interface b_2<T> {
    void onComplete(f<T> task);
}
