/*
 * Custom camera screen. intType is read from the launching intent and passed both to the camera
 * surface and to CardPreviewActivity. Tapping the shutter calls pictureType and then takePicture.
 * After 600 ms it opens the preview with the same intType and finishes itself, so Back from the
 * preview skips this camera screen.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.task.View.CameraSurfaceView;
import com.caltebex.sns.ui.task.View.CameraTopRectView;

/**
 *  - 自定义相机
 */
public class IdCardCameraActivity extends BaseActivity {
    @BindView(R.id.cameraSurfaceView)
    CameraSurfaceView cameraSurfaceView;
    @BindView(R.id.rectOnCamera)
    CameraTopRectView rectOnCamera;
    @BindView(R.id.iv_take_pic)
    ImageView ivTakePic;

    /**
     * Defaults to 0 when the launching intent has no "intType" extra.
     */
    private int intType = 0;
    private Handler handler;

    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/XinPan" + "/CardCache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_camera);
        ButterKnife.bind(this);
        isNotTitle(true);
        Intent intent = getIntent();
        intType = intent.getIntExtra("intType", 0);
    }

    @OnClick(R.id.iv_take_pic)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_take_pic:
                // The type is set before the capture so that takePicture runs with it.
                cameraSurfaceView.pictureType(intType);
                cameraSurfaceView.takePicture();
                handler = new Handler();
                // The preview opens 600 ms after takePicture returns, not from a capture callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(IdCardCameraActivity.this, CardPreviewActivity.class);
                        intent.putExtra("intType", intType);
                        startActivity(intent);
                        finish();
                    }
                }, 600);
                break;
        }
    }

}
