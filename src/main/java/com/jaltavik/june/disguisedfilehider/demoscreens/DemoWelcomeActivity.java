package com.jaltavik.june.disguisedfilehider.demoscreens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaltavik.june.disguisedfilehider.R;

/**
 * The demo screen: shows FragmentD, whose finish button ends the demo.
 */
public class DemoWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_welcome);
    }
}
