/*
 * Writes the private notes into a Drive file. onCreate builds and connects a client with file
 * scope. onConnected reads the count Status_size and the entries Status_0 onward from
 * THE_PREF_FILE, writes them as UTF-8 to GlobalValues.myDriveId, disconnects and finishes. That id
 * must be set before the connection completes, since onConnected dereferences it.
 */
package com.jaltavik.june.disguisedfilehider.driveutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.jaltavik.june.disguisedfilehider.GlobalValues;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Backs up the private notes, one a line, into the Drive file GlobalValues.myDriveId, then closes.
 */
public class EditContentsActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        SharedPreferences notes = getSharedPreferences("THE_PREF_FILE", Context.MODE_PRIVATE);
        StringBuilder text = new StringBuilder();
        // Each note gets a trailing newline, so notes a and b become "a\nb\n"; an index with no
        // stored entry is written as an empty line.
        for (int i = 0; i < notes.getInt("Status_size", 0); i++) {
            text.append(notes.getString("Status_" + i, "")).append('\n');
        }
        // try-with-resources closes the stream whether or not the write succeeds, and either way
        // the client is then disconnected and the activity finished.
        try (OutputStream out = GlobalValues.myDriveId.asDriveFile().openForWriting(mGoogleApiClient)) {
            out.write(text.toString().getBytes("UTF-8"));
            Toast.makeText(getApplicationContext(), "Backup done", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Backup failed", Toast.LENGTH_SHORT).show();
        }
        mGoogleApiClient.disconnect();
        finish();
    }

    /**
     * A suspension does nothing, leaving the activity open until onConnected or onConnectionFailed
     * runs.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(getApplicationContext(), String.valueOf(result.getErrorCode()), Toast.LENGTH_SHORT).show();
        finish();
    }
}
