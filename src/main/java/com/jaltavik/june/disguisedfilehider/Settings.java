/*
 * Runs the settings screen: most buttons open other screens, and one starts Google sign-in through
 * a GoogleApiClient with the Plus and Drive APIs. The client connects in onStart and disconnects
 * in onStop. A failed connection that can be resolved is kept in mConnectionResult; once the user
 * has pressed sign-in, resolveSignInError launches that resolution under RC_SIGN_IN, and
 * onActivityResult reconnects. On connect, "googleIsConnected" and the profile details are saved
 * to preferences, and an analytics event is sent; that flag later decides whether the backup
 * button shows.
 */
package com.jaltavik.june.disguisedfilehider;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.jaltavik.june.disguisedfilehider.demoscreens.DemoWelcomeActivity;
import com.jaltavik.june.disguisedfilehider.demoscreens.TimelyPasswordDemo;
import com.jaltavik.june.disguisedfilehider.driveutils.EditContentsActivity;
import com.jaltavik.june.disguisedfilehider.util.AnalyticsApplication;

public class Settings extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    Button securityQuestionPage;
    Button setPasswordPage;
    Button aboutPage;
    Button timeDemoPage;
    Button demoScreen;
    Button googleSignInSignOutButton;
    Button backupButton;

    AnalyticsApplication application;
    Tracker mTracker;
    SharedPreferences myPref;
    SharedPreferences.Editor editor;

    /**
     * Request code for the sign-in resolution; onActivityResult matches it to reconnect.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * True while a resolution activity is open, so onConnectionFailed neither replaces the stored
     * result nor starts a second resolution.
     */
    boolean mIntentInProgress;
    GoogleApiClient mGoogleApiClient;
    ConnectionResult mConnectionResult;
    /**
     * Set when the user taps sign-in and cleared on connect; only while it is true does
     * onConnectionFailed launch a resolution.
     */
    boolean signedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        securityQuestionPage = (Button) findViewById(R.id.button_change_security_question);
        setPasswordPage = (Button) findViewById(R.id.button_set_password);
        aboutPage = (Button) findViewById(R.id.button_about_page);
        timeDemoPage = (Button) findViewById(R.id.button_time_demo);
        demoScreen = (Button) findViewById(R.id.button_demo_screen);
        googleSignInSignOutButton = (Button) findViewById(R.id.button_google_signin_signout);
        backupButton=(Button)findViewById(R.id.backup_button);

        application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = myPref.edit();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .build();

        securityQuestionPage.setOnClickListener(this);
        setPasswordPage.setOnClickListener(this);
        aboutPage.setOnClickListener(this);
        timeDemoPage.setOnClickListener(this);
backupButton.setOnClickListener(this);
        demoScreen.setOnClickListener(this);
        googleSignInSignOutButton.setOnClickListener(this);

        // When no earlier connection was saved, the sign-in button shows and backup is hidden;
        // after a saved connection, backup is shown.
        if (!(myPref.getBoolean("googleIsConnected", false))) {
            googleSignInSignOutButton.setVisibility(View.VISIBLE);
            backupButton.setVisibility(View.GONE);
        } else {
            backupButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_about_page:
                Intent intent = new Intent(getApplicationContext(), About.class);
                startActivity(intent);
                break;
            case R.id.button_change_security_question:
                startActivity(new Intent(getApplicationContext(), SetSecurityQuestion.class));
                break;
            case R.id.button_set_password:
                startActivity(new Intent(getApplicationContext(), SetPassword.class));
                break;
            case R.id.button_time_demo:
                startActivity(new Intent(getApplicationContext(), TimelyPasswordDemo.class));
                break;
            case R.id.button_demo_screen:
                startActivity(new Intent(getApplicationContext(), DemoWelcomeActivity.class));
                break;
            case R.id.button_google_signin_signout:
                googlePlusLogin();
                break;
            case R.id.backup_button:
                Log.d("myData", "Button pressesd");
                // Backup opens the Drive editing screen, started from the base context.
                startActivity(new Intent(getBaseContext(), EditContentsActivity.class));
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resolution has finished, so the in-progress flag is cleared and a new connect starts
        // unless one is already running. RESULT_OK also clears signedInUser, so a later failure
        // does not launch another resolution on its own.
        switch (requestCode) {
            case RC_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    signedInUser = false;
                }
                mIntentInProgress = false;
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                break;
        }

        // A result with request code 1 and RESULT_OK also reconnects.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mGoogleApiClient.connect();
        }
    }

    private void resolveSignInError() {
        // Does nothing without a stored result that has a resolution. If launching it fails, the
        // flag is reset and a plain connect is retried.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // An error with no resolution is only shown as its numeric code in a toast and is not
        // stored.
        if (!result.hasResolution()) {
            Toast.makeText(getApplicationContext(), String.valueOf(result.getErrorCode()), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mIntentInProgress) {
            // Store the ConnectionResult for later usage
            mConnectionResult = result;

            // The resolution is launched right away only if the user already asked to sign in;
            // otherwise the result waits for googlePlusLogin.
            if (signedInUser) {
                resolveSignInError();
            }
        }

    }

    /**
     * The saved flag persists across restarts and controls the buttons in onCreate.
     */
    @Override
    public void onConnected(Bundle arg0) {

        // Get user's information
        editor.putBoolean("googleIsConnected", true);
        editor.commit();
        signedInUser = false;
        // Update the UI after signin
        googleSignInSignOutButton.setVisibility(View.GONE);
        getProfileInformation();


    }

    /**
     * Stores the signed-in user's account details and reports the registration to analytics.
     */
    private void getProfileInformation() {
        try {
            // When no current person is returned, nothing is saved. Any exception thrown inside is
            // printed, and the final commit is then skipped.
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

                Person currentPerson = Plus
                        .PeopleApi
                        .getCurrentPerson(mGoogleApiClient);
                String personName;
                String personNickName;

                String email = Plus.AccountApi
                        .getAccountName(mGoogleApiClient);
                editor.putString("googleEmail", email);

                if (currentPerson.hasNickname()) {
                    personNickName = currentPerson.getNickname();
                    editor.putString("googleNickName", personNickName);
                }

                // personName starts empty, so without a display name the event action becomes "|"
                // followed by the age range.
                personName = "";
                if (currentPerson.hasDisplayName()) {
                    personName = currentPerson.getDisplayName();
                    editor.putString("googleDisplayName", personName);
                }
                editor.putString("googleId", currentPerson.getId());

                String ageRange = currentPerson.getAgeRange().toString();
                editor.putString("googleAgeRange", ageRange);

                // The event action joins the display name and age range with "|".
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("User Registered")
                        .setAction(personName + "|" + ageRange)
                        .build());


                editor.commit();
            }
        } catch (Exception currentError) {
            currentError.printStackTrace();
        }


    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is simply reconnected.
        mGoogleApiClient.connect();
    }

    /**
     * Ignored while a connect is running. Otherwise it records the user's request and tries a
     * resolution, which only happens if an earlier failure stored one.
     */
    public void googlePlusLogin() {
        if (!mGoogleApiClient.isConnecting()) {
            signedInUser = true;
            resolveSignInError();
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

}
