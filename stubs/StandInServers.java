/*
 * Stand-in for the servers the uploader talks to, which can't be had here: the PACS upload
 * endpoint (multipart POST at postUri), Aliyun OSS (PUT of an object with an upload callback) and
 * the callback receiver at ossCallbackUrl. JDK only; it reads its ports and paths from
 * src/main/resources/project.properties and keeps what it receives in a folder.
 *
 *   java stubs/StandInServers.java [store folder, default stub-store]   (run in the project root)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServers {
    static Path store;
    static String bucket;
    static final Set<String> calledBack = new HashSet<>();
    static final Map<Integer, HttpServer> servers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("src/main/resources/project.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        store = Paths.get(args.length > 0 ? args[0] : "stub-store").toAbsolutePath();
        bucket = p.getProperty("monitor.oss.bucket");

        int postPort = Integer.parseInt(p.getProperty("monitor.postPort"));
        String postUri = p.getProperty("monitor.postUri");
        String endpoint = p.getProperty("monitor.oss.endpoint");
        int ossPort = Integer.parseInt(endpoint.substring(endpoint.lastIndexOf(':') + 1));
        URI callback = URI.create(p.getProperty("monitor.oss.callback_url"));

        server(postPort).createContext(postUri, StandInServers::upload);
        server(ossPort).createContext("/", StandInServers::oss);
        server(callback.getPort()).createContext(callback.getPath(), StandInServers::callback);
        for (HttpServer s : servers.values()) {
            s.start();
        }
        System.out.println("upload http://127.0.0.1:" + postPort + postUri + ", OSS 127.0.0.1:" + ossPort
                + ", callback " + callback + "; storing in " + store);
    }

    static HttpServer server(int port) throws Exception {
        HttpServer s = servers.get(port);
        if (s == null) {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            servers.put(port, s);
        }
        return s;
    }

    /** The upload endpoint: stores the multipart file part under its file name. */
    static void upload(HttpExchange ex) {
        handle(ex, () -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=(\\S+)").matcher(type == null ? "" : type);
            if (!b.find()) {
                return "{\"success\":false, \"msg\":\"no boundary\"}";
            }
            byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start + delimiter.length);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher f = Pattern.compile("filename=\"([^\"]+)\"").matcher(head);
                int end = next - 2; // the CRLF before the next delimiter
                if (f.find()) {
                    if (end <= headEnd + 4) {
                        return "{\"success\":false, \"msg\":\"empty file\"}";
                    }
                    Path file = store.resolve("upload").resolve(Paths.get(f.group(1)).getFileName());
                    Files.createDirectories(file.getParent());
                    Files.write(file, java.util.Arrays.copyOfRange(body, headEnd + 4, end));
                    System.out.println("upload: stored " + file + " (" + Files.size(file) + " bytes)");
                    return "{\"success\":true}";
                }
                start = next;
            }
            return "{\"success\":false, \"msg\":\"no file part\"}";
        });
    }

    /** OSS, path style: PUT /bucket/key stores the object, then runs its callback if one is asked. */
    static void oss(HttpExchange ex) {
        handle(ex, () -> {
            String key = ex.getRequestURI().getPath().substring(1);
            // Only PUT with a path-style key (the bucket first in the path) is served here, and no
            // request signature is checked, whereas OSS also serves GET, HEAD, DELETE and other
            // methods, accepts virtual-hosted addresses and rejects unsigned writes to a private
            // bucket.
            if (!"PUT".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return null;
            }
            byte[] data = ex.getRequestBody().readAllBytes();
            Path file = store.resolve("oss").resolve(key);
            Files.createDirectories(file.getParent());
            Files.write(file, data);
            System.out.println("oss: stored " + key + " (" + data.length + " bytes)");
            ex.getResponseHeaders().set("ETag", "\"" + md5(data).toUpperCase() + "\"");

            String header = ex.getRequestHeaders().getFirst("x-oss-callback");
            if (header == null) {
                return "";
            }
            String cb = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8);
            // callbackHost and callbackSNI are never read here, so the callback's Host header
            // comes from callbackUrl, whereas OSS sends callbackHost as the Host when it is given.
            HttpURLConnection con = (HttpURLConnection) new URL(callbackField(cb, "callbackUrl")).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            String bodyType = callbackField(cb, "callbackBodyType");
            con.setRequestProperty("Content-Type", bodyType == null ? "application/x-www-form-urlencoded" : bodyType);
            try (OutputStream out = con.getOutputStream()) {
                // callbackBody is posted exactly as received, whereas OSS first replaces system
                // variables such as ${bucket}, ${object}, ${size} and ${etag} in it, so a body
                // that relies on them arrives here unfilled.
                out.write(callbackField(cb, "callbackBody").getBytes(StandardCharsets.UTF_8));
            }
            // If the receiver fails or answers with an error status, getInputStream throws and
            // handle answers 500, whereas OSS keeps the stored object and reports the failed
            // callback with status 203 and the error code CallbackFailed.
            String reply = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            return reply;
        });
    }

    /** The callback receiver: 0 when the object is stored with that size and MD5, 1002 when called back before. */
    static void callback(HttpExchange ex) {
        handle(ex, () -> {
            Map<String, String> body = json(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("callback: " + body);
            String key = body.get("hospital_id") + "/" + body.get("md5");
            Path file = store.resolve("oss").resolve(bucket).resolve(key);
            if (!Files.isRegularFile(file)) {
                return "{\"code\":1001, \"msg\":\"object not stored\"}";
            }
            byte[] data = Files.readAllBytes(file);
            if (!String.valueOf(data.length).equals(body.get("size")) || !md5(data).equals(body.get("md5"))) {
                return "{\"code\":1003, \"msg\":\"size or md5 differs\"}";
            }
            synchronized (calledBack) {
                return calledBack.add(key) ? "{\"code\":0}" : "{\"code\":1002, \"msg\":\"already there\"}";
            }
        });
    }

    interface Reply {
        String get() throws Exception;
    }

    static void handle(HttpExchange ex, Reply reply) {
        try {
            String text = reply.get();
            if (text != null) {
                byte[] out = text.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static String md5(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static final String[] CALLBACK_FIELDS = {"callbackUrl", "callbackHost", "callbackBody", "callbackSNI", "callbackBodyType"};

    /**
     * A field of the x-oss-callback header. The SDK puts callbackBody in unescaped, so a value ends
     * where the next known field starts, or at the closing brace.
     */
    static String callbackField(String cb, String name) {
        int start = cb.indexOf("\"" + name + "\":\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 4;
        int end = cb.lastIndexOf("\"}");
        for (String other : CALLBACK_FIELDS) {
            int at = cb.indexOf("\",\"" + other + "\":", start);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return cb.substring(start, end);
    }

    /** A flat JSON object of strings and numbers, as the SDK and OSSConfig write them. */
    static Map<String, String> json(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        int[] i = {s.indexOf('{') + 1};
        while (true) {
            skip(s, i);
            if (i[0] >= s.length() || s.charAt(i[0]) == '}') {
                return map;
            }
            String name = string(s, i);
            skip(s, i);
            i[0]++; // ':'
            skip(s, i);
            String value;
            if (s.charAt(i[0]) == '"') {
                value = string(s, i);
            } else {
                int start = i[0];
                while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0) {
                    i[0]++;
                }
                value = s.substring(start, i[0]).trim();
            }
            map.put(name, value);
            skip(s, i);
            if (i[0] < s.length() && s.charAt(i[0]) == ',') {
                i[0]++;
            }
        }
    }

    static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) {
            i[0]++;
        }
    }

    static String string(String s, int[] i) {
        StringBuilder sb = new StringBuilder();
        i[0]++; // opening quote
        while (s.charAt(i[0]) != '"') {
            char c = s.charAt(i[0]++);
            if (c == '\\') {
                char e = s.charAt(i[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        i[0]++; // closing quote
        return sb.toString();
    }
}
