/*
 * Lets the user recover access by answering the stored security question. It reads the question
 * and the encrypted answer from the default shared preferences and decrypts the answer with
 * StringEncrypter. On a match it opens SetPassword and closes itself; otherwise it shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavik.june.disguisedfilehider.util.StringEncrypter;

public class ForgotPassword extends AppCompatActivity {


    SharedPreferences myPref;
    String question;
    String answer;


    TextView tvQuestion;
    EditText etAnswer;
    Button continueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);


        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        question=myPref.getString("mySecurityQuestion",null);
        answer=myPref.getString("mySecurityAnswer",null);

        try {
            // If decryption throws, the trace is printed and answer keeps the stored text as it
            // was read.
            answer= StringEncrypter.decrypt("REPLACE_ME_KEY16",String.valueOf(answer));
        } catch (Exception e) {
            e.printStackTrace();
        }


        tvQuestion=(TextView)findViewById(R.id.tv_question);
        etAnswer=(EditText)findViewById(R.id.et_answer);
        continueBtn=(Button)findViewById(R.id.continue_button) ;

        // String.valueOf makes the label read "null" when no question is stored.
        tvQuestion.setText(String.valueOf(question));

        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Removes newlines and collapses doubled spaces, walking from the end so a removal
            // never shifts characters not yet checked: "a  b" followed by a newline becomes "a b".
            public void afterTextChanged(Editable s) {

                for (int i = s.length(); i > 0; i--) {
                    if (s.subSequence(i - 1, i).toString().equals("\n"))
                        s.replace(i - 1, i, "");
                        // Only one space after a word:
                    else if (s.length() > 2 && i > 1 && s.subSequence(i - 1, i).toString().equals(" ") && s.subSequence(i - 2, i - 1).toString().equals(" "))
                        s.replace(i - 1, i, "");
                }
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed answer is trimmed and compared ignoring case, so " Paris " matches
                // "paris".
                if (String.valueOf(etAnswer.getText().toString().trim()).equalsIgnoreCase(String.valueOf(answer)))
                {
                    Intent initIntent = new Intent(getApplicationContext(), SetPassword.class);
                    startActivity(initIntent);
                    ForgotPassword.this.finish();
                }
                else
                    Toast.makeText(getApplicationContext(),"Wrong Answer",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
