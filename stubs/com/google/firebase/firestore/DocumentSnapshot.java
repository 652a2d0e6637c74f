// Replacement for Firestore (in memory): a document's fields, or none.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        // Throws on a missing document; Firestore returns null.
        return data.get(field);
    }
}
