// Replacement for Firestore (in memory): documents holding every given field value.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class Query {

    final Map<String, Map<String, Object>> documents;
    private final Map<String, Object> filters;

    Query(Map<String, Map<String, Object>> documents, Map<String, Object> filters) {
        this.documents = documents;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(filters);
        more.put(field, value);
        return new Query(documents, more);
    }

    public Task<QuerySnapshot> get() {
        QuerySnapshot found = new QuerySnapshot();
        // Returns documents in insertion order, while Firestore orders results by document ID.
        for (Map<String, Object> data : documents.values()) {
            if (data.entrySet().containsAll(filters.entrySet())) {
                found.add(new DocumentSnapshot(data));
            }
        }
        return Tasks.forResult(found);
    }
}
