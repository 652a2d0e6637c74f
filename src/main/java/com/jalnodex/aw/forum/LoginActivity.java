/*
 * Signs in with the typed email and password, or anonymously through the skip button. On success
 * it starts MainActivity and finishes itself. Both paths share one success listener. No failure
 * listener is attached, so a failed sign-in leaves the screen as it was, with no message.
 */
package com.jalnodex.aw.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any click listener can run, so the handlers can use it without a null
     * check.
     */
    private FirebaseAuth mAuth;
    private EditText loginEmail,loginPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth=FirebaseAuth.getInstance();

        loginEmail=findViewById(R.id.login_email);
        loginPass=findViewById(R.id.login_password);
        Button loginBtn=findViewById(R.id.login_btn);
        Button skipBtn=findViewById(R.id.login_skip_btn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email=loginEmail.getText().toString();
                String password=loginPass.getText().toString();
                // Both fields must be non-empty. Otherwise the click does nothing and no sign-in
                // is attempted.
                if(!email.isEmpty()&&!password.isEmpty()) {
                    mAuth.signInWithEmailAndPassword(email, password).addOnSuccessListener(sendToMain);
                }
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping still signs in, as an anonymous user, so a guest gets a uid without any
                // credentials.
                mAuth.signInAnonymously().addOnSuccessListener(sendToMain);
            }
        });
    }

    /**
     * A field initializer, so the listener already exists when onCreate passes it to both buttons.
     */
    private final OnSuccessListener<AuthResult> sendToMain=new OnSuccessListener<AuthResult>() {
        @Override
        public void onSuccess(AuthResult authResult) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            // Finishing removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        }
    };
}
