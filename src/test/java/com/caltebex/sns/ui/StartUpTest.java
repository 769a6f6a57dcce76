/*
 * Starts a BackendStandIn once for the class, before the app is created for the test, so the app's
 * start-up sysOption request finds it running. The test checks the static SnsApplication values,
 * waits for the asynchronously loaded sysOption, and checks that the package's launch intent opens
 * LoginActivity with all the listed views bound.
 */
package com.caltebex.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caltebex.sns.TestSupport;
import com.caltebex.sns.app.SnsApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void startUpLoadsSysOptionAndOpensTheLoginScreen() {
        assertEquals("com.caltebex.sns", SnsApplication.packageName);
        assertEquals(1, SnsApplication.versionCode);
        assertEquals("official", SnsApplication.channel);
        assertEquals("default", SnsApplication.subChannel);
        // sysOption arrives asynchronously, so the test waits until its interval is filled before
        // checking the values.
        TestSupport.waitFor(() -> SnsApplication.sysOption.getAutoHelloInterval() != null);
        assertEquals(30, (int) SnsApplication.sysOption.getAutoHelloInterval());
        assertTrue(SnsApplication.sysOption.getHelpPageUrl().endsWith("/files/help.html"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.caltebex.sns");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // An Object array lets views of different types be checked for null in one loop.
        for (Object view : new Object[]{login.oneLoginLl, login.llVerifyCodeLogin, login.account_login, login.tv_account_divider,
                login.smsLogin, login.cbCheckProtocol, login.tvProtocol, login.tvPolicy, login.cb_agree, login.ivWxLogin, login.rlAlert}) {
            assertNotNull(view);
        }
    }
}
