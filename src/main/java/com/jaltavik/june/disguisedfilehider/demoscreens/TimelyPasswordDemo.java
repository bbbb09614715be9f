/*
 * Records the user's choice about the timely pin. Each button sends an analytics event, stores
 * TIME_PIN_ON as true or false, and closes the screen. On first run (FIRST_RUN absent or true), it
 * also clears FIRST_RUN and starts Calculator, so later visits only return to whatever opened this
 * screen.
 */
package com.jaltavik.june.disguisedfilehider.demoscreens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaltavik.june.disguisedfilehider.Calculator;
import com.jaltavik.june.disguisedfilehider.R;
import com.jaltavik.june.disguisedfilehider.util.AnalyticsApplication;

public class TimelyPasswordDemo extends AppCompatActivity {

    Button okBtn, laterBtn;
    SharedPreferences.Editor editor;
    SharedPreferences myPref;
    AnalyticsApplication application;
    Tracker mTracker;
    Boolean appRunFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timely_password_demo);
        application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        okBtn = (Button) findViewById(R.id.sure_button);
        laterBtn = (Button) findViewById(R.id.later_button);

        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A single editor is reused by both handlers. apply updates the in-memory values at once
        // and writes them to disk in the background.
        editor = myPref.edit();

        if (myPref.getBoolean("FIRST_RUN", true)) {
            appRunFirstTime = true;
        } else {
            appRunFirstTime = false;
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Timely Pin").setAction("Enabled").build());
                // The preference is read again at click time, so the branch follows the stored
                // value even if it changed after onCreate.
                if (myPref.getBoolean("FIRST_RUN", true)) {

                    editor.putBoolean("TIME_PIN_ON", true);
                    // FIRST_RUN is cleared in the same apply as the pin choice, so any later visit
                    // to this screen takes the else branch and only finishes.
                    editor.putBoolean("FIRST_RUN", false);
                    editor.apply();

                    // The first-run path continues into Calculator, and finishing this activity
                    // keeps it from reappearing on back.
                    Intent i = new Intent(getApplicationContext(), Calculator.class);
                    startActivity(i);
                    finish();
                } else {
                    editor.putBoolean("TIME_PIN_ON", true);
                    editor.apply();
                    finish();
                }
            }
        });

        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Timely Pin").setAction("Disabled").build());

                // This mirrors the okBtn handler, except that TIME_PIN_ON becomes false and the
                // event action is "Disabled".
                if (myPref.getBoolean("FIRST_RUN", true)) {

                    editor.putBoolean("TIME_PIN_ON", false);
                    editor.putBoolean("FIRST_RUN", false);
                    editor.apply();

                    Intent i = new Intent(getApplicationContext(), Calculator.class);
                    startActivity(i);
                    finish();
                } else {
                    editor.putBoolean("TIME_PIN_ON", false);
                    editor.apply();
                    finish();
                }
            }
        });
    }
}
