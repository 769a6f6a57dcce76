/*
 * Runs the default camera on this SurfaceView's holder. surfaceCreated opens it and binds the
 * holder, surfaceChanged sets JPEG capture with a 90 degree rotation and starts the preview, and
 * surfaceDestroyed releases it. takePicture writes the capture to the file for the type last given
 * to pictureType, then restarts the preview; without an open camera it does nothing.
 */
package com.caltebex.sns.ui.task.View;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caltebex.sns.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * The back camera's preview on this surface; takePicture saves the JPEG of the current picture
 * type under XinPan/CardCache.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "--CameraSurfaceView";

    private Camera camera;
    /**
     * Set by pictureType; 0 until then.
     */
    private int type;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Where the picture of that type is saved.
     */
    public static File getPictureFile(int type) {
        // Example: type 2 gives card_2.jpg in XinPan/CardCache under external storage.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinPan/CardCache",
                "card_" + type + ".jpg");
    }

    public void pictureType(int type) {
        this.type = type;
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        final File file = getPictureFile(type);
        // The JPEG callback creates the folder, overwrites the file, logs a failed write and
        // restarts the preview, which the capture stops.
        camera.takePicture(null, null, (data, cam) -> {
            FileUtils.createFolder(file.getParent());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                KLog.e(TAG, e);
            }
            cam.startPreview();
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure in opening or binding releases whatever was opened, leaving camera null so
            // the other callbacks return early.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            KLog.e(TAG, e);
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        // Stopped while the parameters change; setRotation turns the saved JPEG and
        // setDisplayOrientation turns the preview on screen.
        camera.stopPreview();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // The sensor is landscape and the screen portrait.
        parameters.setRotation(90);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
