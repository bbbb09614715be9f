/*
 * Save handler for the calculator password. It checks both fields, encrypts with the same key
 * Calculator.unlockCode decrypts with, and commits the result. It then leaves for the next screen
 * chosen by FIRST_RUN, which it reads but never changes.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltavik.june.disguisedfilehider.util.StringEncrypter;

/**
 * Stores the calculator password encrypted as myCalcPassword. On first run it then opens
 * SetSecurityQuestion, otherwise TransparentActivity, which shows the new password.
 */
public class SetPassword extends AppCompatActivity {
    EditText etPassword;
    EditText etConfirmPassword;
    Button saveButton;
    SharedPreferences myPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        saveButton = (Button) findViewById(R.id.save_button);
        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = etPassword.getText().toString();
                // The blank check comes first, so "4321" with an empty confirmation reports blank
                // fields, not a mismatch. Nothing is trimmed, so spaces count as content.
                if (password.isEmpty() || etConfirmPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Fields cannot be blank", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(etConfirmPassword.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If encryption throws, the text is stored as typed.
                try {
                    password = StringEncrypter.encrypt("REPLACE_ME_KEY16", password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // commit writes before returning, so the screen started next already reads the new
                // value.
                myPref.edit().putString("myCalcPassword", password).commit();
                if (myPref.getBoolean("FIRST_RUN", true)) {
                    startActivity(new Intent(getApplicationContext(), SetSecurityQuestion.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), TransparentActivity.class));
                }
                // Finishing removes this form, so back from the next screen does not return to it.
                finish();
            }
        });
    }
}
