package com.google.android.gms.b;

/** Stand-in for Google Play services' OnFailureListener: told when a task fails. */
public interface c {
    void onFailure(Exception e);
}
