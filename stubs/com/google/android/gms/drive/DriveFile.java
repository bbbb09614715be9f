// Stand-in for Google Play services (not served here): a Drive file's contents are kept in a file
// of the app's private storage named after its DriveId.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveFile {
    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public OutputStream openForWriting(GoogleApiClient client) throws IOException {
        return new FileOutputStream(new File(client.getContext().getFilesDir(), driveId.toString()));
    }
}
