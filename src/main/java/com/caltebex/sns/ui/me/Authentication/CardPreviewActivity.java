/*
 * Shows a full-size preview of a saved ID card photo, whose file is chosen by the "intType" extra.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.task.View.CameraSurfaceView;

/**
 *  - 身份证照片预览
 */
public class CardPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_preview);
        initTitle("照片预览");
        int intType = getIntent().getIntExtra("intType", 0);
        ImageView ivCardPreview = findViewById(R.id.iv_card_preview);
        // The file is decoded at full size. decodeFile returns null for a missing or unreadable
        // file, which leaves the image empty.
        ivCardPreview.setImageBitmap(BitmapFactory.decodeFile(CameraSurfaceView.getPictureFile(intType).getPath()));
    }
}
