// Replacement for Firestore (in memory): a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(Map<String, Map<String, Object>> documents) {
        super(documents, new HashMap<String, Object>());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(documents, id);
    }

    /**
     * Returns an already finished task here, while Firestore's task completes once the server
     * accepts the write.
     */
    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference reference = document(UUID.randomUUID().toString());
        reference.set(data);
        return Tasks.forResult(reference);
    }
}
