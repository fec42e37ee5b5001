// Stand-in for the app's backend, for tests and the local run: the HTTP server on 127.0.0.1:80 answering both backend host names.
package cn.fendelia.mobile.knowledge.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Pattern RANGE = Pattern.compile("\\s*bytes\\s*=\\s*(\\d*)\\s*-\\s*(\\d*)\\s*");
    private static HttpServer server;
    private static ExecutorService executor;
    private static BackendData data;

    private BackendServer() {
    }

    /** Starts the server once; later calls do nothing while it runs. Threads are daemons. */
    public static synchronized void start() {
        if (server != null) return;
        if (data == null) data = new BackendData();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        Throwable[] failure = new Throwable[1];
        // HttpServer's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                s.createContext("/", BackendServer::handle);
                s.setExecutor(executor);
                s.start();
                server = s;
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (server == null) {
            executor.shutdownNow();
            executor = null;
            if (failure[0] instanceof java.net.BindException) {
                // Port taken, most likely by another running stand-in (e.g. the local run): use that one.
                System.out.println("[backend] 127.0.0.1:80 is in use (" + failure[0].getMessage() + "); not starting a second server");
                return;
            }
            throw new IllegalStateException("backend stand-in could not bind 127.0.0.1:80", failure[0]);
        }
        System.out.println("[backend] listening on 127.0.0.1:80");
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        executor.shutdownNow();
        executor = null;
        System.out.println("[backend] stopped");
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> q = params(rawQuery);
            String method = q.getOrDefault("method", "");
            BackendData d = data;
            switch (path) {
                case "/kbmsAction.do":
                    switch (method) {
                        case "listRoot": xml(ex, d.listRoot()); return;
                        case "listChildren": xml(ex, d.listChildren(q.get("classnumber"))); return;
                        case "showLeaf": xml(ex, d.showLeaf(q.get("classnumber"))); return;
                        default: break;
                    }
                    break;
                case "/mgznAction.do":
                    if (method.equals("listMgzn")) {
                        xml(ex, d.listMagazines(number(q.get("start"), 1), number(q.get("end"), d.magazines.size())));
                        return;
                    }
                    break;
                case "/psychologyTestAction.do":
                    switch (method) {
                        case "getDataScaleTypeListXML": xml(ex, d.testTypeList()); return;
                        case "getQuestionBankListXML": xml(ex, d.testList(q.get("scaleTypeId"))); return;
                        case "getQuestionsListXML": xml(ex, d.questionList(q.get("childId"))); return;
                        case "getTestResultXML": xml(ex, d.testResult(q.get("childId"), selects(q.get("checkedSelects")))); return;
                        default: break;
                    }
                    break;
                case "/spider.do":
                    switch (method) {
                        case "Test":
                            xml(ex, d.newsList(q.getOrDefault("newstype", ""), number(q.get("page"), 1), number(q.get("listsize"), 10)));
                            return;
                        case "getSpiderNewsFromMobile": xml(ex, d.newsContent(q.get("newsid"))); return;
                        default: break;
                    }
                    break;
                case "/lifeIndexAction.do":
                    if (method.equals("publish")) {
                        send(ex, 200, "text/plain; charset=UTF-8", lifeIndex(q) ? bytes("TRUE") : bytes("FALSE"));
                        return;
                    }
                    break;
                default:
                    if (path.startsWith(BackendData.IMG_PATH)) {
                        file(ex, "image/png", d.image(path.substring(BackendData.IMG_PATH.length())));
                        return;
                    }
                    if (path.startsWith(BackendData.PACKAGE_PATH)) {
                        file(ex, "application/zip", d.packageFile(path.substring(BackendData.PACKAGE_PATH.length())));
                        return;
                    }
                    break;
            }
            send(ex, 404, "text/plain; charset=UTF-8", bytes("not found"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", bytes("error"));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- life index

    private static boolean lifeIndex(Map<String, String> q) {
        String userId = q.get("userId"), access = q.get("access"), lifeIndex = q.get("lifeIndex"), eventId = q.get("eventId");
        if (isEmpty(userId) || isEmpty(access) || isEmpty(lifeIndex) || isEmpty(eventId)) return false;
        return access.equals(md5("0" + lifeIndex + eventId));
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** "(1111,1122,1133)" (the parentheses optional) to its ids. */
    private static List<String> selects(String s) {
        List<String> ids = new ArrayList<>();
        if (s == null) return ids;
        String t = s.trim();
        if (t.startsWith("(")) t = t.substring(1);
        if (t.endsWith(")")) t = t.substring(0, t.length() - 1);
        for (String id : t.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", bytes(body));
    }

    /** Sends a file, or the part a "Range: bytes=a-b" header asks for with 206. */
    private static void file(HttpExchange ex, String type, byte[] content) throws IOException {
        if (content == null) {
            send(ex, 404, "text/plain; charset=UTF-8", bytes("not found"));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, content);
            return;
        }
        long size = content.length, from, to;
        if (m.group(1).isEmpty()) { // suffix: the last n bytes
            from = Math.max(0, size - Long.parseLong(m.group(2)));
            to = size - 1;
        } else {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(m.group(2)));
        }
        if (from >= size || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
            send(ex, 416, "text/plain; charset=UTF-8", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(content, (int) from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
