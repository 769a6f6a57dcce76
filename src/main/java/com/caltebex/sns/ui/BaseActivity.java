package com.caltebex.sns.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;

/**
 * Base of the app's screens: the title in the action bar, a loading dialog, and the font scale
 * held at 1 unless the user chose to follow the system's font size.
 */
public class BaseActivity extends Activity {
    protected TipDialog tipDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (!SnsRepository.getInstance().isFollowSystemFontSize()) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.fontScale = 1f;
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipDialog = new TipDialog(this);
    }

    protected void initTitle(String title) {
        setTitle(title);
    }

    protected void isNotTitle(boolean notTitle) {
        ActionBar actionBar = getActionBar();
        if (notTitle && actionBar != null) {
            actionBar.hide();
        }
    }

    protected void showLoading() {
        tipDialog.show();
    }

    protected void dismissLoading() {
        tipDialog.dismiss();
    }

    /**
     * The loading dialog: a line of text that can be changed while it shows.
     */
    public static class TipDialog extends Dialog {
        private final TextView tvTipWord;

        public TipDialog(Context context) {
            super(context);
            tvTipWord = new TextView(context);
            tvTipWord.setPadding(48, 48, 48, 48);
            tvTipWord.setText("加载中...");
            setContentView(tvTipWord);
            setCancelable(false);
        }

        public void setTipWord(String tipWord) {
            tvTipWord.setText(tipWord);
        }
    }
}
