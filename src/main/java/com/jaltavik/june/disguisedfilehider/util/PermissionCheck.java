/*
 * Takes a snapshot of three runtime permission states when constructed and reports whether every
 * one of them was granted.
 */
package com.jaltavik.june.disguisedfilehider.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionCheck {

    /**
     * These fields are static, so every construction overwrites the previous snapshot for all
     * instances.
     */
    static int readExternalPermission;
    static int writeExternalPermission;
    static int getContactsPermission;


    public PermissionCheck(Context context) {

        readExternalPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        writeExternalPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        getContactsPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Returns false if any one of the three was not granted. The result reflects the most recent
     * construction, not the live permission state.
     */
    public boolean areAllPermissionsGranted() {
        return (readExternalPermission == PackageManager.PERMISSION_GRANTED &&
                writeExternalPermission == PackageManager.PERMISSION_GRANTED &&
                getContactsPermission == PackageManager.PERMISSION_GRANTED);
    }
}
