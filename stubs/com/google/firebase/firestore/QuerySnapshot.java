// Replacement for Firestore (in memory): a query's result, the documents found.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class QuerySnapshot extends ArrayList<DocumentSnapshot> {
}
