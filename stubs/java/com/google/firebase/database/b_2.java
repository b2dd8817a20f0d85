package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's DataSnapshot: the value read at a path. */
public class b_2 {
    private final Object value;

    b_2(Object value) {
        this.value = value;
    }

    /** The value, null where absent. */
    public Object a() {
        return value;
    }
}
