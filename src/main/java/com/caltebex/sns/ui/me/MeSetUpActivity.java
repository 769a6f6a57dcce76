/*
 * A settings screen that fills its bound switches and labels from the server settings, the user's
 * prices and local preferences, and sends each switch change back to the server or to local
 * storage. Row taps open help, agreements, blacklist, pricing, call management, system app
 * settings, update checks and account deletion. A log upload runs as a chain: UploadLog shows the
 * loading view, postLog picks a file and writes a marker line to logcat, run copies logcat into
 * the file up to that marker on a new thread, putLog uploads it to COS, and uploadEnd deletes the
 * file and hides the loading view. filePath and fileName are fields shared by every step of that
 * chain.
 */
package com.caltebex.sns.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.applog.tracker.Tracker;
import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.cos.CosUploadUtils;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.AppUpdateInfo;
import com.caltebex.sns.data.http.model.CosCredential;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserSetting;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.TestActivity;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.home.QsnActivity;
import com.caltebex.sns.ui.social.SocialBlackListActivity;
import com.caltebex.sns.ui.task.View.dialog.DialogUtil.InputDialog;
import com.caltebex.sns.ui.task.View.dialog.UpdateAppDialog;
import com.caltebex.sns.ui.task.View.dialog.XiaoMiDialog;
import com.caltebex.sns.utils.MIUIUtils;
import com.caltebex.sns.utils.PackageUtils;
import com.king.app.dialog.AppDialog;
import com.king.app.updater.AppUpdater;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 设置页面
 */
public class MeSetUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, Runnable {
    /**
     * Tag for KLog and Log calls; Log.i with this tag also writes the marker line that run()
     * searches for.
     */
    private final String TAG = "SNS--MeSetUpActivity";

