/*
 * Runs a face check before a video call: once a face is tracked, the OK button requests one
 * rendered frame, records the detection time and starts a video call to the user id from the
 * intent. The captured frame comes back from the base class's GL read-back into a wrapped
 * listener. That listener writes it to face_img.jpg, lets the base listener save its own copy, and
 * then starts the upload chain. The chain fetches COS credentials, uploads the file and reports
 * its object name through call_out_review. The credential error, upload failure, thrown exception
 * and review success paths each end with finish().
 */
package com.caltebex.sns.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.CosCredential;
import com.faceunity.nama.NewFURenderer;
import com.faceunity.nama.utils.BitmapUtil;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import io.rong.callkit.RongCallKit;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class BaseFaceDetectionActivity extends FaceDetectionActivity {

    public static final String TAG = "SNS--BaseFaceDetectionActivity";
    private String userId;

    /**
     * Called from the base onCreate(Bundle) after mFrontCameraOrientation is read, so the builder
     * gets the real front-camera angle. It sets maxFaces to 4 and registers this activity for
     * debug and tracking callbacks, which feed onFpsChange and the base onTrackStatusChanged
     * button toggling.
     */
    @Override
    protected NewFURenderer initFURenderer() {
        return new NewFURenderer.Builder(this)
                .maxFaces(4)
                .inputImageOrientation(mFrontCameraOrientation)
                .inputTextureType(1) // 指定输入纹理类型
                .setOnFUDebugListener(this)
                .setOnTrackingStatusChangedListener(this)
                .build();
    }

    @Override
    protected void onCreate() {
        // A missing or empty extra leaves userId null or empty, and the click handler then only
        // shows a toast: no capture and no call.
        userId = getIntent().getStringExtra("userId");
        KLog.i(TAG, "用户ID：" + userId);
        // Installed after the base class has found tvOk; the base tracking callback enables the
        // button only while status is positive.
        tvOk.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (TextUtils.isEmpty(userId)) {
                KLog.i(TAG, "获取UserId失败");
                ToastUtils.showLong("获取UserId失败");
            } else {
                // 截取图片
                takePic();
                // 保存人脸检测时间
                SnsRepository.getInstance().setFaceDetectTime(System.currentTimeMillis());
                // 发起视频通话
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    // takePic only raises flags, so the frame is read later on the render path
                    // while the call starts right away and may overlap the capture and upload.
                    // When the IM client is not CONNECTED no call is made, yet capture and upload
                    // still go ahead.
                    RongCallKit.startSingleCall(BaseFaceDetectionActivity.this, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                }
            }
        });

        // 截取的画面存为face_img.jpg后再上传
        BitmapUtil.OnReadBitmapListener onReadBitmap = mOnReadBitmapListener;
        // The base listener is kept and wrapped, so a bitmap is first written to face_img.jpg,
        // then handed to the base listener (timestamped copy, clears mIsTakingPic), and only then
        // uploaded. This works because base takePicture reads the field each time it fires.
        mOnReadBitmapListener = bitmap -> {
            saveImage(bitmap);
            onReadBitmap.onReadBitmapListener(bitmap);
            uploadImg();
        };
    }

    /**
     * Debug callback registered in initFURenderer; left empty, so frame-rate and render-time
     * reports are dropped.
     */
    @Override
    public void onFpsChange(double fps, double renderTime) {

    }

    /**
     * Thin wrapper, called once the frame takePic asked for was captured and saved as face_img.jpg.
     */
    private void uploadImg() {
        upload();
    }

    /**
     * 截取GL视图的画面
     *
     * @param activity
     * @return Bitmap
     */
    public Bitmap shotActivityNoStatusBar(Activity activity) {
        if (mGlSurfaceView == null) {
            return null;
        }
        mGlSurfaceView.setDrawingCacheEnabled(true);
        mGlSurfaceView.buildDrawingCache();
        Bitmap bitmap;
        // On API 11 and later the view is re-measured and laid out at its current size and
        // position; older levels measure unconstrained and lay out from the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mGlSurfaceView.measure(View.MeasureSpec.makeMeasureSpec(mGlSurfaceView.getWidth(),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mGlSurfaceView.getHeight(),
                    View.MeasureSpec.EXACTLY));
            mGlSurfaceView.layout((int) mGlSurfaceView.getX(), (int) mGlSurfaceView.getY(),
                    (int) mGlSurfaceView.getX() + mGlSurfaceView.getMeasuredWidth(),
                    (int) mGlSurfaceView.getY() + mGlSurfaceView.getMeasuredHeight());

        } else {
            mGlSurfaceView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mGlSurfaceView.layout(0, 0, mGlSurfaceView.getMeasuredWidth(), mGlSurfaceView.getMeasuredHeight());
        }
        // Copies the whole measured area out of the drawing cache before that cache is disabled
        // and destroyed below.
        bitmap = Bitmap.createBitmap(mGlSurfaceView.getDrawingCache(), 0, 0,
                mGlSurfaceView.getMeasuredWidth(), mGlSurfaceView.getMeasuredHeight());
        mGlSurfaceView.setDrawingCacheEnabled(false);
        mGlSurfaceView.destroyDrawingCache();

        return bitmap;
    }

    /**
     * Always writes the same file name, so each capture overwrites the face_img.jpg that upload
     * reads. Open or write errors are only printed, and the wrapped listener still goes on to
     * upload.
     */
    public static void saveImage(Bitmap bmp) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZLY/ScreenShot/";

        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "face_img" + ".jpg";
        File file = new File(appDir, fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void upload() {
        // Fixed path matching saveImage's output, where the captured frame was just written.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZLY/ScreenShot/face_img.jpg";

        // Requests upload credentials for the call_out_review use with a jpeg type; the object
        // name inside them is what the server is told about later.
        Call<CosCredential> credentialCall = SnsRepository.getInstance().getCosService().getCredential("call_out_review", "jpeg");
        SnsRepository.getInstance().execute(credentialCall, new HttpCallBack<CosCredential>() {

            @Override
            public void onSuccess(CosCredential cosCredential) {
                try {

                    // Uploads the local file with the returned credential; the progress lambda
                    // only logs its two values.
                    CosUploadUtils.upload(cosCredential, filePath, BaseFaceDetectionActivity.this, (complete, target) -> {
                        KLog.i(LogTag.COMMON, "CosCredential=" + complete + "," + target);
                    }, new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            KLog.i(TAG, "人脸截图地址：" + cosCredential.getUploadFileName());
                            // The server is notified only after the object is stored, and it gets
                            // the credential's object name rather than the local path; the screen
                            // closes once that request succeeds.
                            Call call = SnsRepository.getInstance().getCallService().call_out_review(cosCredential.getUploadFileName());
                            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {

                                @Override
                                public void onSuccess(Object data) {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                            // A failed upload closes the screen without notifying the server.
                            finish();
                        }
                    }, null);
                } catch (Exception e) {
                    // Exceptions thrown while starting the upload are caught so they do not escape
                    // the HTTP callback; the screen closes and the message is logged.
                    finish();
                    KLog.e(TAG, e.getMessage());

                }
            }

            @Override
            public void onError(int code, String message) {
                // Without credentials nothing is uploaded; the screen closes and the server
                // message is logged.
                finish();
                KLog.i(TAG, "获取桶信息失败：" + message);
            }
        });
    }

    public void takePic() {
        // mIsTakingPic stays true until the base read-back listener finishes, so repeated taps
        // before then request no extra frame.
        if (mIsTakingPic) {
            return;
        }
        // 请求本地拍照
        mIsNeedTakePic = true;
        // 记录内部拍照状态
        mIsTakingPic = true;
    }
}
