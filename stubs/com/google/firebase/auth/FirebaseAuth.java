// Stand-in for Firebase Auth (not rebuilt): any password signs in; the uid follows from the email.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Ignores the password and never fails in this stub, unlike Firebase Auth, which checks the
     * credentials.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signIn(new FirebaseUser(Integer.toHexString(email.hashCode()), false));
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(UUID.randomUUID().toString(), true));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
