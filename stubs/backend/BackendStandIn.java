// Stand-in for the app's backend (API server, COS and Kodo storage, IM server), which cannot be had:
// one small HTTP server that answers every call the app makes from a JSON data file, keeps its state
// in memory, stores what is uploaded and records what it receives.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * API calls are answered as {"code", "msg", "data"}: the data is the entry of the data file named
 * like the call's last path segment (true where there is none), or the call's entry under "errors"
 * as its code and message. A request whose xxx-sign is not the md5 of brand, model, token, devId,
 * timestamp and the data file's appKey is refused with code 401. PUT /storage/cos/NAME and a
 * multipart form upload (as Qiniu's) store a file, GET /files/NAME serves it; /im/ calls record a
 * message unsigned.
 */
public class BackendStandIn {
    public final JsonObject data;
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final HttpServer server;

    private BackendStandIn(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start(int port, String dataFile) throws IOException {
        return new BackendStandIn(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What was received by the call of that name, oldest first.
     */
    public List<JsonObject> received(String name) {
        synchronized (received) {
            return received.stream().filter(r -> r.get("name").getAsString().equals(name)).collect(Collectors.toList());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonObject request = new JsonObject();
        request.addProperty("name", name);
        request.addProperty("path", path);
        JsonObject params = new JsonObject();
        request.add("params", params);
        JsonObject headers = new JsonObject();
        exchange.getRequestHeaders().forEach((key, value) -> headers.addProperty(key.toLowerCase(), value.get(0)));
        request.add("headers", headers);
        received.add(request);
        if (contentType.startsWith("multipart/form-data")) {
            kodoUpload(exchange, body, contentType, params);
            return;
        }
        if (path.startsWith("/storage/cos/")) {
            stored.put(path.substring("/storage/cos/".length()), body);
            send(exchange, 200, "application/xml", new byte[0]);
            return;
        }
        if (path.startsWith("/files/")) {
            byte[] file = stored.get(path.substring("/files/".length()));
            send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            return;
        }
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (contentType.startsWith("application/json")) {
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                    .forEach(e -> params.add(e.getKey(), e.getValue()));
        }
        JsonObject answer = new JsonObject();
        JsonObject errors = data.has("errors") ? data.getAsJsonObject("errors") : new JsonObject();
        if (!path.startsWith("/im/") && !signed(headers)) {
            answer.addProperty("code", 401);
            answer.addProperty("msg", "sign error");
        } else if (errors.has(name)) {
            answer = errors.getAsJsonObject(name);
        } else {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            // "${backend}" in the data stands for this server's own address.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            answer.add("data", JsonParser.parseString(answer(name, params).toString().replace("${backend}", base)));
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private boolean signed(JsonObject headers) {
        String appKey = data.has("appKey") ? data.get("appKey").getAsString() : "";
        String signed = value(headers, "xxx-brand") + value(headers, "xxx-model") + value(headers, "xxx-token")
                + value(headers, "xxx-devid") + value(headers, "xxx-timestamp") + appKey;
        return md5(signed).equals(value(headers, "xxx-sign"));
    }

    /**
     * The data of a call, changing the state where the call does.
     */
    private synchronized JsonElement answer(String name, JsonObject params) {
        switch (name) {
            case "onclickGuard":
            case "toggleShowAddress": {
                String setting = name.equals("onclickGuard") ? "guard" : "showAddress";
                data.getAsJsonObject("getMySettings").add(setting, params.get(setting));
                return data.has(name) ? data.get(name) : JsonParser.parseString("true");
            }
            case "getCredential": {
                JsonObject credential = data.getAsJsonObject(name).deepCopy();
                credential.addProperty("uploadFileName", value(params, "purpose") + "/" + UUID.randomUUID() + "." + value(params, "fileType"));
                return credential;
            }
            case "getUploadToken": {
                // Qiniu's token format: access key, sign and the url-safe Base64 of the put policy.
                String policy = "{\"scope\":\"sns\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                JsonObject token = new JsonObject();
                // Qiniu's middle part is the URL-safe Base64 of an HMAC-SHA1 of the encoded policy
                // under a secret key; here it is the md5 hex of the policy, and the first part is
                // a fixed word, not an access key.
                token.addProperty("uploadToken", "standin:" + md5(policy) + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
                token.addProperty("key", value(params, "purpose") + "/" + UUID.randomUUID() + "." + value(params, "fileType"));
                return token;
            }
            default:
                return data.has(name) ? data.get(name) : JsonParser.parseString("true");
        }
    }

    /**
     * A form upload as Qiniu's: the part "file" is stored under the part "key".
     */
    private void kodoUpload(HttpExchange exchange, byte[] body, String contentType, JsonObject params) throws IOException {
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String partHeaders = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameStart = partHeaders.indexOf("name=\"") + 6;
            String partName = partHeaders.substring(nameStart, partHeaders.indexOf('"', nameStart));
            byte[] value = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            if (partName.equals("file")) {
                file = value;
            } else {
                params.addProperty(partName, new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
        String key = value(params, "key");
        exchange.getResponseHeaders().add("X-Reqid", UUID.randomUUID().toString());
        if (file == null || key.isEmpty()) {
            send(exchange, 400, "application/json", "{\"error\":\"no file or key\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        stored.put(key, file);
        // Qiniu's hash is computed from the file's contents; here it is the md5 of the key, so two
        // different files under one key get the same hash.
        send(exchange, 200, "application/json", ("{\"key\":\"" + key + "\",\"hash\":\"" + md5(key) + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, JsonObject params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String value(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
