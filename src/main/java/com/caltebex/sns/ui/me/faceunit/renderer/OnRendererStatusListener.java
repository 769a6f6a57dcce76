package com.caltebex.sns.ui.me.faceunit.renderer;

/**
 * What the camera renderer reports, on the GL thread except onCameraChanged.
 */
public interface OnRendererStatusListener {

    void onSurfaceCreated();

    void onSurfaceChanged(int viewWidth, int viewHeight);

    /**
     * Handed each camera frame (NV21 bytes and the OES texture); returns the texture to draw.
     */
    int onDrawFrame(byte[] cameraNv21Byte, int cameraTexId, int cameraWidth, int cameraHeight, float[] mvpMatrix, float[] texMatrix, long timeStamp);

    void onSurfaceDestroy();

    void onCameraChanged(int cameraFacing, int cameraOrientation);
}
