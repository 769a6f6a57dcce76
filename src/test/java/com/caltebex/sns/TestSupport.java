package com.caltebex.sns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.caltebex.sns.data.SnsRepository;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendStandIn;

/**
 * What the tests share: the backend stand-in at the app's own setting, the session a login would
 * write, and waiting while the main looper runs.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the backend stand-in on the data file (the shipped one unless -Ddata names another),
     * at the port of the app's setting. It may run in @BeforeClass, before the app starts.
     */
    public static BackendStandIn startBackend() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher url = Pattern.compile("\"api_base_url\">http://[^:]+:(\\d+)/").matcher(strings);
        url.find();
        return BackendStandIn.start(Integer.parseInt(url.group(1)), System.getProperty("data", "stubs/backend/data.json"));
    }

    public static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SnsRepository.SESSION, Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
