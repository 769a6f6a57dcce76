/*
 * Hosts the front-camera preview for face detection: Camera1Renderer draws into a GLSurfaceView
 * and calls back into this activity. Its onDrawFrame passes each frame through the subclass's
 * NewFURenderer, can hand landmark points back to the camera renderer, and reads one frame back
 * when a capture was requested. The volatile flags mIsNeedTakePic and mIsTakingPic form the
 * handshake between the thread that requests a capture and the render path that performs it.
 * Accelerometer readings set the tracking orientation, and tracking status enables or disables the
 * OK button. Subclasses supply initFURenderer and the no-argument onCreate hook, both called from
 * onCreate(Bundle).
 */
package com.caltebex.sns.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.caltebex.sns.R;
import com.caltebex.sns.ui.me.faceunit.renderer.BaseCameraRenderer;
import com.caltebex.sns.ui.me.faceunit.renderer.Camera1Renderer;
import com.caltebex.sns.ui.me.faceunit.renderer.OnRendererStatusListener;
import com.caltebex.sns.ui.me.faceunit.ui.SwitchConfig;
import com.caltebex.sns.ui.me.faceunit.utils.CameraUtils;
import com.caltebex.sns.ui.me.faceunit.utils.PermissionUtil;
import com.caltebex.sns.ui.me.faceunit.utils.ScreenUtils;
import com.faceunity.nama.NewFURenderer;
import com.faceunity.nama.gles.core.GlUtil;
import com.faceunity.nama.utils.BitmapUtil;
import com.faceunity.nama.utils.Constant;
import com.faceunity.nama.utils.FileUtils;
import com.faceunity.nama.utils.MiscUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import me.goldze.mvvmhabit.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FaceDetectionActivity extends Activity implements OnRendererStatusListener, SensorEventListener, NewFURenderer.OnFUDebugListener,NewFURenderer.OnTrackingStatusChangedListener {

    public static String TAG = "SNS--FaceDetectionActivity";
    private SensorManager mSensorManager;
    private Sensor mSensor;

    protected int mFrontCameraOrientation;
    /**
     * Picks the NewFURenderer.onDrawFrame overload: true passes the camera bytes and the texture,
     * false only the bytes.
     */
    protected volatile boolean mIsDualInput = true;
    /**
     * Set to request a capture; the next takePicture call consumes and clears it.
     */
    protected volatile boolean mIsNeedTakePic = false;
    /**
     * Stays true from the request until the read-back listener finishes, which blocks new requests
     * in the subclass.
     */
    protected volatile boolean mIsTakingPic = false;
    protected BaseCameraRenderer mCameraRenderer;


    protected NewFURenderer mFURenderer;

    protected GLSurfaceView mGlSurfaceView;
    protected TextView mTvTrackStatus;
    protected ConstraintLayout mRootView;
    protected TextView tvOk;

    private int mTrackedFaceCount;
    /**
     * One row per tracked face, reused across frames and reallocated only when the face count
     * changes.
     */
    private float[][] mLandmarksDataArray;

    /**
     * Subclass hook, run at the very end of onCreate(Bundle) once every view field is set.
     */
    protected abstract void onCreate();

    protected abstract NewFURenderer initFURenderer();

    @Override
    protected void onResume() {
        super.onResume();
        // The camera renderer resumes before the accelerometer is registered; onPause undoes both
        // in reverse order.
        mCameraRenderer.onResume();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        mCameraRenderer.onPause();
    }

    @Override
    public void onSurfaceCreated() {
        // Called by the camera renderer, which was given this activity as its status listener; the
        // beauty renderer is set up here and beautification switched on for each new surface.
        mFURenderer.onSurfaceCreated();
        mFURenderer.setBeautificationOn(true);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public int onDrawFrame(byte[] img, int texId, int w, int h, float[] matrix, float[] mtx, long timeStamp) {
        int newTexId;
        if (mIsDualInput) {
            newTexId = mFURenderer.onDrawFrame(img, texId, w, h);
        } else {
            newTexId = mFURenderer.onDrawFrame(img, w, h);
        }
        showLandmarks();
        // Runs after every frame but returns at once unless a capture was requested; it reads the
        // processed texture returned above rather than the raw camera texture.
        takePicture(newTexId, GlUtil.IDENTITY_MATRIX, mtx, h, w);
        return newTexId;
    }

    protected void takePicture(int tex, float[] mvpMatrix, float[] texMatrix, int w, int h) {
        if (!mIsNeedTakePic) {
            return;
        }
        Log.d(TAG, "takePicture");
        // Cleared before the read so the next frame cannot start a second read for the same
        // request.
        mIsNeedTakePic = false;
        // The listener is taken from the field at this moment, so a subclass that replaced
        // mOnReadBitmapListener gets its own version.
        BitmapUtil.glReadBitmap(tex, texMatrix, mvpMatrix, w, h, mOnReadBitmapListener, false);
    }

    /**
     * Default capture handler: saves the bitmap under /ZLY/ScreenShot/ with a generated photo
     * name. When a path comes back, it shows a toast and sends a media-scanner broadcast from the
     * UI thread.
     */
    protected BitmapUtil.OnReadBitmapListener mOnReadBitmapListener = new BitmapUtil.OnReadBitmapListener() {
        @Override
        public void onReadBitmapListener(Bitmap bitmap) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZLY/ScreenShot/";
            final String filePath = MiscUtil.saveBitmap(bitmap,path, MiscUtil.getCurrentPhotoName());
            Log.d(TAG, "onReadBitmapListener: " + filePath);
            if (filePath != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(getString(R.string.save_photo_success));
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(filePath));
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    }
                });
            }
            // Cleared whether or not saving worked, which lets takePic accept the next request.
            mIsTakingPic = false;
        }
    };

    @Override
    public void onSurfaceDestroy() {
        mFURenderer.onSurfaceDestroyed();
    }

    @Override
    public void onCameraChanged(int cameraFacing, int cameraOrientation) {
        mFURenderer.onCameraChange(cameraFacing, cameraOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.fullScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_detection);
        PermissionUtil.checkPermission(this);
        // Runs before any frame is drawn, because showLandmarks reads the landmark switch that it
        // sets.
        loadInternalConfigJson();
        mGlSurfaceView = findViewById(R.id.fu_base_gl_surface);

        // GLSurfaceView needs the EGL version before setRenderer is called below.
        mGlSurfaceView.setEGLContextClientVersion(GlUtil.getSupportGlVersion(this));

        mCameraRenderer = new Camera1Renderer(this, mGlSurfaceView, this);

        // Must be read before initFURenderer, whose builder in the subclass uses this angle.
        mFrontCameraOrientation = CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT);
        mFURenderer = initFURenderer();

        mGlSurfaceView.setRenderer(mCameraRenderer);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mTvTrackStatus = findViewById(R.id.fu_base_is_tracking_text);
        mRootView = findViewById(R.id.cl_root);

        // tvOk has to be found before the hook runs, since the subclass installs its click
        // listener on it.
        tvOk = findViewById(R.id.tv_ok);

        onCreate();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Only a tilt above 3 m/s² on x or y updates the orientation, and the larger axis
            // wins. Examples: x=8, y=2 gives 0; x=-6, y=1 gives 180; x=1, y=-9 gives 270. A phone
            // lying flat (x=0.5, y=1, z=9.8) keeps the previous orientation.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    if (x > 0) {
                        mFURenderer.setTrackOrientation(0);
                    } else {
                        mFURenderer.setTrackOrientation(180);
                    }
                } else {
                    if (y > 0) {
                        mFURenderer.setTrackOrientation(90);
                    } else {
                        mFURenderer.setTrackOrientation(270);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onTrackStatusChanged(final int type, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A positive status hides the hint and enables OK with the blue background; zero
                // or below shows the hint and greys out a disabled button.
                if (status > 0) {
                    mTvTrackStatus.setVisibility(View.INVISIBLE);
                    tvOk.setEnabled(true);
                    tvOk.setBackgroundResource(R.drawable.button_blue_round2);
                } else {
                    mTvTrackStatus.setVisibility(View.VISIBLE);
                    tvOk.setEnabled(false);
                    tvOk.setBackgroundResource(R.drawable.button_gray3);
                }
                if (status <= 0) {
                    int textId = 0;
                    // Types 1024 and 8 pick their hint texts; any other type leaves textId at 0,
                    // so the current text stays.
                    switch (type) {
                        case 1024:
                            textId = R.string.fu_base_is_tracking_text;
                            break;
                        case 8:
                            textId = R.string.toast_not_detect_gesture;
                            break;
                        default:
                            break;
                    }
                    if (textId > 0) {
                        mTvTrackStatus.setText(textId);
                    }
                }
            }
        });
    }

    private void showLandmarks() {
        // Does nothing unless the draw_landmarks switch from switch_config.json is on.
        if (!BaseCameraRenderer.ENABLE_DRAW_LANDMARKS) {
            return;
        }
        int currentTrackFaceCount = mFURenderer.getTrackedFaceCount();
        if (currentTrackFaceCount > 0) {
            if (mTrackedFaceCount != currentTrackFaceCount) {
                // 128 类型使用 239 个点，其余使用 75 个点
                if (128 == getLandmarksType()) {
                    // Each point takes two floats, so 239 points need 478 and 75 need 150. With
                    // the default type 32 and two faces, the array is 2 by 150.
                    mLandmarksDataArray = new float[currentTrackFaceCount][478];
                } else {
                    mLandmarksDataArray = new float[currentTrackFaceCount][150];
                }
                mTrackedFaceCount = currentTrackFaceCount;
            }

            for (int i = 0; i < currentTrackFaceCount; i++) {
                mFURenderer.getLandmarksData(i, mLandmarksDataArray[i]);
            }
            // The same array object is handed to the camera renderer every frame; only its
            // contents change.
            mCameraRenderer.setLandmarksDataArray(mLandmarksDataArray);
        } else {
            // When faces are lost, the old rows are zeroed and pushed once so stale points are
            // cleared. Later frames with no faces skip this because the count now matches.
            if (mTrackedFaceCount != currentTrackFaceCount) {
                if (mLandmarksDataArray != null) {
                    for (float[] landmarksData : mLandmarksDataArray) {
                        Arrays.fill(landmarksData, 0);
                    }
                    mCameraRenderer.setLandmarksDataArray(mLandmarksDataArray);
                }
                mTrackedFaceCount = currentTrackFaceCount;
            }
        }
    }

    private void loadInternalConfigJson() {
        // If switch_config.json is absent, every switch keeps its current static value. Parsing
        // happens before any assignment, so a read or parse error also leaves them all unchanged.
        // Absent keys fall back to off, and the record duration falls back to 10000.
        File externalFile = new File(Constant.EXTERNAL_FILE_PATH, "switch_config.json");
        if (!externalFile.exists()) {
            return;
        }
        try {
            String fileContent = FileUtils.readStringFromFile(externalFile);
            JSONObject jsonObject = new JSONObject(fileContent);
            BaseCameraRenderer.ENABLE_DRAW_LANDMARKS = jsonObject.optInt("draw_landmarks", 0) == 1;

            SwitchConfig.ENABLE_LOAD_EXTERNAL_FILE_TO_EFFECT = jsonObject.optInt("sticker_import_file", 0) == 1;
            SwitchConfig.ENABLE_LOAD_EXTERNAL_FILE_TO_MAKEUP = jsonObject.optInt("makeup_import_file", 0) == 1;
            SwitchConfig.ENABLE_LOAD_EXTERNAL_FILE_TO_HAIR = jsonObject.optInt("hair_import_file", 0) == 1;
            SwitchConfig.ENABLE_LOAD_EXTERNAL_FILE_TO_BODY = jsonObject.optInt("body_import_file", 0) == 1;
            SwitchConfig.ENABLE_LOAD_EXTERNAL_FILE_TO_LIGHT_MAKEUP = jsonObject.optInt("light_makeup_import_file", 0) == 1;
            SwitchConfig.VIDEO_RECORD_DURATION = jsonObject.optInt("video_record_duration", 10000);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "loadInternalConfigJson: ", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches Tracker first, then normal dispatch runs and its result is returned.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns 32, which selects the 75-point layout in showLandmarks; a subclass returning 128
     * gets 239 points per face.
     */
    protected int getLandmarksType() {
        return 32;
    }
}
