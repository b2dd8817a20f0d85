package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's MutableData: the value a transaction works on. */
public class k {
    Object value;

    k(Object value) {
        this.value = value;
    }

    /** Sets the value. */
    public void a(Object value) {
        this.value = value;
    }
}
