/*
 * Stores a security question picked from a spinner and the answer the user typed, both in the
 * default shared preferences: the question as plain text and the answer encrypted with
 * StringEncrypter. A text watcher removes line breaks and repeated spaces while the answer is
 * typed. The FIRST_RUN flag, read at start, decides where Continue leads: on first run it opens
 * TimelyPasswordDemo, otherwise it only closes this screen.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltavik.june.disguisedfilehider.demoscreens.TimelyPasswordDemo;
import com.jaltavik.june.disguisedfilehider.util.StringEncrypter;

public class SetSecurityQuestion extends AppCompatActivity {
    Spinner spinnerQuestion;
    EditText etAnswer;
    Button continueButton;
    String myQuestion;
    String myAnswer;
    SharedPreferences myPref;
    SharedPreferences.Editor editor;
    Boolean appRunFirstTime=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_security_question);
        continueButton = (Button) findViewById(R.id.continue_button);
        etAnswer = (EditText) findViewById(R.id.et_answer);
        spinnerQuestion = (Spinner) findViewById(R.id.spinner);
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Strip line breaks and collapse repeated spaces
                for (int i = s.length(); i > 0; i--) {
                    if (s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                    else {
                        // The walk goes from the end back to the start, so a replace only shifts
                        // characters already visited. A space is dropped when the character before
                        // it is also a space, so "a   b" becomes "a b"; text of two characters or
                        // fewer is left as is.
                        if (s.length() > 2 && i > 1 && s.subSequence(i - 1, i).toString().equals(" ")) {
                            if (s.subSequence(i - 2, i - 1).toString().equals(" ")) {
                                s.replace(i - 1, i, "");
                            }
                        }
                    }
                }
            }
        });


        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = myPref.edit();
        // FIRST_RUN defaults to true until TransparentActivity stores false.
        if(myPref.getBoolean("FIRST_RUN",true)){
            appRunFirstTime=true;
        }else{
            appRunFirstTime = false;
        }
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for empty text, so an answer of only spaces passes and
                // is stored trimmed, as an empty string.
                if (!etAnswer.getText().toString().matches("")) {
                    myQuestion = String.valueOf(spinnerQuestion.getSelectedItem().toString());
                    myAnswer = String.valueOf(etAnswer.getText()).trim();
                    editor.putString("mySecurityQuestion", myQuestion);

                    // If encryption throws, the trace is printed and myAnswer keeps its trimmed
                    // plain value, which is what gets stored.
                    try {
                        myAnswer = StringEncrypter.encrypt("REPLACE_ME_KEY16", String.valueOf(myAnswer));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editor.putString("mySecurityAnswer", myAnswer);

                    editor.commit();
                    if(appRunFirstTime) {
                        startActivity(new Intent(getApplicationContext(), TimelyPasswordDemo.class));
                        finish();
                    }
                    else
                        finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Fields cannot be blank", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }
}
