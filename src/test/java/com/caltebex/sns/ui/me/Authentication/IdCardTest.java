/*
 * Runs the ID card screens under Robolectric against a BackendStandIn started for each test. The
 * upload screen asks a camera activity for each side, compresses and uploads the photos, and
 * submits the keys it got; the camera screen saves a shot and opens a preview; the confirm screen
 * reports the name and number. takePhoto plays the camera's part: it writes a JPEG to the path the
 * request names, returns RESULT_OK, and hands back a one-line summary of the request for
 * comparison. FdImageDecoder is installed through @Config so images set from files can be decoded.
 */
package com.caltebex.sns.ui.me.Authentication;

import static android.os.Looper.getMainLooper;
import static com.caltebex.sns.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.caltebex.sns.R;
import com.caltebex.sns.TestSupport;
import com.gamerole.orcameralib.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IdCardTest.FdImageDecoder.class)
public class IdCardTest {
    /** Legacy graphics decode no file descriptor (ImageView.setImageURI): read it as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animate, ImageDecoder.Source src) {
            // Wraps the descriptor in a stream and reads it through an 8192-byte buffer.
            return nCreate(new FileInputStream(fd), new byte[8192], animate, src);
        }
    }

    /**
     * The external storage root, used to build every expected photo and cache path.
     */
    private final String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Clicks a side, answers as the camera (a noisy JPEG that wide, none for 0), tells the request. */
    private String takePhoto(Activity activity, int viewId, int width) throws Exception {
        activity.findViewById(viewId).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        if (width > 0) {
            // A 4:3 frame: width 800 gives 600 rows, and width 200 gives 150.
            int height = width * 3 / 4;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Random noise with a seed equal to the width makes the same image on every run and
            // keeps the JPEG large, and OR-ing 0xFF000000 makes every pixel opaque.
            bitmap.setPixels(new Random(width).ints(width * height).map(c -> c | 0xFF000000).toArray(), 0, width, 0, 0, width, height);
            File photo = new File(intent.getStringExtra("outputFilePath"), intent.getStringExtra("outputFileName"));
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        // Delivers the result to the activity's result handler; idle then runs the work it posted.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        // Format: "requestCode className outputFilePath outputFileName contentType", separated by
        // single spaces.
        return started.requestCode + " " + intent.getComponent().getClassName() + " " + intent.getStringExtra("outputFilePath")
                + " " + intent.getStringExtra("outputFileName") + " " + intent.getStringExtra("contentType");
    }

    @Test
    public void uploadScreenTakesUploadsAndVerifiesBothSides() throws Exception {
        ActivityController<IdCardAuthenticationOldActivity> controller = buildActivity(IdCardAuthenticationOldActivity.class).setup();
        IdCardAuthenticationOldActivity activity = controller.get();
        assertEquals("上传身份证 提交", activity.getTitle() + " " + activity.qmuirbCommit.getText());

        // Padded with a space on each side, so the request code and the file name join it in the
        // summary format.
        String camera = " " + CameraActivity.class.getName() + " " + dir + "/XinPan ";
        // The back side is requested with code 10 and the contentType IDCardFront.
        assertEquals(10 + camera + "idCardBack.jpg IDCardFront", takePhoto(activity, R.id.iv_id_card_back, 800));
        File compressed = new File(dir + "/images/idCard/idCardBack.jpg");
        assertTrue(new File(dir, "XinPan/idCardBack.jpg").length() > 300000);
        // The photo as taken exceeds 300000 bytes, so a compressed copy of at most 300000 bytes is
        // written under images/idCard, and that copy is what gets uploaded.
        assertTrue(compressed.length() <= 300000);
        assertNotNull(activity.ivIdCardBack.getDrawable());
        // The upload runs asynchronously; the backend's stored map shows when it has landed.
        waitFor(() -> backend.stored.size() == 1);
        String backKey = backend.stored.keySet().iterator().next();
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), backend.stored.get(backKey));

        // The front side uses code 11; its 200-pixel photo is uploaded as taken, as the comparison
        // with the original file below shows.
        assertEquals(11 + camera + "idCardPositive.jpg IDCardBack", takePhoto(activity, R.id.iv_id_card_positive, 200));
        waitFor(activity.qmuirbCommit::isEnabled);
        String positiveKey = backend.stored.keySet().stream().filter(k -> !k.equals(backKey)).findFirst().get();
        assertArrayEquals(Files.readAllBytes(new File(dir, "XinPan/idCardPositive.jpg").toPath()), backend.stored.get(positiveKey));
        // Once both sides are uploaded, the commit button turns color 0xFFF8F484.
        assertEquals(0xFFF8F484, ((GradientDrawable) activity.qmuirbCommit.getBackground()).getColor().getDefaultColor());