    @BindView(R.id.s_switch)
    Switch sSwitch;
    @BindView(R.id.s_font_size_switch)
    Switch sFontSizeSwitch;
    @BindView(R.id.ll_guardian)
    LinearLayout llGuardian;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_charges)
    TextView tvCharges;
    @BindView(R.id.ll_charges_setting)
    LinearLayout llChargesSetting;
    @BindView(R.id.show_address_switch)
    Switch showAddressSwitch;
    @BindView(R.id.ll_message_help)
    LinearLayout llMessageHelp;
    @BindView(R.id.ll_cancellation)
    LinearLayout llCancellation;
    @BindView(R.id.ll_test)
    LinearLayout llTest;
    @BindView(R.id.ll_show_address)
    LinearLayout llShowAddress;
    @BindView(R.id.ll_check_update)
    LinearLayout llCheckUpdate;
    //是否打开信息提醒
    private boolean isOpenMessageWarring;

    private String strCharges;

    /**
     * Stream that run() opens on the log file; its finally block closes it and sets it back to
     * null.
     */
    private FileOutputStream out;
    /**
     * Set by postLog to a folder under external storage; it ends in "/" so putLog can join it with
     * fileName by plain concatenation.
     */
    private String filePath;
    /**
     * Built by postLog as user id, "_log_", current millis and ".log", for example
     * "42_log_1700000000000.log"; it is also part of the marker text run() waits for.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run before any of the calls below, because they all use the bound
        // views.
        setContentView(R.layout.activity_me_set_up);
        ButterKnife.bind(this);
        initTitle("设置");
        isOpenMessageWarring = SnsRepository.getInstance().isOpenMessageWarring();
        tvVersion.setText("当前版本:"+PackageUtils.getVersionName(this));
        initVisibility();
        initData();
        getChargeData();
        // Long-press shows a toast with the version code and a build label; returning false leaves
        // the long click unconsumed, so the row's click handler can still run.
        llCheckUpdate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showLong("BuildTime:" + SnsApplication.versionCode + "_20230830_104329 release");
                return false;
            }
        });
    }

    /**
     * Requests the user's own info and writes the video and voice prices into tvCharges; for
     * priceVideo 30 and priceVoice 20 the text becomes "视频:30钻/分,语音:20钻/分". Any exception inside
     * the callback is logged instead of thrown.
     */
    private void getChargeData() {
        Call<UserInfo> myUserInfoCall = SnsRepository.getInstance().getUserService().myUserInfo(System.currentTimeMillis());
        SnsRepository.getInstance().execute(myUserInfoCall, myUserInfoModel -> {
            try {
                int priceVideo = myUserInfoModel.getPriceVideo();
                int priceVoice = myUserInfoModel.getPriceVoice();
                KLog.i(TAG, "我的收费价格，视频：" + priceVideo + ",语音：" + priceVoice);
                tvCharges.setText("视频:"+priceVideo+"钻/分,语音:"+priceVoice+"钻/分");
            } catch (Exception e) {
                KLog.e(TAG, e);
            }
        });

    }


    /**
     * Only ever makes rows visible, never hides them: sex value 2 shows the guardian, charges and
     * show-address rows, and MIUI V9 to V11 shows the message-help row. Any other case keeps the
     * visibility set by the layout.
     */
    private void initVisibility() {
        int userSex = SnsRepository.getInstance().getUserSex();
        if (userSex == 2) {//女性可见视频和语音价格收费设置
            llGuardian.setVisibility(View.VISIBLE);
            llChargesSetting.setVisibility(View.VISIBLE);
            llShowAddress.setVisibility(View.VISIBLE);
        }
        if (MIUIUtils.isMiuiV9orV10orV11()) {
            llMessageHelp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The server settings arrive asynchronously; the guard and show-address switches are then
     * checked when their value is non-zero and unchecked when it is 0.
     */
    private void initData() {
        //获取设置信息
        Call mySettings = SnsRepository.getInstance().getUserSettingsService().getMySettings(System.currentTimeMillis());
        SnsRepository.getInstance().execute(mySettings, new HttpSuccessCallBack<UserSetting>() {
            @Override
            public void onSuccess(UserSetting userSetting) {
                if (userSetting.getGuard() == 0) {
                    sSwitch.setChecked(false);
                } else {
                    sSwitch.setChecked(true);
                }
                if (userSetting.getShowAddress() == 0) {
                    showAddressSwitch.setChecked(false);
                    // The listener is attached only after setChecked, so applying the server value
                    // does not send a toggleShowAddress request back.
                    showAddressSwitch.setOnCheckedChangeListener(MeSetUpActivity.this);
                } else {
                    showAddressSwitch.setChecked(true);
                    showAddressSwitch.setOnCheckedChangeListener(MeSetUpActivity.this);
                }
            }
        });
        // The guard switch listener is attached here, right away, not inside the settings
        // callback.
        sSwitch.setOnCheckedChangeListener(this);
        boolean followSystemFontSize = SnsRepository.getInstance().isFollowSystemFontSize();
        // The font switch reflects a local preference; its listener is attached after setChecked,
        // so loading the stored value does not trigger the restart toast.
        sFontSizeSwitch.setChecked(followSystemFontSize);
        sFontSizeSwitch.setOnCheckedChangeListener(this);
    }


    /**
     * 帮助
     */
    public void help(View view) {
        String helpUrl = SnsApplication.sysOption.getHelpPageUrl();
        // A null or empty help URL stops here with a toast and opens no page.
        if (TextUtils.isEmpty(helpUrl)) {
            ToastUtils.showShort("未配置帮助信息");
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", helpUrl);
        intent.putExtra("EXTRA_TITLE", "帮助");
        startActivity(intent);
    }

    /**
     * 黑名单
     */
    public void black(View view) {
        startActivity(new Intent(getBaseContext(), SocialBlackListActivity.class));

    }

    /**
     * 应用程序设置
     */
    public void appSetting(View view) {
        Intent intent = new Intent();
        // The action string is the system's application-details settings screen, and the package
        // URI selects this app's page.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    //检查更新
    public void checkUpdate(View view) {

        // Sends the installed version code with the "default" channel; needUpdate 0 only shows a
        // toast, and any other value opens the update dialog with "V" plus the new version name,
        // such as "V2.3.1".
        int versionCode = PackageUtils.getVersionCode(this);
        Call call = SnsRepository.getInstance().getSystemService().updateCheck("default", versionCode);
        SnsRepository.getInstance().execute(call, this, new HttpSuccessCallBack<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.getNeedUpdate() == 0) {//无需更新
                    ToastUtils.showShort("已经是最新版本了");
                } else {//需要更新，弹框确认
                    UpdateAppDialog dialog = new UpdateAppDialog(MeSetUpActivity.this, "V" + appUpdateInfo.getNewVersionName(), appUpdateInfo.getUpdateDesc());
                    dialog.show();
                    dialog.setCommitText("升级");
                    dialog.setOnClick(new UpdateAppDialog.OnCommitResult() {
                        @Override
                        public void onClick() {
                            //版本升级；
                            AppUpdater appUpdater = new AppUpdater.Builder()
                                    .serUrl(appUpdateInfo.getApkUrl())
                                    .build(MeSetUpActivity.this);
                            appUpdater.start();
                            ToastUtils.showShort("下载中...");
                            AppDialog.INSTANCE.dismissDialog();

                        }
                    });
                }
            }
        });
    }

    public void UploadLog(View view) {
        KLog.i(TAG,"正在上报");
       // The loading view shown here is dismissed only by uploadEnd at the end of putLog.
       showLoading();
        postLog();
    }

    //消息提醒方案
    public void messageHelp(View view) {
        new XiaoMiDialog(this).show();
    }

    //test
    public void test(View view) {
        startActivity(new Intent(getBaseContext(), TestActivity.class));
    }

    //注销账号
    public void cancellation(View view) {
        // Deletion goes ahead only when the input exactly matches the phrase shown as the hint;
        // any other text, including extra spaces, only shows an error toast.
        InputDialog dialog = new InputDialog(this, "注销账号-请输入“我确定注销账号”", null);
        dialog.show();
        dialog.setHintText("我确定注销账号");
        dialog.setOnClick(new InputDialog.OnCommitResult() {
            @Override
            public void onClick(String result) {
                if (result.equals("我确定注销账号")) {
                    Call call = SnsRepository.getInstance().getLoginService().deleteUser("test");
                    // The local logout runs only after the server confirms deleteUser, so a failed
                    // request leaves the user logged in.
                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
                        @Override
                        public void onSuccess(Object responseBody) {
                            SnsRepository.getInstance().logout();
                            ToastUtils.showLong("账号永久删除");
                        }

                    });
                } else {
                    ToastUtils.showLong("指令错误，请重新输入");
                }
            }
        });
    }

    //退出登录
    public void loginOut(View view) {
        SnsRepository.getInstance().logout();
    }

    //用户服务协议
    public void agreementService(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", SnsApplication.sysOption.getFuwuUrl());
        intent.putExtra("EXTRA_TITLE", "用户服务协议");
        startActivity(intent);
    }

    //用户隐私协议
    public void agreementPrivacy(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", SnsApplication.sysOption.getYinsiUrl());
        intent.putExtra("EXTRA_TITLE", "用户隐私协议");

        startActivity(intent);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reports the toggle to the applog tracker before the switch is dispatched by its id.
        Tracker.onCheckedChanged(buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.s_switch:
                // The guard switch sends 1 when turned on and 0 when turned off; the success
                // callback ignores the result.
                Call call = null;
                if (isChecked) {//打开
                    call = SnsRepository.getInstance().getUserSettingsService().onclickGuard(1);
                } else {//关闭
                    call = SnsRepository.getInstance().getUserSettingsService().onclickGuard(0);
                }
                SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {

                    }
                });
                break;
            case R.id.s_font_size_switch:
                // Saved only locally; as the toast says, the change takes effect after the app
                // restarts.
                ToastUtils.showLong("修改该项需要重启应用才能生效");
                KLog.i(TAG, "设置字体大小：" + isChecked);
                SnsRepository.getInstance().setFollowSystemFontSize(isChecked);
                break;
            case R.id.show_address_switch:
                KLog.i(TAG, "设置是否显示地址：" + isChecked);
                // Maps the switch to 1 or 0 for toggleShowAddress; the confirmation toast appears
                // only when the request succeeds.
                int showAddress = 0;
                if (isChecked) {
                    showAddress = 1;
                }
                Call call1 = SnsRepository.getInstance().getUserSettingsService().toggleShowAddress(showAddress);
                SnsRepository.getInstance().execute(call1, data -> {
                    KLog.i(TAG, "设置是否显示地址返回  -》 data：" + data);
                    ToastUtils.showLong("设置成功，将会在男用户端" + (isChecked ? "显示地址" : "隐藏地址"));

                });
                break;
        }
    }


    private void postLog() {
        // Every upload reuses the same folder; the millis in fileName keeps each run's file
        // separate.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZLY/Logcat/";
        fileName = SnsRepository.getInstance().getId()+"_log_"+System.currentTimeMillis()+ ".log";
        // This line is the marker: run() reads logcat until it reaches a line containing "Push
        // Logcat " plus fileName, so it has to be logged before the thread starts.
        Log.i(TAG, "Push Logcat " + fileName);
        makeFilePath(filePath, fileName);
        // Runs this activity's run() on a new thread, because reading logcat blocks until the
        // marker appears.
        new Thread(this).start();
    }

    /**
     * Creates the folder and then an empty file; the two steps catch their errors separately, so a
     * failed mkdirs still lets createNewFile be tried, and failures are only logged.
     */
    private void makeFilePath(String filePath, String fileName) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.i("error:", "" + e);
        }
        try {
            File file = new File(filePath, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the worker thread at the end of run(); it asks for a COS credential for
     * "applog"/"log" and uploads the file at filePath + fileName with CosUploadUtils.
     */
    private void putLog() {
        String path = filePath + fileName;
        KLog.i(TAG, "开始上传日志：" + path + "," + new File(path).length());
        Call credential = SnsRepository.getInstance().getCosService().getCredential("applog", "log");
        SnsRepository.getInstance().execute(credential, new HttpCallBack<CosCredential>() {
            @Override
            public void onSuccess(CosCredential value) {
                KLog.i(TAG, "获取上传文件授权成功" + value.getUploadFileName());
                try {
                    // Progress and result listeners only log; the TransferStateListener below
                    // decides when the upload has ended.
                    CosUploadUtils.upload(value, path, MeSetUpActivity.this, new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long complete, long target) {
                            KLog.i(TAG, "CosCredential=" + complete + "," + target);
                        }
                    }, new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            KLog.i(TAG, "上传成功:" + request + result);
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                            KLog.i(TAG, "上传失败" + request + exception + serviceException);
                        }

                    }, new TransferStateListener() {
                        @Override
                        public void onStateChanged(TransferState state) {
                            KLog.i(TAG, "upload:" + path + ",state=" + state);
                            // FAILED, CANCELED, UNKNOWN and COMPLETED each call uploadEnd;
                            // IN_PROGRESS and any other state leave the loading view showing.
                            if (state == TransferState.FAILED) {
                                KLog.i(TAG, "上传失败");
                                uploadEnd("上传失败");
                                return;
                            }
                            if (state == TransferState.CANCELED) {
                                KLog.i(TAG, "取消上传");
                                uploadEnd("取消上传");
                                return;
                            }
                            if (state == TransferState.UNKNOWN) {
                                KLog.i(TAG, "未知错误");
                                uploadEnd("未知错误");
                                return;
                            }
                            if (state == TransferState.IN_PROGRESS) {
                                KLog.i(TAG, "上传中...");
                                return;
                            }
                            if (state == TransferState.COMPLETED) {
                                KLog.i(TAG, "日志地址：" + value.getUploadFileName());
                                // Only on COMPLETED is the uploaded file name reported through
                                // appLog, before the file is deleted.
                                SnsRepository.getInstance().appLog(value.getUploadFileName());
                                uploadEnd("上传成功");

                            }

                        }
                    });
                } catch (Exception e) {
                    // A failure to start the upload is treated like a failed transfer, so the
                    // loading view still closes.
                    KLog.e(TAG, e.getMessage());
                    uploadEnd("上传失败");
                }
            }

            @Override
            public void onError(int code, String msg) {
                KLog.i(TAG, "上传日志错误：" + msg);
                // A credential error also ends the upload, with the server message in the toast.
                uploadEnd("上传日志错误：" + msg);
            }
        });
    }

    //上报结束：提示，删除日志文件并关闭加载框
    private void uploadEnd(String tip) {
        // Callers reach this from network and transfer callbacks, so the toast, file deletion and
        // dismissLoading are posted to the UI thread.
        runOnUiThread(() -> {
            ToastUtils.showLong(tip);
            File file = new File(filePath, fileName);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            dismissLoading();
        });
    }

    @Override
    public void run() {
        // Starts a logcat process; it keeps streaming without exiting, so readLine returns null
        // only if the process ends, and the loop has to stop on the marker line.
        Process logcatProc = null;
        BufferedReader mReader = null;
        try {
            String[] command = {"logcat", "SNS *:V"};
            logcatProc = Runtime.getRuntime().exec(command);
            StringBuffer cache = new StringBuffer();

            // The outer loop runs once, because the break after the inner loop is unconditional.
            while (true) {
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()));
                String line = null;
                // Opening the stream truncates the empty file made by makeFilePath and writes each
                // logcat line to it with a newline.
                out = new FileOutputStream(new File(filePath, fileName));

                // 读到本次上报时写下的标记行为止
                while ((line = mReader.readLine()) != null) {
                    out.write((line + "\n").getBytes());
                    cache.append(line);
                    // The check needs an index above 0, which works because logcat puts a date and
                    // tag in front of the message text.
                    if (line.indexOf("Push Logcat " + fileName) > 0) break;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block destroys the process and closes both streams whether reading
            // succeeded or not.
            if (logcatProc != null) {
                logcatProc.destroy();
                logcatProc = null;
            }

            if (mReader != null) {
                try {
                    mReader.close();
                    mReader = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out = null;
            }
        }
        // putLog runs after finally, so the file is closed and complete before the upload reads
        // it.
        putLog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the prices on every return to this screen, so changes made in MePriceActivity
        // show up here.
        getChargeData();
    }

    public void ChargeSettings(View view) {
        startActivity(new Intent(this, MePriceActivity.class));
    }

    public void CallManager(View view) {
        startActivity(new Intent(this, MeCallManagerActivity.class));
    }

    public void qsnMode(View view) {
        Log.d(TAG, "qsnMode: viewId -> " + view.getId());

        // Opens QsnActivity in password-setting mode and finishes this screen, so it is not left
        // on the back stack.
        Intent intent = new Intent(this, QsnActivity.class);
        intent.putExtra("type", QsnActivity.TYPE_SET_PSW);
        startActivity(intent);
        finish();
    }
}
