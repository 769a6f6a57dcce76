/*
 * Launches BaseFaceDetectionActivity under Robolectric with shadowed camera and sensors. It checks
 * three things: how tracking status updates enable the confirm button, how accelerometer readings
 * set the tracker's orientation, and what confirming does. Confirming starts a video call to the
 * given userId; the next drawn frame is then saved as an image and uploaded through getCredential
 * and call_out_review. tearDown stops the backend only if a test started one, and resets the
 * static ENABLE_DRAW_LANDMARKS flag and the switch config file, since both outlive a single
 * activity.
 */
package com.caltebex.sns.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;

import com.caltebex.sns.R;
import com.caltebex.sns.TestSupport;
import com.caltebex.sns.ui.me.faceunit.renderer.BaseCameraRenderer;
import com.caltebex.sns.ui.me.faceunit.renderer.Camera1Renderer;
import com.faceunity.nama.gles.core.GlUtil;
import com.faceunity.nama.utils.Constant;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.BackendStandIn;
import io.rong.callkit.RongCallKit;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class BaseFaceDetectionActivityTest {
    private BackendStandIn backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        // The flag is static, so a true value set by switchConfigTurnsLandmarkDrawingOn would
        // otherwise carry into later tests.
        BaseCameraRenderer.ENABLE_DRAW_LANDMARKS = false;
        // Removes the config file so a later launch does not read draw_landmarks from it.
        new File(Constant.EXTERNAL_FILE_PATH, "switch_config.json").delete();
    }

    private static BaseFaceDetectionActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so views and renderers
        // exist when it returns.
        return Robolectric.buildActivity(BaseFaceDetectionActivity.class, intent).setup().get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void confirmUploadsTheCapturedFaceSendsReviewAndCalls() throws Exception {
        backend = TestSupport.startBackend();
        // The app's start connects the IM client only when the session holds a token.
        RuntimeEnvironment.getApplication().onCreate();
        TestSupport.session().edit().putString("token", "token-7").commit();
        RuntimeEnvironment.getApplication().onCreate();
        TestSupport.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Exactly one connect, carrying the token written after the first onCreate, shows that the
        // tokenless start connected nothing.
        assertEquals(1, backend.received("connect").size());
        assertEquals("token-7", backend.received("connect").get(0).getAsJsonObject("params").get("token").getAsString());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registers a front camera at index 0 with orientation 270, which the activity is expected
        // to copy into mFrontCameraOrientation.
        ShadowCamera.addCameraInfo(0, front);
        BaseFaceDetectionActivity activity = launch(new Intent().putExtra("userId", "42"));
        assertTrue(activity.mCameraRenderer instanceof Camera1Renderer);
        assertEquals(270, activity.mFrontCameraOrientation);
        assertTrue(activity.mFURenderer != null);

        // The tracker finds a face, the user confirms, then the GL thread draws the next frame.
        activity.onTrackStatusChanged(1024, 1);
        // Status 1 enables the confirm button; the wait lets the posted UI update run.
        TestSupport.waitFor(() -> activity.tvOk.isEnabled());
        activity.tvOk.performClick();
        assertTrue(TestSupport.session().getLong("faceDetectTime", 0) > 0);
        assertEquals("42", RongCallKit.lastTargetId);
        assertEquals(RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, RongCallKit.lastMediaType);
        // Nothing is uploaded at click time; the capture waits for the next frame drawn on the GL
        // thread.
        assertTrue(backend.received("getCredential").isEmpty());
        // The buffer is 8 × 6 × 3 / 2 = 72 bytes, 1.5 bytes per pixel for an 8×6 frame, and the
        // texture id 7 passed in is returned unchanged.
        int tex = activity.onDrawFrame(new byte[8 * 6 * 3 / 2], 7, 8, 6, GlUtil.IDENTITY_MATRIX, GlUtil.IDENTITY_MATRIX, 0);
        assertEquals(7, tex);

        TestSupport.waitFor(activity::isFinishing);
        File dir = new File(Environment.getExternalStorageDirectory(), "ZLY/ScreenShot");
        File face = new File(dir, "face_img.jpg");
        assertTrue(face.length() > 0);
        // The screenshot folder holds face_img.jpg and exactly one other file.
        assertEquals(2, dir.list().length);
        assertEquals(text(R.string.save_photo_success), ShadowToast.getTextOfLatestToast());
        JsonObject credential = backend.received("getCredential").get(0).getAsJsonObject("params");
        assertEquals("call_out_review", credential.get("purpose").getAsString());
        assertEquals("jpeg", credential.get("fileType").getAsString());
        String name = backend.received("call_out_review").get(0).getAsJsonObject("params").get("fileName").getAsString();
        assertTrue(name, name.startsWith("call_out_review/") && name.endsWith(".jpeg"));
        // The bytes stored under the reported file name match the saved face image byte for byte.
        assertArrayEquals(Files.readAllBytes(face.toPath()), backend.stored.get(name));
    }

    @Test
    public void trackingStatusOrientationAndMissingUserId() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before launch, so the activity finds it when it registers its
        // listener.
        shadowOf(sensorManager).addSensor(accelerometer);
        // Launched without a userId extra, for the check at the end.
        BaseFaceDetectionActivity activity = launch(new Intent());

        activity.onTrackStatusChanged(1024, 0);
        // A condition that is already true runs the main looper once, which delivers the posted
        // status update.
        TestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.mTvTrackStatus.getVisibility());
        assertEquals(text(R.string.fu_base_is_tracking_text), activity.mTvTrackStatus.getText().toString());
        assertFalse(activity.tvOk.isEnabled());
        assertEquals(R.drawable.button_gray3, shadowOf(activity.tvOk.getBackground()).getCreatedFromResId());
        // Status 8 with the same second argument shows a different message.
        activity.onTrackStatusChanged(8, 0);
        TestSupport.waitFor(() -> true);
        assertEquals(text(R.string.toast_not_detect_gesture), activity.mTvTrackStatus.getText().toString());
        activity.onTrackStatusChanged(1024, 1);
        TestSupport.waitFor(() -> true);
        assertEquals(View.INVISIBLE, activity.mTvTrackStatus.getVisibility());
        assertTrue(activity.tvOk.isEnabled());
        assertEquals(R.drawable.button_blue_round2, shadowOf(activity.tvOk.getBackground()).getCreatedFromResId());

        // The larger tilt decides; a nearly flat phone keeps the last orientation.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-6, 2, 7}).build());
        // Here |x| = 6 is larger than |y| = 2, which gives orientation 180.
        assertEquals(180, activity.mFURenderer.getTrackOrientation());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{1, 2, 9.5f}).build());
        // With x = 1 and y = 2 both small against z = 9.5, the reading is ignored and 180 stays.
        assertEquals(180, activity.mFURenderer.getTrackOrientation());

        activity.tvOk.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("获取UserId失败", ShadowToast.getTextOfLatestToast());
        // Without a userId, confirming only shows a toast and the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchConfigTurnsLandmarkDrawingOn() throws Exception {
        File config = new File(Constant.EXTERNAL_FILE_PATH, "switch_config.json");
        // The external file folder may not exist yet in the test sandbox.
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("{\"draw_landmarks\":1}".getBytes("UTF-8"));
        }
        launch(new Intent().putExtra("userId", "42"));
        // The flag is set while the activity is launched, from the config file written above.
        assertTrue(BaseCameraRenderer.ENABLE_DRAW_LANDMARKS);
    }
}
