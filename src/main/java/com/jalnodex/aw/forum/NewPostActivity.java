/*
 * When the button is pressed with a non-empty description, writes a document with desc, category
 * and user_id to Posts. Once the write succeeds, it opens MainActivity and closes itself.
 * HomeFragment and its category subclasses read exactly these field names, so a change here must
 * be matched in their queries.
 */
package com.jalnodex.aw.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class NewPostActivity extends AppCompatActivity {

    private EditText newPostDesc;
    private Spinner newPostCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);

        newPostDesc=findViewById(R.id.new_post_desc);
        newPostCategory=findViewById(R.id.new_post_category);
        Button postBtn=findViewById(R.id.post_btn);

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String desc=newPostDesc.getText().toString();
                // An empty description writes nothing and leaves the screen open.
                if(!desc.isEmpty()) {
                    Map<String, Object> postMap=new HashMap<>();
                    postMap.put("desc", desc);
                    // The spinner's displayed text becomes the category. It must equal a value the
                    // category fragments filter on, such as Recipes, or the post appears only in
                    // the unfiltered home list.
                    postMap.put("category", newPostCategory.getSelectedItem().toString());
                    // The author's uid, read at the moment of posting; it is null when nobody is
                    // signed in.
                    postMap.put("user_id", FirebaseAuth.getInstance().getUid());
                    FirebaseFirestore.getInstance().collection("Posts").add(postMap)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    // Starts a new MainActivity instead of going back, so its home
                                    // list is read again and includes the new post.
                                    startActivity(new Intent(NewPostActivity.this, MainActivity.class));
                                    finish();
                                }
                            });
                }
            }
        });
    }
}
