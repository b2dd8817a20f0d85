package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's Transaction: its handler and its result. */
public class o {
    /** The result that commits the data. */
    public static b_2 a(k data) {
        return new b_2(data);
    }

    /** A transaction's result. */
    public static class b_2 {
        final k data;

        b_2(k data) {
            this.data = data;
        }
    }

    /** A transaction's handler. */
    public interface a_2 {
        b_2 a(k data);

        void a(c error, boolean committed, com.google.firebase.database.b_2 snapshot);
    }
}
