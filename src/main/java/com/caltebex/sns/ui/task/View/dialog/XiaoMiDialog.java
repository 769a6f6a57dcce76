/*
 * Shows fixed instructions and a button whose only action is to close the dialog.
 */
package com.caltebex.sns.ui.task.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 小米手机消息提醒设置说明
 */
public class XiaoMiDialog extends Dialog {

    public XiaoMiDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView tvMessage = new TextView(context);
        // Tells the user to find the app in the phone's settings, turn on auto-start, set the
        // power-saving policy to unrestricted, and allow notifications, floating notifications and
        // lock-screen notifications.
        tvMessage.setText("为了及时收到消息提醒，请在手机“设置-应用设置-应用管理”中找到本应用：\n"
                + "1. 打开“自启动”；\n2. “省电策略”选择“无限制”；\n3. “通知管理”中允许通知、悬浮通知和锁屏通知。");
        layout.addView(tvMessage);
        Button btnOk = new Button(context);
        btnOk.setText("我知道了");
        btnOk.setOnClickListener(v -> dismiss());
        layout.addView(btnOk);
        setContentView(layout);
    }
}
