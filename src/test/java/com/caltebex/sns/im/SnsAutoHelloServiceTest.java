/*
 * Drives the SnsAutoHelloService instance against a BackendStandIn whose sysOption sets
 * autoHelloInterval to 1, so that rounds come quickly. setUp reloads SnsApplication.sysOption from
 * the changed data, puts qbtStatus 1 and id 7 in the session, and registers Events on the default
 * EventBus, which records each AutoChatEvent as "count,end". Tests steer which calls succeed by
 * editing the backend's data and its "errors" object between starts, then read back what the
 * backend received. tearDown stops the service first, so that no round keeps running into the next
 * test, then unregisters Events and stops the backend.
 */
package com.caltebex.sns.im;

import static com.caltebex.sns.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltebex.sns.TestSupport;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.SysOption;
import com.caltebex.sns.event.AutoChatEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SnsAutoHelloServiceTest {
    /**
     * Comes from getInstance, so it is the same object the app uses; tearDown must call
     * stopAutoHello on it.
     */
    private final SnsAutoHelloService service = SnsAutoHelloService.getInstance();
    private final Events events = new Events();
    private BackendStandIn backend;

    public static class Events {
        /**
         * A copy-on-write list, because events are added on the posting thread while the test
         * thread reads and compares the list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(AutoChatEvent event) {
            seen.add(event.getCount() + "," + event.isEnd());
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        backend.data.getAsJsonObject("sysOption").addProperty("autoHelloInterval", 1);
        // The start-up request would otherwise be able to overwrite the value fetched next; the
        // wait at 207 then confirms the interval really is 1.
        pause(500); // the start-up's own sysOption answer lands first
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getSystemService().sysOption(),
                (HttpSuccessCallBack<SysOption>) data -> SnsApplication.sysOption = data);
        // Integer.valueOf(1).equals(...) stays false rather than throwing while the interval is
        // still null.
        waitFor(() -> Integer.valueOf(1).equals(SnsApplication.sysOption.getAutoHelloInterval()));
        TestSupport.session().edit().putInt("qbtStatus", 1).putInt("id", 7).commit();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        service.stopAutoHello();
        EventBus.getDefault().unregister(events);
        backend.stop();
    }

    /**
     * Lets wall-clock time pass through waitFor, so the main looper keeps running, which
     * Thread.sleep alone would not do.
     */
    private static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private JsonObject errors() {
        return backend.data.getAsJsonObject("errors");
    }

    private static JsonElement json(String text) {
        return new Gson().fromJson(text, JsonElement.class);
    }

    /**
     * Builds the JSON by string concatenation, so msg must not contain a double quote.
     */
    private static JsonObject error(int code, String msg) {
        return json("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}").getAsJsonObject();
    }

    @Test
    public void greetsEachUserOnceWithVoiceThenText() {
        // Two users; each is expected to get one voice greeting followed by one text greeting.
        backend.data.add("userList", json("[{\"id\":301,\"userId\":\"u301\"},{\"id\":302,\"userId\":\"u302\"}]"));
        service.startAutoHello(RuntimeEnvironment.getApplication());
        waitFor(() -> backend.received("sendMediaMessage").size() == 2);
        waitFor(() -> backend.received("sendMessage").size() == 2);
        waitFor(() -> service.getSendSuccessCount() == 2);
        // One event per successful greeting, with counts 1 and 2 and end false; no end event while
        // the loop keeps running.
        assertEquals(Arrays.asList("1,false", "2,false"), events.seen);

        JsonArray voices = backend.data.getAsJsonObject("getHelloMessagesByStatus").getAsJsonArray("voiceMessages");
        List<JsonObject> voiceSent = backend.received("sendMediaMessage");
        List<JsonObject> textSent = backend.received("sendMessage");
        for (int i = 0; i < 2; i++) {
            JsonObject voice = voiceSent.get(i).getAsJsonObject("params");
            JsonObject text = textSent.get(i).getAsJsonObject("params");
            assertEquals("u30" + (i + 1), voice.get("targetId").getAsString());
            assertEquals("HQVoiceMessage", voice.get("kind").getAsString());
            String url = voice.get("mediaUrl").getAsString();
            assertEquals(url, voice.get("fileUrl").getAsString());
            // Picks the expected greeting by URL suffix: a URL ending in hello1.aac is matched
            // against voiceMessages[0], any other against voiceMessages[1].
            JsonObject greeting = voices.get(url.endsWith("hello1.aac") ? 0 : 1).getAsJsonObject();
            assertEquals(greeting.get("voiceUrl").getAsString().replace("${backend}", "http://127.0.0.1:8848/"), url);
            assertEquals(greeting.get("recordDuration").getAsInt(), voice.get("duration").getAsInt());
            JsonObject extra = json(voice.get("extra").getAsString()).getAsJsonObject();
            assertEquals("auto", extra.get("action").getAsString());
            assertEquals(greeting.get("md5").getAsString(), extra.get("Sign").getAsString());
            assertEquals("u30" + (i + 1), text.get("targetId").getAsString());
            assertTrue(text.get("content").getAsString().matches("你好呀|在干嘛呢"));
            // The text extra must be exactly {"action":"auto","Sign":"b1"} or the same with "b2",
            // with no other fields or spacing.
            assertTrue(text.get("extra").getAsString().matches("\\{\"action\":\"auto\",\"Sign\":\"b[12]\"}"));
            // Reports go out in send order, so report i carries id 301 + i.
            assertEquals(String.valueOf(301 + i), backend.received("sendReport").get(i).getAsJsonObject("params").get("id").getAsString());
        }
        assertEquals(2, backend.received("sendReport").size());
        assertTrue(backend.received("postLog").get(0).toString().contains("一键打招呼ID:u301,i:0"));

        // Later rounds meet the same users and send nothing; the user list is asked no more than every 3 s.
        int asked = backend.received("userList").size();
        // Two more list requests mean at least two later rounds, which must have added no sends
        // because both users were already greeted.
        waitFor(() -> backend.received("userList").size() >= asked + 2);
        assertEquals(2, backend.received("sendMediaMessage").size());
        assertEquals(2, backend.received("sendMessage").size());
        List<JsonObject> lists = backend.received("userList");
        for (int i = 1; i < lists.size(); i++) {
            // Example: timestamps 10000 and 13050 give a gap of 3050, which passes; 2900 leaves
            // 100 ms of slack below the 3 s spacing.
            long gap = lists.get(i).getAsJsonObject("params").get("timestamp").getAsLong()
                    - lists.get(i - 1).getAsJsonObject("params").get("timestamp").getAsLong();
            assertTrue("gap " + gap, gap >= 2900);
        }

        service.stopAutoHello();
        assertTrue(service.isStop());
        // Stopping also resets the success count from 2 to 0.
        assertEquals(0, service.getSendSuccessCount());
        // The first 1500 ms lets a request already in flight land; the next 3500 ms is longer than
        // the 3 s list spacing, so an unchanged count shows that no round ran after the stop.
        pause(1500);
        int afterStop = backend.received("userList").size();
        pause(3500);
        assertEquals(afterStop, backend.received("userList").size());
    }

    @Test
    public void stopEndsTheBatchBeingSent() {
        backend.data.add("userList", json("[{\"id\":401,\"userId\":\"u401\"},{\"id\":402,\"userId\":\"u402\"}]"));
        service.startAutoHello(RuntimeEnvironment.getApplication());
        // Stops right after the first user's voice is sent.
        waitFor(() -> backend.received("sendMediaMessage").size() == 1);
        service.stopAutoHello();
        // The first user's text greeting still goes out after the stop.
        waitFor(() -> backend.received("sendMessage").size() == 1);
        pause(2500);
        // The second user never gets a voice greeting, even after 2.5 s more.
        assertEquals(1, backend.received("sendMediaMessage").size());
    }

    @Test
    public void stopsOrStaysQuietOnEmptyListsAndErrors() {
        // qbtStatus 0: nothing is fetched.
        TestSupport.session().edit().putInt("qbtStatus", 0).commit();
        // With qbtStatus 0, no greetings request is made at all.
        service.startAutoHello(RuntimeEnvironment.getApplication());
        pause(500);
        assertTrue(backend.received("getHelloMessagesByStatus").isEmpty());

        // The greetings call fails: its message is shown and the end is posted.
        TestSupport.session().edit().putInt("qbtStatus", 1).commit();
        errors().add("getHelloMessagesByStatus", error(500, "获取失败"));
        service.startAutoHello(RuntimeEnvironment.getApplication());
        // The failed greetings fetch posts count 0 with end true and shows the backend's msg in a
        // toast.
        waitFor(() -> events.seen.contains("0,true") && "获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(service.isStop());

        // No text greetings: no loop, nothing posted.
        errors().remove("getHelloMessagesByStatus");
        events.seen.clear();
        backend.data.getAsJsonObject("getHelloMessagesByStatus").add("textMessages", new JsonArray());
        service.startAutoHello(RuntimeEnvironment.getApplication());
        // This is the second greetings request, since the qbtStatus 0 start made none.
        waitFor(() -> backend.received("getHelloMessagesByStatus").size() == 2);
        pause(1000);
        assertTrue(service.isStop());
        assertTrue(events.seen.isEmpty());
        // With an empty textMessages list, no user list is requested and no event is posted.
        assertTrue(backend.received("userList").isEmpty());

        // User list errors: 773 posts the end, 666 shows nothing, another code shows its message.
        backend.data.getAsJsonObject("getHelloMessagesByStatus").add("textMessages",
                json("[{\"content\":\"嗨\",\"md5\":\"c1\"}]"));
        // Code 773 posts the end event, but the service stays running and keeps asking.
        errors().add("userList", error(773, "已达上限"));
        service.startAutoHello(RuntimeEnvironment.getApplication());
        waitFor(() -> events.seen.contains("0,true"));
        assertFalse(service.isStop());
        errors().add("userList", error(666, "静默"));
        int asked = backend.received("userList").size();
        // Waits for at least one more request answered with 666, so that code has really been
        // handled.
        waitFor(() -> backend.received("userList").size() >= asked + 1);
        errors().add("userList", error(500, "用户列表失败"));
        waitFor(() -> "用户列表失败".equals(ShadowToast.getTextOfLatestToast()));
        // Code 666 produced no toast, while code 500 showed its msg.
        assertFalse(ShadowToast.showedToast("静默"));
        assertEquals(Arrays.asList("0,true"), events.seen);
        assertTrue(backend.received("sendMediaMessage").isEmpty());
    }
}
