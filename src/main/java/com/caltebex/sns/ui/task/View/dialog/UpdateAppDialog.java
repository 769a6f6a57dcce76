/*
 * Shows version text, a description and a button in a vertical layout built in code. The button's
 * label comes from setCommitText and its action from setOnClick, which closes the dialog before
 * calling back.
 */
package com.caltebex.sns.ui.task.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 版本升级弹框：新版本号、更新说明和升级按钮
 */
public class UpdateAppDialog extends Dialog {
    private final Button btnCommit;

    public UpdateAppDialog(Context context, String version, String desc) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView tvVersion = new TextView(context);
        tvVersion.setId(android.R.id.text1);
        tvVersion.setText(version);
        layout.addView(tvVersion);
        TextView tvDesc = new TextView(context);
        tvDesc.setId(android.R.id.text2);
        tvDesc.setText(desc);
        layout.addView(tvDesc);
        // Has no label until setCommitText is called.
        btnCommit = new Button(context);
        btnCommit.setId(android.R.id.button1);
        layout.addView(btnCommit);
        setContentView(layout);
    }

    public void setCommitText(String text) {
        btnCommit.setText(text);
    }

    public void setOnClick(OnCommitResult onCommitResult) {
        // A later call replaces this listener; with none set, the button does nothing.
        btnCommit.setOnClickListener(v -> {
            dismiss();
            onCommitResult.onClick();
        });
    }

    public interface OnCommitResult {
        void onClick();
    }
}
