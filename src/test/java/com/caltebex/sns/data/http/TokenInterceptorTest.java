/*
 * Checks that requests sent through SnsRepository carry the device and app headers and an MD5 sign
 * that the BackendStandIn recomputes and checks. setUp starts a backend and writes a session token
 * before each test, and tearDown stops the backend. myUserInfo sends one request, then pumps the
 * main looper until a callback has recorded its outcome in answers. Between calls, the test
 * changes the session and the backend's key so it sees both an accepted and a refused request.
 */
package com.caltebex.sns.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.caltebex.sns.TestSupport;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {
    private BackendStandIn backend;
    /**
     * Holds the video price on success and a "code message" string on error, so the type of the
     * entry tells which callback ran; myUserInfo clears it first, so get(0) is always the latest
     * call's outcome.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // commit() writes synchronously, so the token is in the session before the first request
        // reads it.
        TestSupport.session().edit().putString("token", "tok-1").commit();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void myUserInfo() {
        answers.clear();
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfo(1L), new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                answers.add(data.getPriceVideo());
            }

            @Override
            public void onError(int errCode, String message) {
                answers.add(errCode + " " + message);
            }
        });
        // Returns once either callback has added its answer; waitFor fails the test after 30 s.
        TestSupport.waitFor(() -> !answers.isEmpty());
    }

    @Test
    public void everyRequestCarriesTheHeadersAndASignTheBackendRecomputes() {
        myUserInfo();
        assertEquals(30, answers.get(0));
        JsonObject headers = backend.received("myUserInfo").get(0).getAsJsonObject("headers");
        for (String name : new String[]{"byte-did", "byte-ssid", "xxx-brand", "xxx-model", "xxx-devid", "xxx-package",
                "xxx-apptag", "xxx-version-code", "xxx-build-time", "xxx-channel", "xxx-appstore", "user-agent", "xxx-ipv6", "xxx-sub-channel"}) {
            assertFalse(name, headers.get(name) == null);
        }
        assertEquals("tok-1", headers.get("xxx-token").getAsString());
        assertEquals(SnsRepository.getInstance().getDevId(), headers.get("xxx-devid").getAsString());
        assertEquals("com.caltebex.sns", headers.get("xxx-package").getAsString());
        // Rebuilt from the headers actually received: brand, model, token, device id, timestamp
        // and app key concatenated in that order, so the check holds whatever values the client
        // chose.
        String signed = headers.get("xxx-brand").getAsString() + headers.get("xxx-model").getAsString() + "tok-1"
                + headers.get("xxx-devid").getAsString() + headers.get("xxx-timestamp").getAsString() + "YOUR_APP_KEY";
        assertEquals(Utils.md5(signed), headers.get("xxx-sign").getAsString());

        // With no token the header is empty, and the request is still signed.
        TestSupport.session().edit().remove("token").commit();
        // The request still succeeds without a token, so the backend's sign check accepts an empty
        // token in the concatenation.
        myUserInfo();
        assertEquals(30, answers.get(0));

        // A backend holding another key computes another sign and refuses the request.
        backend.data.addProperty("appKey", "OTHER_KEY");
        // The backend now hashes with OTHER_KEY while the client keeps its own key, so the two
        // signs differ and the error callback gets 401.
        myUserInfo();
        assertEquals("401 sign error", answers.get(0));
    }
}
