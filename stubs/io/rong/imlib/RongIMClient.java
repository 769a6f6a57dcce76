// Stand-in for the IM SDK's client (not served by any registry): hands each message to the IM server at the address setServerInfo names and reports its answer.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.TextMessage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each call is a JSON POST to <server>im/<call> on a background thread; the server answers
 * {"code", "msg", "data"} and the callback follows on the main thread (code 0 is success).
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static String serverUrl = "";
    private final OkHttpClient client = new OkHttpClient();
    /**
     * This status only ever moves from UNCONNECTED to CONNECTED; the SDK's status also reports
     * connecting, network loss and being disconnected.
     */
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * fileServer is ignored here; in RongCloud's SDK it names the server that media files are
     * uploaded to.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        serverUrl = naviServer;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Logs in to the IM server with the user's token (im/connect); connected once it agrees.
     */
    public void connect(String token, ConnectCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        post("connect", body, (code, data) -> {
            if (code == 0) {
                status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
            if (callback == null) {
                return;
            }
            if (code == 0) {
                callback.onSuccess(data != null && data.isJsonPrimitive() ? data.getAsString() : "");
            } else {
                callback.onError(ErrorCode.valueOf(code));
            }
        });
    }

    /**
     * pushContent and pushData are dropped; in the SDK they set the push notification that an
     * offline receiver sees.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send("sendMessage", message, callback);
    }

    /**
     * Sends the same JSON as sendMessage and uploads no file, so onProgress and onCanceled never
     * come; the SDK uploads the local media first and reports its progress.
     */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send("sendMediaMessage", message, callback);
    }

    private void send(String name, Message message, IRongCallback.ISendMessageCallback callback) {
        MessageContent content = message.getContent();
        JsonObject body = new JsonObject();
        body.addProperty("targetId", message.getTargetId());
        body.addProperty("conversationType", message.getConversationType().name());
        body.addProperty("kind", content.getClass().getSimpleName());
        if (content instanceof TextMessage) {
            body.addProperty("content", ((TextMessage) content).getContent());
        } else if (content instanceof HQVoiceMessage) {
            HQVoiceMessage voice = (HQVoiceMessage) content;
            body.addProperty("fileUrl", String.valueOf(voice.getFileUrl()));
            body.addProperty("mediaUrl", String.valueOf(voice.getMediaUrl()));
            body.addProperty("duration", voice.getDuration());
        }
        body.addProperty("extra", content.getExtra());
        new Handler(Looper.getMainLooper()).post(() -> callback.onAttached(message));
        post(name, body, (code, data) -> {
            if (code == 0) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, ErrorCode.valueOf(code));
            }
        });
    }

    private interface Answer {
        void on(int code, JsonElement data);
    }

    /**
     * Makes one HTTP request for each call, where the SDK keeps its own long-lived connection to
     * RongCloud's servers.
     */
    private void post(String name, JsonObject body, Answer answer) {
        Request request = new Request.Builder().url(serverUrl + "im/" + name)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString())).build();
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> answer.on(ErrorCode.NET_UNAVAILABLE.code, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject result;
                try {
                    result = new JsonParser().parse(response.body().string()).getAsJsonObject();
                } catch (RuntimeException e) {
                    result = new JsonObject();
                }
                int code = result.has("code") ? result.get("code").getAsInt() : ErrorCode.UNKNOWN.code;
                JsonObject finalResult = result;
                main.post(() -> answer.on(code, finalResult.get("data")));
            }
        });
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, UNCONNECTED
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NET_UNAVAILABLE(-2, "network unavailable"),
        REJECTED(-3, "rejected by the server");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        /**
         * The error of a server's code; any code this client does not know is a refusal.
         */
        public static ErrorCode valueOf(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return REJECTED;
        }
    }
}
