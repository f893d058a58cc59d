/*
 * Stand-in for the app's own back end (<host>/api/v2/003 and its media storage) and for the chat
 * server, neither of which can be had. A small HTTP server on loopback: form-POST and multipart
 * requests to /api/v2/003/ are handed to AppState by their action field "m"; stored media are
 * served back under /media/; the chat SDK's requests to /chat/ go to ChatState; the Facebook photo
 * lists (Graph /me/photos and /me/photos/uploaded) are answered under /graph/.
 * Settings (system properties): instamour.server.port (0 = any free port), instamour.server.seed
 * (the plain data file the state starts from), instamour.server.media (where uploads are stored).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {

    public static final String API_PATH = "/api/v2/003";
    public static final String MEDIA_PATH = "/media/";
    public static final String CHAT_PATH = "/chat/";
    public static final String GRAPH_PATH = "/graph/";

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final AppState mState;
    private final ChatState mChatState;
    private final File mMediaDir;

    public AppServer(int port, File seedFile, File mediaDir) throws IOException {
        mMediaDir = mediaDir;
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mState = new AppState(seedFile, mediaDir, "http://127.0.0.1:" + mHttpServer.getAddress().getPort());
        mHttpServer.createContext(API_PATH, this::handleApi);
        mHttpServer.createContext(MEDIA_PATH, this::handleMedia);
        mChatState = new ChatState(mState);
        mHttpServer.createContext(CHAT_PATH, this::handleChat);
        mHttpServer.createContext(GRAPH_PATH, this::handleGraph);
        mHttpServer.setExecutor(mExecutor);
    }

    public AppServer start() {
        mHttpServer.start();
        return this;
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
    }

    public int getPort() {
        return mHttpServer.getAddress().getPort();
    }

    public AppState getState() {
        return mState;
    }

    /** The base URL the chat SDK is pointed at. */
    public String getChatUrl() {
        return "http://127.0.0.1:" + getPort() + "/chat";
    }

    /** The base URL the app's ServiceGenerator is pointed at. */
    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + API_PATH;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, List<String>> fields = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType, fields, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            String reply = mState.handle(fields, files);
            send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleChat(HttpExchange exchange) throws IOException {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
        String action = exchange.getRequestURI().getPath().substring(CHAT_PATH.length());
        send(exchange, 200, "application/json; charset=UTF-8", mChatState.handle(action, fields).getBytes(StandardCharsets.UTF_8));
    }

    /** The Facebook photo lists that the Graph stand-in of the app asks for. */
    private void handleGraph(HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery(), query);
        String token = query.containsKey("access_token") ? query.get("access_token").get(0) : "";
        String reply = mState.facebookPhotos(exchange.getRequestURI().getPath().substring(GRAPH_PATH.length() - 1), token);
        send(exchange, reply == null ? 400 : 200, "application/json; charset=UTF-8",
                (reply == null ? "{\"error\":{\"message\":\"Invalid OAuth access token.\"}}" : reply).getBytes(StandardCharsets.UTF_8));
    }

    private void handleMedia(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(MEDIA_PATH.length());
        File file = new File(mMediaDir, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String body, Map<String, List<String>> fields) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Splits a multipart/form-data body into its text fields and its file parts. */
    static void parseMultipart(byte[] body, String contentType, Map<String, List<String>> fields, Map<String, Upload> files) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                    files.put(name, new Upload(fileName, type.equals(headers) ? "" : type.trim(), content));
                } else {
                    fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A server as the settings (system properties) give it, not started yet. */
    public static AppServer fromSettings() throws IOException {
        int port = Integer.parseInt(System.getProperty("instamour.server.port", "8765"));
        File seed = new File(System.getProperty("instamour.server.seed", "stubs/server/seed.json"));
        String media = System.getProperty("instamour.server.media");
        return new AppServer(port, seed, media != null ? new File(media) : Files.createTempDirectory("instamour-media").toFile());
    }

    public static void main(String[] args) throws IOException {
        AppServer server = fromSettings().start();
        System.out.println("Instamour server stand-in: " + server.getApiUrl() + " (media in " + server.mMediaDir + ")");
    }
}
