/*
 * Confirmation screen for the identity details. It shows the card holder's name and ID number from
 * its launching intent and, on commit, sends them to reportInfo together with the two storage keys
 * for the card photos. On success it finishes both this screen and the current
 * IdCardAuthenticationOldActivity. The back link only finishes this screen.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.ui.BaseActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 *  - 上传身份证信息页面
 */
public class IdCardInfoActivity extends BaseActivity{
    @BindView(R.id.tv_card_name)
    TextView tvCardName;
    @BindView(R.id.tv_card_number)
    TextView tvCardNumber;

    /**
     * These defaults are replaced in onCreate, and getStringExtra returns null for any extra the
     * launcher did not supply.
     */
    private String strUploadBackPath = "";
    private String strUploadPositivePath = "";

    private String IDCard = "";
    private String IDCardName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("确认身份信息");
        setContentView(R.layout.activity_id_card_info);
        ButterKnife.bind(this);
        strUploadBackPath = getIntent().getStringExtra("strUploadBackPath");
        strUploadPositivePath = getIntent().getStringExtra("strUploadPositivePath");
        IDCard = getIntent().getStringExtra("IDCard");
        IDCardName = getIntent().getStringExtra("IDCardName");
        tvCardName.setText(IDCardName);
        tvCardNumber.setText(IDCard);
    }

    /**
     * qmuirb_commit submits the details and tv_getback just closes this screen.
     */
    @OnClick({R.id.qmuirb_commit, R.id.tv_getback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qmuirb_commit:
                // Argument order is name, number, back key, positive key.
                Call call = SnsRepository.getInstance().getUserService().
                        reportInfo(IDCardName,IDCard,strUploadBackPath,strUploadPositivePath);
                // Only the success path is handled here, so a failed request leaves both screens
                // open.
                SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        ToastUtils.showLong("您已完成身份证认证");
                        // Depends on an IdCardAuthenticationOldActivity having been created,
                        // because getInstance returns the last one assigned in its onCreate.
                        IdCardAuthenticationOldActivity.getInstance().finish();
                        finish();
                    }

                });

                break;
            case R.id.tv_getback:
                finish();
                break;
        }
    }
}
