// Replacement for Firestore: an in-memory document store.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();
    /**
     * Data lives only in memory here; Firestore keeps it on its server.
     */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String name) {
        if (!collections.containsKey(name)) {
            collections.put(name, new LinkedHashMap<String, Map<String, Object>>());
        }
        return new CollectionReference(collections.get(name));
    }
}
