package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's DatabaseError: the tree has no access rules, so nothing fails with one. */
public class c {
}
