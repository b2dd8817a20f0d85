package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's ValueEventListener. */
public interface p {
    void onDataChange(b_2 snapshot);

    void onCancelled(c error);
}
