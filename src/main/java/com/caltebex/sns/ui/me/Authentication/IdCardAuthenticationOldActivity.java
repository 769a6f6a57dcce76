/*
 * Photographs both sides of an ID card, uploads each photo to Kodo storage and then submits the
 * two returned storage keys for verification. Tapping a card image sets path and fileName and
 * opens CameraActivity. onActivityResult then uses those same fields to find the photo, shrink it
 * if needed, fetch an upload token and upload it. Each successful upload stores its key and sets a
 * flag, and setCommitEnable turns the commit button on once both flags are set. Commit sends both
 * keys to verifyIdcard3. The static instance lets IdCardInfoActivity close this screen.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.KodoUploadToken;
import com.caltebex.sns.data.kodo.KodoUploadUtils;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.utils.BitmapHandleUtils;
import com.caltebex.sns.utils.FileUtils;
import com.gamerole.orcameralib.CameraActivity;
import com.google.gson.Gson;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * - 身份证认证页面
 */
public class IdCardAuthenticationOldActivity extends BaseActivity{
    @BindView(R.id.iv_id_card_back)
    ImageView ivIdCardBack;
    @BindView(R.id.iv_id_card_positive)
    ImageView ivIdCardPositive;
    @BindView(R.id.qmuirb_commit)
    QMUIRoundButton qmuirbCommit;

    public static String TAG = "--IdCardAuthenticationActivity";

      private Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");

    /**
     * Set only by the upload success callbacks and never reset, so once both are true the commit
     * button stays enabled.
     */
    private boolean isPhotoBack;
    boolean isOverCardBack;
    boolean isOverCardPositive;

    /**
     * Storage keys returned by the upload callback, not local file paths. They stay empty until
     * the matching side uploads successfully, and updateIDCard refuses to submit while either one
     * is empty.
     */
    String strUploadBackPath = "";
    String strUploadPositivePath = "";


    /**
     * Holds the side whose camera was launched most recently. The click handler writes it and
     * onActivityResult reads it, so the upload always reads the last side chosen.
     */
    private String fileName;
    private String path;

    /**
     * Assigned in onCreate, so it points to the most recently created screen and is null before
     * any has been created.
     */
    private static IdCardAuthenticationOldActivity instance;

    public static IdCardAuthenticationOldActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the layout is set, so getInstance returns this screen as soon as
        // onCreate starts.
        instance = this;
        setContentView(R.layout.activity_id_card_authentication);
        // Must come after setContentView, because binding looks up the views in the content just
        // set and attaches the click handlers that call onViewClicked.
        ButterKnife.bind(this);
        initTitle("上传身份证");
        qmuirbCommit.setText("提交");
    }

    @OnClick({R.id.iv_id_card_back, R.id.iv_id_card_positive, R.id.qmuirb_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Request code 10 is routed to upLoadBack in onActivityResult. outputFilePath and
            // outputFileName tell the camera where to write, and upLoadBack reads back that same
            // file.
            case R.id.iv_id_card_back:
                //点击按钮跳转到拍照的界面
                path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/XinPan";
                fileName="idCardBack.jpg";
                Intent takePhoto = new Intent(IdCardAuthenticationOldActivity.this, CameraActivity.class);//跳转到拍照的Activity
                takePhoto.putExtra("outputFilePath", path);
                takePhoto.putExtra("outputFileName", fileName);
                takePhoto.putExtra("contentType", "IDCardFront");
                startActivityForResult(takePhoto, 10);
                break;
            // Request code 11 is routed to uploadPositive. This side uses its own file name, so
            // the two photos do not overwrite each other in path.
            case R.id.iv_id_card_positive:
                //点击按钮跳转到拍照的界面
                path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/XinPan";
                fileName="idCardPositive.jpg";
                Intent takePhoto1 = new Intent(IdCardAuthenticationOldActivity.this, CameraActivity.class);//跳转到拍照的Activity
                takePhoto1.putExtra("outputFilePath", path);
                takePhoto1.putExtra("outputFileName", fileName);
                takePhoto1.putExtra("contentType", "IDCardBack");
                startActivityForResult(takePhoto1, 11);
                break;
            case R.id.qmuirb_commit:
                // Loading is shown here and updateIDCard dismisses it on every exit: the empty-key
                // guard, onSuccess and onError.
                showLoading();
                updateIDCard();
                break;
        }
    }

    //提交验证
    private void updateIDCard() {
       KLog.i(TAG, "身份证上传回调：" + strUploadBackPath+","+strUploadPositivePath);

        if (TextUtils.isEmpty(strUploadBackPath) || TextUtils.isEmpty(strUploadPositivePath) ){
            ToastUtils.showLong("身份证上传失败，请重试");
            dismissLoading();
            return;
        }

        // Sends the two storage keys captured by the upload callbacks, back first and then
        // positive.
        Call call = SnsRepository.getInstance().getUserService().verifyIdcard3(strUploadBackPath,strUploadPositivePath);
        SnsRepository.getInstance().execute(call, new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                dismissLoading();
                // When the result is false, loading is already dismissed, but no toast is shown
                // and the screen stays open.
                if (data){
                    ToastUtils.showLong("验证成功");
                    finish();
                }
            }

            @Override
            public void onError(int errCode, String message) {
                ToastUtils.showLong(message);
                KLog.i(TAG, "验证失败：" + errCode + "," + message);
                dismissLoading();
            }
        });
    }

    //上传身份证反面
    private void upLoadBack(){
       // path is empty until one of the card images has been tapped on this screen.
       if (TextUtils.isEmpty(path)){
           ToastUtils.showLong("获取图片保存路径失败，请重新上传");
           return;
       }
       File  file = new File(path, fileName);
        KLog.i(TAG, "图片大小：" +  file.length());
        // File.length() returns 0 for a missing file too, so a photo that was never written ends
        // in the else branch.
        if (file.length() > 0) {
            // Above 300000 bytes the image is recompressed into a separate copy, and that copy is
            // the one shown and uploaded; if compressing fails, the photo as taken is.
            if (file.length() > 300000) {
                File compressed = imageCompress(file);
                file = compressed != null ? compressed : file;
            }

            // 5242880 is 5 × 1024 × 1024 bytes, or 5 MiB. A file over 300000 bytes whose
            // compression failed can still pass this check.
            if (file.length() > 5242880) {
                ToastUtils.showLong("请上传5M以下图片");
                return;
            }
            KLog.i(TAG, "图片大小：" +  file.length());
            // The preview shows the file that is about to be uploaded, which is the compressed
            // copy if one was made.
            Uri uri = Uri.fromFile(file);
            ivIdCardBack.setImageURI(uri);
            KLog.i(TAG, "开始上传背面:" + file.length()+"路径:"+file.getAbsolutePath());
            // A final copy is needed because file may have been reassigned above, and the lambdas
            // below can only capture an effectively final variable.
            final File finalFile = file;

            // A fresh token is requested for each upload, with the same "idCard" and "jpeg"
            // arguments for both sides.
            Call<KodoUploadToken> call = SnsRepository.getInstance().getKodoService().getUploadToken("idCard", "jpeg");
            SnsRepository.getInstance().execute(call, new HttpCallBack<KodoUploadToken>() {
                @Override
                public void onSuccess(KodoUploadToken uploadToken) {
                    KLog.i(TAG, "uploadToken=" + uploadToken.getUploadToken()+","+uploadToken.getKey());
                    KodoUploadUtils.upload(uploadToken, finalFile.getAbsolutePath(),
                            (key, info, response) -> {
                                // Only HTTP 200 counts as success. The key and flag are stored
                                // here, and setCommitEnable is posted with runOnUiThread because
                                // it changes the button.
                                if (HttpURLConnection.HTTP_OK == info.statusCode) {
                                    isOverCardBack = true;
                                    strUploadBackPath = key;
                                    runOnUiThread(IdCardAuthenticationOldActivity.this::setCommitEnable);
                                } else {
                                    KLog.i(TAG, "key:" + key + ",info:" + new Gson().toJson(info));
                                    ToastUtils.showShort("上传失败");
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // percent is a fraction, so 0.456 shows "正在上传(45%)". The cast
                                    // truncates instead of rounding.
                                    runOnUiThread(() -> tipDialog.setTipWord("正在上传(" + (int) (percent * 100) + "%)"));
                                }
                            }, null));
                }

                // On a token failure only a toast is shown, and any key stored earlier for this
                // side is kept.
                @Override
                public void onError(int errCode, String message) {
                    ToastUtils.showLong(message);
                }
            });
        } else {
            ToastUtils.showLong("文件小于0："+file.getAbsolutePath());
        }
    }

    //长宽不变压缩图片
    private File imageCompress(File file){
        File tempFile = null;
        if (file != null && file.length() > 0) {
            Bitmap bitmap =   BitmapHandleUtils.getimage(file.getPath());
            String tempFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/images/idCard/";
            FileUtils.createFolder(tempFolder);
            // Reusing the source name keeps the back and positive copies apart, as idCardBack.jpg
            // and idCardPositive.jpg.
            tempFile = new File(tempFolder, file.getName());
            // Any copy left from an earlier attempt is deleted first, so the new file starts
            // empty.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                KLog.e(TAG,"error-message:"+e.getMessage());
                return null;
            }
            KLog.i(TAG, "tempFile:" + tempFile + ",isDirectory:" + tempFile.isDirectory());
            int quality = 100;
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                // The first attempt uses quality 100. If the result is 300000 bytes or less, the
                // loop is skipped.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                KLog.i(TAG, "tempFileLength:" + tempFile.length());

                // 逐步降低质量，直到文件不超过限制
                while (tempFile.length() > 300000) {
                    // Each pass closes the last stream and opens a new one, which truncates the
                    // file, and writes at 10 lower quality: 100, 90, 80 and so on.
                    bos.close();
                    quality = quality - 10;
                    bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                }
                // Flushing and closing the last stream writes out any buffered bytes of the final
                // attempt.
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                KLog.e(TAG, "error-message:" + e.getMessage());
                return null;
            }

        }
        return tempFile;
    }


    //上传身份证正面
    private void uploadPositive(){
        if (TextUtils.isEmpty(path)){
            ToastUtils.showLong("获取图片保存路径失败，请重新上传");
            return;
        }
      File  file = new File(path, fileName);
        KLog.i(TAG, "图片大小：" +  file.length());
        if (file.length() > 0) {
            // Over 300000 bytes, the compressed copy is used when it exists. Otherwise the
            // original photo goes on to the 5 MiB check.
            if (file.length() > 300000) {
                File compressed = imageCompress(file);
                file = compressed != null ? compressed : file;
            }

            if (file.length() > 5242880) {
                ToastUtils.showLong("请上传5M以下图片");
                return;
            }
            KLog.i(TAG, "图片大小：" +  file.length());
            Uri uri = Uri.fromFile(file);
            ivIdCardPositive.setImageURI(uri);
            KLog.i(TAG, "开始上传正面:" + file.length()+"路径:"+file.getAbsolutePath());
            final File finalFile = file;

            Call<KodoUploadToken> call = SnsRepository.getInstance().getKodoService().getUploadToken("idCard", "jpeg");
            SnsRepository.getInstance().execute(call, new HttpCallBack<KodoUploadToken>() {
                @Override
                public void onSuccess(KodoUploadToken uploadToken) {
                    KLog.i(TAG, "uploadToken=" + uploadToken.getUploadToken()+","+uploadToken.getKey());
                    KodoUploadUtils.upload(uploadToken, finalFile.getAbsolutePath(),
                            (key, info, response) -> {
                                // On HTTP 200 this records the positive-side key and flag, then
                                // re-checks whether both sides are done.
                                if (HttpURLConnection.HTTP_OK == info.statusCode) {
                                    isOverCardPositive = true;
                                    strUploadPositivePath = key;
                                    runOnUiThread(IdCardAuthenticationOldActivity.this::setCommitEnable);
                                } else {
                                    KLog.i(TAG, "key:" + key + ",info:" + new Gson().toJson(info));
                                    ToastUtils.showShort("上传失败");
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // Progress is shown the same way as for the back side: a
                                    // fraction of 0.8 shows 80%.
                                    runOnUiThread(() -> tipDialog.setTipWord("正在上传(" + (int) (percent * 100) + "%)"));
                                }
                            }, null));
                }

                @Override
                public void onError(int errCode, String message) {
                    ToastUtils.showLong(message);
                }
            });
        } else {
            ToastUtils.showLong("文件小于0："+file.getAbsolutePath());
        }
    }


    @Override
    protected void onDestroy() {
        File  file = new File(path, "idCardBack.jpg");
        KLog.i(TAG, "删除成功：" + file.getPath());
        file.delete();
        file = new File(path, "idCardPositive.jpg");
        KLog.i(TAG, "删除成功：" + file.getPath());
        file.delete();
        super.onDestroy();
    }

    //两张图片都已经上传成功后改变按钮背景色
    public void setCommitEnable() {
        if (isOverCardBack && isOverCardPositive) {
            qmuirbCommit.setEnabled(true);
            qmuirbCommit.setBackgroundColor(getResources().getColor(R.color.color_f8f484));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode picks the side, and the file to upload comes from path and fileName; a
        // canceled camera leaves the earlier photo alone.
        if (resultCode != RESULT_OK) return;
        // Request codes 10 and 11 come from onViewClicked. Any other code is ignored.
        switch (requestCode){
            case 10:
                upLoadBack();
                break;
            case 11:
                uploadPositive();
                break;
        }
    }


}
