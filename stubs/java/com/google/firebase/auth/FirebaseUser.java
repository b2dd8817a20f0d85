package com.google.firebase.auth;

/** Stand-in for Firebase Auth's user: an anonymous user, so it has a uid and no display name. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }
}
