/*
 * Stands in for the app's backend: the web server behind the ~20 placeholder hosts (*.example) and
 * the chat service's token call. This class is the HTTP side (com.sun.net.httpserver): it answers
 * origin-form and absolute-form (proxy-style) request lines alike, routes by path only and without
 * regard to case, reads url-encoded and multipart form bodies, and serves the pictures and the word
 * files. The data and the API replies are in Store.
 *
 * In-process: new LocalServer().start(0); getPort(); stop().  Alone: java ... LocalServer [port]
 * (default 8077). The seed is stubs/server/seed.json (found from the working directory upwards) or
 * the file named by -Dkewo.seed.
 */
package com.elneren.we.kewoword.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class LocalServer {
    public static final int DEFAULT_PORT = 8077;

    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService pool;
    private volatile boolean verbose;

    public LocalServer() {
        this(defaultSeed());
    }

    public LocalServer(Path seedFile) {
        store = Store.load(seedFile);
    }

    static Path defaultSeed() {
        String named = System.getProperty("kewo.seed");
        if (named != null) return Paths.get(named);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path f = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(f)) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; name it with -Dkewo.seed=<file>");
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port) and returns this. */
    public synchronized LocalServer start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized int getPort() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** The value for the app's kewo.server setting, e.g. http://127.0.0.1:8077/ */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LocalServer s = new LocalServer();
        s.verbose = true;
        s.start(port);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { s.stop(); done.countDown(); }));
        System.out.println("local server on " + s.getUrl());
        done.await();
    }

    // ---------------------------------------------------------------- one exchange
    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            // absolute-form lines (proxy requests) give a full URI here; only its path counts
            String key = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase(Locale.ROOT);
            Store.Req req = new Store.Req(new LinkedHashMap<>(), new HashMap<>(), new HashMap<>());
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, req.form);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
                parseMultipart(body, boundary.group(1), req);
            } else if (body.length > 0) {
                Charset cs = charset(type);
                parseForm(new String(body, cs), cs, req.form);
            }

            Function<Store.Req, Object> route = store.routes.get(key);
            if (route != null) {
                Object reply;
                synchronized (store) {
                    try {
                        reply = route.apply(req);
                    } catch (Store.Bad bad) {
                        reply = Store.m("flag", false, "message", bad.getMessage());
                    }
                }
                json(ex, status = 200, reply);
                return;
            }
            byte[] file;
            String text;
            synchronized (store) {
                file = store.pictures.get(key);
                text = file == null ? store.wordFileAt(key) : null;
            }
            if (file != null) {
                send(ex, status = 200, "image/" + imageType(file), file);
            } else if (text != null) {
                send(ex, status = 200, "text/plain; charset=GBK", text.getBytes(StandardCharsets.US_ASCII));
            } else {
                json(ex, status = 404, Store.m("flag", false, "message", "not found: " + key));
            }
        } catch (RuntimeException | IOException e) {
            json(ex, status = 500, Store.m("flag", false, "message", "server error: " + e));
        } finally {
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private void json(HttpExchange ex, int status, Object reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Charset charset(String contentType) {
        Matcher m = Pattern.compile("(?i)charset=\"?([^\";]+)").matcher(contentType);
        try {
            return m.find() ? Charset.forName(m.group(1).trim()) : StandardCharsets.UTF_8;
        } catch (IllegalArgumentException e) {
            return StandardCharsets.UTF_8;
        }
    }

    /** a=1&b=x%20y into the map (later keys win). */
    static void parseForm(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    /** multipart/form-data: text parts into the form, parts with a filename into the files. */
    static void parseMultipart(byte[] body, String boundary, Store.Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = Math.max(start, next - 2);   // the CRLF before the delimiter belongs to it
            int headEnd = indexOf(body, gap, start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (name != null && fileName != null) {
                    req.files.put(name, content);
                    req.fileNames.put(name, fileName);
                } else if (name != null) {
                    req.form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- pictures
    private static final int[] COLOURS = {0x4CAF50, 0x2196F3, 0xFF9800, 0xE91E63, 0x9C27B0, 0x009688, 0x795548, 0x3F51B5};

    /** A 48x48 PNG of one colour, chosen from the name, written by hand (no AWT needed). */
    static byte[] png(String name) {
        int w = 48, h = 48, rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);   // filter: none
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};   // 8-bit RGB
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** "png", "jpeg", "gif" or "webp" from the first bytes; null when the data is no picture. */
    static String imageType(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "jpeg";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "gif";
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "webp";
        return null;
    }
}