        activity.qmuirbCommit.performClick();
        waitFor(activity::isFinishing);
        assertEquals("{\"backKey\":\"" + backKey + "\",\"positiveKey\":\"" + positiveKey + "\"}",
                backend.received("verifyIdcard3").get(0).get("params").toString());
        assertEquals("验证成功", getTextOfLatestToast());
        controller.destroy();
        // Destroying the screen deletes both photos it had the camera write.
        assertFalse(new File(dir, "XinPan/idCardBack.jpg").exists() || new File(dir, "XinPan/idCardPositive.jpg").exists());
    }

    @Test
    public void uploadScreenRefusesAMissingFileOrKey() throws Exception {
        IdCardAuthenticationOldActivity activity = buildActivity(IdCardAuthenticationOldActivity.class).setup().get();
        // Width 0 writes no file, so the screen reports the missing file with its path.
        takePhoto(activity, R.id.iv_id_card_back, 0);
        assertEquals("文件小于0：" + dir + "/XinPan/idCardBack.jpg", getTextOfLatestToast());

        takePhoto(activity, R.id.iv_id_card_positive, 200);
        waitFor(() -> backend.stored.size() == 1);
        activity.qmuirbCommit.performClick();
        shadowOf(getMainLooper()).idle();
        // With only the front side stored, commit shows the failure toast and sends no verify
        // request.
        assertEquals("身份证上传失败，请重试", getTextOfLatestToast());
        assertTrue(backend.received("verifyIdcard3").isEmpty());

        // No room for the compressed copy: the photo as taken is uploaded.
        assertTrue(new File(dir, "images").createNewFile());
        takePhoto(activity, R.id.iv_id_card_back, 800);
        waitFor(() -> backend.stored.size() == 2);
        // The photo over 300000 bytes, as taken, is what was stored.
        assertTrue(backend.stored.values().stream().anyMatch(b -> b.length > 300000));
    }

    @Test
    public void cameraScreenTakesThePictureOfItsTypeAndPreviewsIt() {
        IdCardCameraActivity activity = buildActivity(IdCardCameraActivity.class, new Intent().putExtra("intType", 1)).setup().get();
        FakeSurfaceHolder holder = shadowOf(activity.cameraSurfaceView).getFakeSurfaceHolder();
        // Plays the surface's life cycle by hand: created for each registered callback, then
        // changed to 1080×1920, so the camera preview starts.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 1080, 1920);

        activity.ivTakePic.performClick();
        File[] photos = new File(dir, "XinPan/CardCache").listFiles();
        // The shot is written to CardCache at once, as the only file there.
        assertEquals(1, photos.length);
        // The preview is started only after 600 ms of main looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // Class name and intType are compared joined together; intType 1 must be passed on to the
        // preview.
        assertEquals(CardPreviewActivity.class.getName() + 1, preview.getComponent().getClassName() + preview.getIntExtra("intType", 0));
        assertTrue(activity.isFinishing());

        ImageView shown = buildActivity(CardPreviewActivity.class, preview).setup().get().findViewById(R.id.iv_card_preview);
        // The preview's bitmap was decoded from the very file the camera screen wrote.
        assertEquals(photos[0].getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void confirmScreenReportsTheCardAndClosesWithTheUploadScreen() {
        // Opened first so the test can see the upload screen close together with the confirm
        // screen.
        IdCardAuthenticationOldActivity upload = buildActivity(IdCardAuthenticationOldActivity.class).setup().get();
        Intent intent = new Intent().putExtra("strUploadBackPath", "idCard/b.jpeg").putExtra("strUploadPositivePath", "idCard/p.jpeg")
                .putExtra("IDCard", "11010119900101123X").putExtra("IDCardName", "张三");
        IdCardInfoActivity info = buildActivity(IdCardInfoActivity.class, intent).setup().get();
        assertEquals("张三 11010119900101123X", info.tvCardName.getText() + " " + info.tvCardNumber.getText());

        info.findViewById(R.id.qmuirb_commit).performClick();
        waitFor(info::isFinishing);
        assertEquals("{\"name\":\"张三\",\"idCard\":\"11010119900101123X\",\"backKey\":\"idCard/b.jpeg\",\"positiveKey\":\"idCard/p.jpeg\"}",
                backend.received("reportInfo").get(0).get("params").toString());
        assertEquals("您已完成身份证认证", getTextOfLatestToast());
        assertTrue(upload.isFinishing());

        IdCardInfoActivity other = buildActivity(IdCardInfoActivity.class, intent).setup().get();
        // A second confirm screen closes through its back control.
        other.findViewById(R.id.tv_getback).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
