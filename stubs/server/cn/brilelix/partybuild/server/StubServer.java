package cn.brilelix.partybuild.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back-end server: one HTTP server (the JDK's com.sun.net.httpserver) over
 * the seed data in seed.json. Endpoints are matched by path only (any host); replies use the
 * envelope {"status":1|0,"desc":...,"data":...}. Every call but login, version.txt, the apk and
 * uploaded files needs the session cookie that login sets.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final Api api;
    private HttpServer server;
    private ExecutorService executor;

    /** Loads the seed from the class path resource /seed.json. */
    public StubServer() {
        this(loadSeed(null));
    }

    /** Loads the seed from the given file. */
    public StubServer(String seedPath) {
        this(loadSeed(seedPath));
    }

    private StubServer(JsonObject seed) {
        api = new Api(seed);
    }

    /** Starts on the given port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The live store (read it under synchronized (data()) while the app may be calling). */
    public JsonObject data() {
        return api.data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        StubServer stubServer = args.length > 1 ? new StubServer(args[1]) : new StubServer();
        stubServer.start(port);
        System.out.println(stubServer.url());
    }

    private static JsonObject loadSeed(String path) {
        try {
            InputStream in;
            if (path != null) {
                in = new FileInputStream(path);
            } else {
                in = StubServer.class.getResourceAsStream("/seed.json");
                if (in == null) {
                    in = new FileInputStream(new File("stubs/server/seed.json"));
                }
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
    }

    // ---- one request ----

    /** A parsed request: the parameters of the query, the form and the multipart text parts. */
    static class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        JsonObject user;

        Req(HttpExchange ex) {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
        }

        /** The parameter, or null when missing, empty or "null". */
        String get(String key) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        int getInt(String key, int def) {
            String v = get(key);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Part {
        String name, fileName, contentType;
        byte[] bytes;
    }

    /** A reply that is not an envelope (version.txt, the apk, uploaded files). */
    static class Raw {
        final byte[] bytes;
        final String contentType;

        Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Thrown by a handler: the reply becomes status 0 with this desc. */
    static class Fail extends RuntimeException {
        Fail(String desc) {
            super(desc);
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            parseParams(req);
            Object result;
            synchronized (api.data) {
                result = api.handle(req);
            }
            if (result instanceof Raw) {
                send(ex, 200, ((Raw) result).bytes, ((Raw) result).contentType);
            } else if (result instanceof Api.NotFound) {
                send(ex, 404, envelope(0, "接口不存在：" + req.path, JsonNull.INSTANCE), "application/json;charset=UTF-8");
            } else {
                send(ex, 200, envelope(1, "操作成功", (JsonElement) result), "application/json;charset=UTF-8");
            }
        } catch (Api.Relogin e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("data", "-9");
            o.addProperty("desc", "请重新登录");
            send(ex, 200, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Fail e) {
            send(ex, 200, envelope(0, e.getMessage(), JsonNull.INSTANCE), "application/json;charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope(0, "服务器内部错误", JsonNull.INSTANCE), "application/json;charset=UTF-8");
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(int status, String desc, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("desc", desc);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseParams(Req req) throws IOException {
        decodePairs(req.ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(req.ex.getRequestBody());
        String contentType = req.ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || contentType == null) {
            return;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            decodePairs(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (contentType.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) {
                parseMultipart(body, m.group(1), req);
            }
        }
    }

    private static void decodePairs(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, headerEndMark, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = NAME.matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            Matcher fileName = FILE_NAME.matcher(headers);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (fileName.find()) {
                part.fileName = fileName.group(1);
                req.files.add(part);
            } else {
                req.params.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
