package com.caltebex.sns.ui.me.faceunit.utils;

import android.hardware.Camera;

public class CameraUtils {

    /**
     * The orientation of the first camera facing that way; 0 where there is none.
     */
    public static int getCameraOrientation(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraFacing) {
                return info.orientation;
            }
        }
        return 0;
    }
}
