/*
 * Narrows HomeFragment's query() to Firestore "Notifications" documents whose user_id equals the
 * uid of the user currently signed in to Firebase Auth.
 */
package com.jalnodex.aw.forum;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class NotificationFragment extends HomeFragment {

    @Override
    protected Query query() {
        return FirebaseFirestore.getInstance().collection("Notifications").whereEqualTo("user_id", FirebaseAuth.getInstance().getUid());
    }
}
