// Stand-in for the dealer's API server (http://api.dealer.example/Api/): a loopback HTTP server that
// takes ApiHelper's form POSTs (url-encoded or multipart) at /Api/... and answers JSON from DealerStore.
// Also serves the pictures, the upgrade download, uploaded files and the violation-query page it links to.
package dealerstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DealerServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final DealerStore store;

    private DealerServer(HttpServer http, ExecutorService pool, DealerStore store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port). The seed file comes from the
     * system property dealer.data (default stubs/dealer-data.json), uploads go to dealer.uploads
     * (default a new temporary directory).
     */
    public static DealerServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String uploads = System.getProperty("dealer.uploads");
        DealerStore store = new DealerStore(Path.of(System.getProperty("dealer.data", "stubs/dealer-data.json")), base,
                uploads != null ? Path.of(uploads) : Files.createTempDirectory("dealer-uploads"));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        DealerServer server = new DealerServer(http, pool, store);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The prefix to give the app (system property dealer.api). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/Api/"; }

    public DealerStore store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        DealerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Dealer stand-in listening on " + s.baseUrl() + " (uploads in " + s.store.uploads + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, DealerStore.Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, fields);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            Charset cs = charset(type, StandardCharsets.UTF_8);
            if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, type, fields, files);
            else parseForm(new String(body, cs), cs, fields);

            String path = ex.getRequestURI().getPath(), lower = path.toLowerCase();
            if (lower.startsWith("/api/")) {
                JsonObject res = store.call(path.substring(4), new DealerStore.Req(fields, files));
                if (res == null) {
                    res = new JsonObject();
                    res.addProperty("StatusCode", 0);
                    res.addProperty("StatusDescription", "接口不存在：" + path);
                    send(ex, 404, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
                } else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/images/")) {
                send(ex, 200, "image/png", picture(path.substring(8)));
            } else if (lower.startsWith("/download/")) {
                String version = DealerStore.str(store.data.getAsJsonObject("SoftVersion"), "VersionNo");
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + path.substring(10).replace("\"", "") + "\"");
                send(ex, 200, "application/vnd.android.package-archive",
                        ("placeholder package of the dealer app, version " + version + " (" + path.substring(10) + ")\n").getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/files/")) {
                Path f = store.uploads.resolve(Path.of(path.substring(7)).getFileName().toString());
                if (Files.isRegularFile(f)) send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
                else send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (lower.equals("/violation")) {
                send(ex, 200, "text/html; charset=utf-8",
                        store.violationPage(fields.get("F_CARLICENCE"), fields.get("F_CARODENTIFIER")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject res = new JsonObject();
            res.addProperty("StatusCode", 0);
            res.addProperty("StatusDescription", "服务器错误：" + e);
            try { send(ex, 500, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void parseForm(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
    }

    private static Charset charset(String contentType, Charset def) {
        Matcher m = Pattern.compile("(?i)charset=\"?([\\w.-]+)").matcher(contentType);
        try { return m.find() ? Charset.forName(m.group(1)) : def; } catch (Exception e) { return def; }
    }

    /** multipart/form-data: text parts become fields, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, DealerStore.Upload> files) {
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = param(headers, "name"), fileName = param(headers, "filename");
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
            String partType = ct.find() ? ct.group(1).trim() : null;
            if (name != null && fileName != null) files.put(name, new DealerStore.Upload(fileName, partType, content));
            else if (name != null) fields.put(name, new String(content, charset(partType == null ? "" : partType, StandardCharsets.UTF_8)));
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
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

    /** A plain picture whose colours follow from its name, so every ImagePath in the data resolves. */
    private static byte[] picture(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Color top = new Color(h & 0xffffff), bottom = top.darker();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, (y < img.getHeight() * 2 / 3 ? top : bottom).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
