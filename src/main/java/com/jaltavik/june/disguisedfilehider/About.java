/*
 * Shows the about screen and wires up two actions. Tapping the contact text opens a chooser to
 * write a plain-text mail with a fixed recipient and subject, then closes this screen. The rate
 * button opens this app's store listing.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class About extends AppCompatActivity {

    TextView contactDev;
    Button rateUsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        contactDev=(TextView)findViewById(R.id.contact_dev);
        rateUsBtn =(Button)findViewById(R.id.rate_btn);


        contactDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail = new Intent(Intent.ACTION_SEND);
                mail.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                mail.setType("text/plain");
                mail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Regarding Disguiseed Encrypter");
                // If no app can handle the chooser, the exception is ignored and the screen stays
                // open; finish runs only after a successful launch.
                try {
                    startActivity(Intent.createChooser(mail, "Send Mail"));
                    About.this.finish();
                } catch (android.content.ActivityNotFoundException ex) {

                }

            }
        });

        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market scheme first; when no activity handles it, falls
                // back to the same listing as a web page built from the package name.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }//onCreate closed
}
