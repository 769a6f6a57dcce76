// Stand-in for the FaceUnity Nama renderer (not served by any registry): plain, it passes frames through untouched and tracks no face.
package com.faceunity.nama;

import android.content.Context;

public class NewFURenderer {
    private int mTrackOrientation;

    private NewFURenderer(Builder builder) {
        mTrackOrientation = builder.inputImageOrientation;
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceDestroyed() {
    }

    public void setBeautificationOn(boolean on) {
    }

    /**
     * Returns the texture it was given: this stand-in draws no effect on it.
     */
    public int onDrawFrame(byte[] img, int texId, int width, int height) {
        return texId;
    }

    /**
     * Bytes only: this stand-in puts them in no texture of its own, so there is none to draw.
     */
    public int onDrawFrame(byte[] img, int width, int height) {
        return 0;
    }

    public void onCameraChange(int cameraFacing, int cameraOrientation) {
    }

    public void setTrackOrientation(int rotation) {
        mTrackOrientation = rotation;
    }

    public int getTrackOrientation() {
        return mTrackOrientation;
    }

    public int getTrackedFaceCount() {
        return 0;
    }

    public void getLandmarksData(int faceIndex, float[] landmarks) {
    }

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackStatusChanged(int type, int status);
    }

    public static class Builder {
        private int inputImageOrientation;

        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            return this;
        }

        public Builder inputImageOrientation(int inputImageOrientation) {
            this.inputImageOrientation = inputImageOrientation;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            return this;
        }

        public NewFURenderer build() {
            return new NewFURenderer(this);
        }
    }
}
