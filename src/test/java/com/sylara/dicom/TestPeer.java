/*
 * Plays the upload endpoint and OSS on a single HTTP server and records what arrives in static
 * maps that the tests read. /upload takes multipart posts and answers success true only when the
 * part has content. Every other path is an OSS put: the body is stored as the object and the
 * decoded x-oss-callback header is kept. The put then answers code 0 the first time a key is seen
 * and 1002 after that, unless callbackCode overrides it. start may be called by many test classes,
 * and only the first call opens the server.
 */
package com.sylara.dicom;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The upload endpoint and OSS with its callback, on 127.0.0.1:18008 as the test settings name
 * them; it keeps what it receives.
 */
public class TestPeer {
    /** Multipart uploads by part file name. */
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** OSS objects by bucket/key. */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Callback body and URL by object key. */
    public static final Map<String, String> callbacks = new ConcurrentHashMap<>();
    /**
     * Keys already answered with 0; a later put of the same key gets 1002.
     */
    public static final Set<String> calledBack = ConcurrentHashMap.newKeySet();
    /** When set, the callback answers this code instead of 0 or 1002. */
    public static volatile Integer callbackCode;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18008), 0);
        server.createContext("/upload", TestPeer::upload);
        // The most specific context wins, so "/" only gets the paths that are not under /upload.
        server.createContext("/", TestPeer::oss);
        server.start();
    }

    private static void upload(HttpExchange ex) throws IOException {
        // ISO-8859-1 maps each byte to one char and back, so binary content, including 0xff,
        // survives the later getBytes.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        // 10 is the length of filename=" with its quote, so nameAt is the first character of the
        // name.
        int nameAt = body.indexOf("filename=\"") + 10;
        String name = body.substring(nameAt, body.indexOf('"', nameAt));
        // The body holds only the multipart data, so the first blank line ends the part's headers.
        int start = body.indexOf("\r\n\r\n") + 4;
        // lastIndexOf finds the closing boundary, so a CRLF at the end of the file's own bytes
        // stays part of the content.
        int end = body.lastIndexOf("\r\n--");
        // An empty file gives end == start, so nothing is stored and the reply is success false.
        boolean stored = end > start;
        if (stored) {
            uploads.put(name, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        }
        reply(ex, "{\"success\":" + stored + "}");
    }

    private static void oss(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(1);
        objects.put(key, ex.getRequestBody().readAllBytes());
        // The header is Base64 of the callback's JSON text.
        String cb = new String(Base64.getDecoder().decode(ex.getRequestHeaders().getFirst("x-oss-callback")),
                StandardCharsets.UTF_8);
        callbacks.put(key, cb);
        Integer code = callbackCode;
        // callbackCode wins when set; otherwise add is true only the first time, which gives 0,
        // and any repeat gives 1002.
        reply(ex, "{\"code\":" + (code != null ? code : calledBack.add(key) ? 0 : 1002) + "}");
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    public static boolean uploaded(String name, byte[] data) {
        return Arrays.equals(uploads.get(name), data);
    }

    /** Waits up to seconds for the condition; false if it never held. */
    public static boolean await(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Uses long arithmetic, so a large seconds value cannot overflow int.
        long until = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < until) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(200);
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }
}
