// Stand-in for Google Play services (not served here): names one Drive file.
package com.google.android.gms.drive;

/**
 * Unlike Play services' encoded "DriveId:" string, toString here joins the raw fields with
 * underscores.
 */
public class DriveId {
    private final String resourceId;
    private final long localId;
    private final long instanceId;
    private final int type;

    public DriveId(String resourceId, long localId, long instanceId, int type) {
        this.resourceId = resourceId;
        this.localId = localId;
        this.instanceId = instanceId;
        this.type = type;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public String toString() {
        return "DriveId_" + resourceId + "_" + localId + "_" + instanceId + "_" + type;
    }
}
