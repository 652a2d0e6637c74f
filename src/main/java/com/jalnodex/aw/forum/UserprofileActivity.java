/*
 * Reads the signed-in user's document from Users once, on creation, and shows its name and city,
 * the fields SeetingsActivity writes. If the read fails or the document does not exist, the views
 * keep their layout text.
 */
package com.jalnodex.aw.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class UserprofileActivity extends AppCompatActivity {

    private TextView profileName,profileCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);

        profileName=findViewById(R.id.profile_name);
        profileCity=findViewById(R.id.profile_city);

        FirebaseFirestore.getInstance().collection("Users").document(FirebaseAuth.getInstance().getUid()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A user who has never saved settings has no document, so the labels are
                        // left unchanged.
                        if (documentSnapshot.exists()) {
                            // When the document exists, both fields are expected, because
                            // SeetingsActivity writes name and city together; a missing one would
                            // make toString throw.
                            profileName.setText(documentSnapshot.get("name").toString());
                            profileCity.setText(documentSnapshot.get("city").toString());
                        }
                    }
                });
    }
}
