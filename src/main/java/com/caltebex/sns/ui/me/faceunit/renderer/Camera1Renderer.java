/*
 * Backs the renderer with android.hardware.Camera. openCamera picks the first camera of the wanted
 * facing, sets its preview size and NV21 format, and queues frame buffers. startPreview attaches
 * the renderer's SurfaceTexture, and each onPreviewFrame stores its buffer in mCameraNv21Byte and
 * requests a render. closeCamera stops and releases the camera, and after that startPreview does
 * nothing until openCamera runs again.
 */
package com.caltebex.sns.ui.me.faceunit.renderer;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;

/**
 * The camera through android.hardware.Camera: its preview fills the renderer's texture, and each
 * preview frame, in NV21, is kept for the renderer and asks for a draw.
 */
public class Camera1Renderer extends BaseCameraRenderer implements Camera.PreviewCallback {
    private static final String TAG = "Camera1Renderer";
    /**
     * Buffers pass in turn between the camera and the callback; frames arrive only while one is
     * queued.
     */
    private static final int BUFFER_COUNT = 3;
    private Camera mCamera;

    public Camera1Renderer(Activity activity, GLSurfaceView glSurfaceView, OnRendererStatusListener onRendererStatusListener) {
        super(activity, glSurfaceView, onRendererStatusListener);
    }

    @Override
    protected void openCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != cameraFacing) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
            } catch (RuntimeException e) {
                Log.e(TAG, "openCamera: ", e);
                // On failure mCamera stays null, so startPreview and closeCamera return at once.
                return;
            }
            mCameraOrientation = info.orientation;
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The camera's current size stays unless the supported list holds exactly the
            // requested size, which is 1280 × 720 before any change.
            for (Camera.Size supported : parameters.getSupportedPreviewSizes()) {
                if (supported.width == mCameraWidth && supported.height == mCameraHeight) {
                    size = supported;
                }
            }
            mCameraWidth = size.width;
            mCameraHeight = size.height;
            parameters.setPreviewSize(mCameraWidth, mCameraHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // NV21 takes 12 bits per pixel, so 1280 × 720 needs 1,382,400 bytes.
            int bufferSize = mCameraWidth * mCameraHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < BUFFER_COUNT; i++) {
                mCamera.addCallbackBuffer(new byte[bufferSize]);
            }
            mCamera.setPreviewCallbackWithBuffer(this);
            mOnRendererStatusListener.onCameraChanged(cameraFacing, mCameraOrientation);
            return;
        }
        Log.e(TAG, "openCamera: no camera facing " + cameraFacing);
    }

    @Override
    protected void startPreview(SurfaceTexture surfaceTexture) {
        Camera camera = mCamera;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview: ", e);
        }
    }

    @Override
    protected void closeCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.setPreviewCallbackWithBuffer(null);
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The same array goes straight back into the camera's queue, and requestRender asks the GL
        // thread to draw.
        mCameraNv21Byte = data;
        camera.addCallbackBuffer(data);
        mGlSurfaceView.requestRender();
    }
}
