/*
 * Holds one app-wide static DriveId built from fixed constructor arguments.
 */
package com.jaltavik.june.disguisedfilehider;

import com.google.android.gms.drive.DriveId;

public class GlobalValues {
    public static DriveId myDriveId=new DriveId(null, 4L, 4L, 4);
}
