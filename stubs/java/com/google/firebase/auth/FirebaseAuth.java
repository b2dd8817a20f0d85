package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth (sign-in service, plain): an anonymous sign-in makes a new user with
 * a fresh uid; the listeners are told the current state at once, and on each change.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public void signInAnonymously() {
        change(new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
    }

    public void signOut() {
        change(null);
    }

    private void change(FirebaseUser now) {
        user = now;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
