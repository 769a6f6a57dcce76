/*
 * Requests at runtime whichever of the camera and external-storage write permissions the activity
 * does not hold yet.
 */
package com.caltebex.sns.ui.me.faceunit.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Sent with the request and handed back to the activity's onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * Asks for the camera and storage where they are not granted yet.
     */
    public static void checkPermission(Activity activity) {
        // Before Android 6.0 these permissions are granted at install and there is no runtime
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is asked when both are already granted.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
