package com.caltebex.sns.ui.me;

import static com.caltebex.sns.TestSupport.session;
import static com.caltebex.sns.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.TestSupport;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.*;
import com.caltebex.sns.ui.home.QsnActivity;
import com.caltebex.sns.ui.social.SocialBlackListActivity;
import com.caltebex.sns.ui.task.View.dialog.UpdateAppDialog;
import com.caltebex.sns.ui.task.View.dialog.XiaoMiDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MeSetUpActivityTest {
    /**
     * One instance serves every test in the class, so its data and its received and stored records
     * build up across tests.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void login() {
        // commit() writes synchronously, so the screen built right after this reads the logged-in
        // session.
        session().edit().putString("token", "tk").putInt("id", 7).putInt("sex", 2).commit();
    }

    private static MeSetUpActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up requests are already sent.
        return Robolectric.buildActivity(MeSetUpActivity.class).setup().get();
    }

    private static void waitToast(String text) {
        // A toast can come only after a backend reply, so the latest toast is polled rather than
        // asserted once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void opensWithVersionPricesAndRowsBySex() {
        // Set before open() so the screen built next reads this MIUI version name.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V10");
        MeSetUpActivity a = open();
        assertEquals("当前版本:1.0.0", a.tvVersion.getText().toString());
        // The prices come from a backend reply, so the text is polled rather than asserted at
        // once.
        waitFor(() -> a.tvCharges.getText().toString().equals("视频:30钻/分,语音:20钻/分"));
        assertRows(View.VISIBLE, a);

        // Sex and MIUI version change together here, so this case shows only that sex 1 with V12
        // hides all four rows, not which value hides them.
        session().edit().putInt("sex", 1).commit();
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertRows(View.GONE, open());
    }

    private static void assertRows(int visibility, MeSetUpActivity a) {
        for (View row : new View[]{a.llGuardian, a.llChargesSetting, a.llShowAddress, a.llMessageHelp}) {
            assertEquals(visibility, row.getVisibility());
        }
    }

    @Test
    public void switchesChangeBackendStateAndFontChoiceIsKept() {
        RuntimeEnvironment.setFontScale(1.3f);
        MeSetUpActivity a = open();
        // With following the system font off, the screen reports scale 1 although the runtime
        // scale is 1.3; after the switch is turned on, a new screen reports 1.3.
        assertEquals(1f, a.getResources().getConfiguration().fontScale, 0f);
        waitFor(a.showAddressSwitch::isChecked);
        assertFalse(a.sSwitch.isChecked());

        a.sSwitch.setChecked(true);
        waitFor(() -> backend.data.getAsJsonObject("getMySettings").get("guard").getAsInt() == 1);
        a.showAddressSwitch.setChecked(false);
        waitToast("设置成功，将会在男用户端隐藏地址");
        assertEquals(0, backend.data.getAsJsonObject("getMySettings").get("showAddress").getAsInt());

        a.sFontSizeSwitch.setChecked(true);
        waitToast("修改该项需要重启应用才能生效");
        assertTrue(SnsRepository.getInstance().isFollowSystemFontSize());
        MeSetUpActivity again = open();
        assertTrue(again.sFontSizeSwitch.isChecked());
        assertEquals(1.3f, again.getResources().getConfiguration().fontScale, 0f);
        waitFor(() -> again.sSwitch.isChecked() && !again.showAddressSwitch.isChecked());
    }

    @Test
    public void helpAndAgreementsOpenWebPages() {
        // sysOption is app-wide static state filled asynchronously; help() needs the help URL to
        // be there first.
        waitFor(() -> SnsApplication.sysOption.getHelpPageUrl() != null);
        MeSetUpActivity a = open();
        String base = "http://127.0.0.1:8848/files/";
        a.help(null);
        assertPage(a, base + "help.html", "帮助");
        a.agreementService(null);
        assertPage(a, base + "fuwu.html", "用户服务协议");
        a.agreementPrivacy(null);
        assertPage(a, base + "yinsi.html", "用户隐私协议");

        // With no help URL, help() shows a toast and starts nothing, so the shadow queue stays
        // empty.
        SnsApplication.sysOption.setHelpPageUrl(null);
        a.help(null);
        waitToast("未配置帮助信息");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void assertPage(MeSetUpActivity a, String url, String title) {
        Intent intent = assertStarted(a, WebViewActivity.class);
        assertEquals(url, intent.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals(title, intent.getStringExtra(WebViewActivity.EXTRA_TITLE));
    }

    private static Intent assertStarted(MeSetUpActivity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls see the
        // started screens in the order they were started.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void rowsStartTheirScreens() {
        MeSetUpActivity a = open();
        a.black(null);
        assertStarted(a, SocialBlackListActivity.class);
        a.llTest.performClick();
        assertStarted(a, TestActivity.class);
        a.llChargesSetting.performClick();
        assertStarted(a, MePriceActivity.class);
        a.CallManager(null);
        assertStarted(a, MeCallManagerActivity.class);
        a.appSetting(null);
        Intent settings = shadowOf(a).getNextStartedActivity();
        // App settings open as a system intent for this package, given as a package: URI, not as a
        // component of the app.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.caltebex.sns", settings.getDataString());

        a.messageHelp(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof XiaoMiDialog);

        // qsnMode also finishes this screen, so it is the last step of the test.
        a.qsnMode(a.llTest);
        assertEquals(QsnActivity.TYPE_SET_PSW, assertStarted(a, QsnActivity.class).getIntExtra("type", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkUpdateTellsNewestOrDownloadsTheApk() throws Exception {
        backend.data.getAsJsonObject("updateCheck").addProperty("needUpdate", 0);
        MeSetUpActivity a = open();
        a.llCheckUpdate.performClick();
        waitToast("已经是最新版本了");

        byte[] apk = "apk bytes".getBytes();
        // The updater names the file after the URL's last path segment, so the bytes are stored as
        // app.apk for GET /files/app.apk to serve and for the file checked below.
        backend.stored.put("app.apk", apk);
        backend.data.getAsJsonObject("updateCheck").addProperty("needUpdate", 1);
        a.llCheckUpdate.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V1.0.1", text(dialog, android.R.id.text1));
        assertEquals("修复问题", text(dialog, android.R.id.text2));
        assertEquals("升级", text(dialog, android.R.id.button1));
        dialog.findViewById(android.R.id.button1).performClick();
        waitToast("下载中...");
        File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // The download runs on the updater's own thread, so the file length is polled before the
        // contents are compared.
        waitFor(() -> file.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void uploadLogReachesStorage() {
        MeSetUpActivity a = open();
        a.UploadLog(null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading TipDialog is already showing when UploadLog returns, before any reply
        // arrives.
        assertTrue(loading instanceof BaseActivity.TipDialog && loading.isShowing());
        waitToast("上传成功");
        waitFor(() -> !backend.received("appLog").isEmpty());
        String name = backend.received("appLog").get(0).get("params").getAsJsonObject().get("fileName").getAsString();
        assertTrue(name, name.startsWith("applog/") && name.endsWith(".log"));
        assertTrue(backend.stored.containsKey(name));
        // After a successful upload the local Logcat folder is left with no files.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "ZLY/Logcat").list().length);
        assertFalse(loading.isShowing());
    }

    @Test
    public void uploadLogFailuresEndTheLoadingWithAWord() throws Exception {
        File logs = new File(Environment.getExternalStorageDirectory(), "ZLY/Logcat");
        logs.getParentFile().mkdirs();
        assertTrue(logs.createNewFile()); // no folder for the log file: its transfer fails
        MeSetUpActivity a = open();
        a.UploadLog(null);
        waitToast("上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backend.data.getAsJsonObject("errors").add("getCredential", com.google.gson.JsonParser.parseString("{\"code\":500,\"msg\":\"无授权\"}"));
        a.UploadLog(null);
        waitToast("上传日志错误：无授权");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.data.getAsJsonObject("errors").remove("getCredential");
    }

    @Test
    public void cancelAccountNeedsTheExactAnswer() {
        MeSetUpActivity a = open();
        // Each round clicks the row for a new dialog: the first answer is refused with a toast and
        // no deleteUser call, only the exact second answer goes through.
        for (String answer : new String[]{"注销", "我确定注销账号"}) {
            a.llCancellation.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(answer);
            dialog.findViewById(android.R.id.button1).performClick();
            if (answer.equals("注销")) {
                waitToast("指令错误，请重新输入");
                assertTrue(backend.received("deleteUser").isEmpty());
            }
        }
        waitToast("账号永久删除");
        // Only the accepted answer reached the backend, and the session token is dropped.
        assertEquals(1, backend.received("deleteUser").size());
        assertFalse(session().contains("token"));
    }

    @Test
    public void logOutAndLongPress() {
        MeSetUpActivity a = open();
        a.llCheckUpdate.performLongClick();
        waitToast("BuildTime:1_20230830_104329 release");
        a.loginOut(null);
        assertFalse(session().contains("token"));
        // Login is started from the application context, so its intent is read from the
        // application's shadow, not the activity's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
