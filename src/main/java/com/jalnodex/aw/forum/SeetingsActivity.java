/*
 * Writes the form into the signed-in user's document in Users, keyed by uid. UserprofileActivity
 * reads that document back, and the tests check that the main header shows it. The save needs both
 * fields filled and closes the screen as soon as the write has been started.
 */
package com.jalnodex.aw.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the user's name and city; with no picture upload, imagethumb is empty.
 */
public class SeetingsActivity extends AppCompatActivity {

    private EditText settingsName,settingsCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seetings);

        settingsName=findViewById(R.id.settings_name);
        settingsCity=findViewById(R.id.settings_city);
        Button saveBtn=findViewById(R.id.settings_save_btn);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=settingsName.getText().toString();
                String city=settingsCity.getText().toString();
                // If either field is empty, nothing is saved and the screen stays open.
                if(!name.isEmpty()&&!city.isEmpty()) {
                    Map<String, Object> userMap=new HashMap<>();
                    userMap.put("name", name);
                    userMap.put("city", city);
                    userMap.put("imagethumb", "");
                    // set replaces the whole document instead of merging, so any other field
                    // stored there is dropped.
                    FirebaseFirestore.getInstance().collection("Users").document(FirebaseAuth.getInstance().getUid()).set(userMap);
                    // Closes without waiting for the write to complete or checking its result.
                    finish();
                }
            }
        });
    }
}
