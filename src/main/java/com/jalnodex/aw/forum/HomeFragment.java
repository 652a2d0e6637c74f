/*
 * Returns an empty ListView at once and gives it an adapter only in the success callback of a
 * single one-time read. A failed read leaves the list empty. Documents written later appear only
 * when the view is created again and runs a new read.
 */
package com.jalnodex.aw.forum;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/** Lists the desc of each document that query() finds; subclasses narrow the query. */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView=(ListView) inflater.inflate(R.layout.fragment_list, container, false);
        query().get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                List<String> descs=new ArrayList<>();
                for (DocumentSnapshot doc : queryDocumentSnapshots) {
                    // Every document must hold a desc field: a missing field gives null here, and
                    // toString on null throws.
                    descs.add(doc.get("desc").toString());
                }
                // Items keep the order in which the query returned the documents, and
                // simple_list_item_1 shows each string in one TextView.
                listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, descs));
            }
        });
        return listView;
    }

    /**
     * The base query covers every document in Posts with no filter. Subclasses either add
     * whereEqualTo to it or replace it with a query on another collection.
     */
    protected Query query() {
        return FirebaseFirestore.getInstance().collection("Posts");
    }
}
