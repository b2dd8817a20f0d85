package com.google.firebase.c;

/**
 * Stand-in for Firebase Storage (server, small working replacement): the bucket is the local
 * folder named by the system property firebase.storage.bucket.
 */
public class d {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    /** The bucket's root reference. */
    public h c() {
        return new h("");
    }
}
