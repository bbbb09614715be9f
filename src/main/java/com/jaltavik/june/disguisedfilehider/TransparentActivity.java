/*
 * Shows the user the stored calculator password under a blinking button and marks the first run as
 * done. The "myCalcPassword" value is decrypted with StringEncrypter before display. Both OK and
 * Back store FIRST_RUN as false, and SetSecurityQuestion reads that flag to decide whether to open
 * the demo.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavik.june.disguisedfilehider.util.StringEncrypter;

public class TransparentActivity extends AppCompatActivity {
    Button btn;
    Button okBtn;
    TextView password;
    SharedPreferences myPref;
    SharedPreferences.Editor editor;
    String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        btn = (Button) findViewById(R.id.btn);
        okBtn = (Button) findViewById(R.id.button);
        password = (TextView) findViewById(R.id.password);
        // Alpha runs from 0 to 1 over 1000 ms and then reverses, forever, so the button blinks in
        // a two-second cycle.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        btn.startAnimation(anim);

        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = myPref.edit();

        // With no stored password, the default "111111" is passed to decrypt. If decrypt throws,
        // the text read from preferences is shown as it is.
        pass = String.valueOf(myPref.getString("myCalcPassword", "111111"));
        try {
            pass = StringEncrypter.decrypt("REPLACE_ME_KEY16", String.valueOf(pass));
        } catch (Exception e) {
            e.printStackTrace();
        }

        password.setText(pass);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("FIRST_RUN",false)  ;
                // apply writes the flag in the background, so finish does not wait for the disk.
                editor.apply();
                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back does the same as OK: it stores FIRST_RUN as false and closes.
        editor.putBoolean("FIRST_RUN",false);
        editor.apply();
        finish();
    }

}
