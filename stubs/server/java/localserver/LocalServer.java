// Stand-in for the app's servers: one JDK HttpServer on 127.0.0.1 that the JVM's proxy settings send every request to.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes by the last segment of the path (the app's hosts never resolve; the proxy brings the absolute URL here). */
public class LocalServer {
    /** One request: its path, query and form fields (UTF-8), raw body. */
    public static class Req {
        /**
         * path is the URI path without the query; for .asmx calls params also get the SOAP
         * parameters and "method".
         */
        public String path, method;
        public byte[] body;
        /**
         * Query fields first, then form fields, so a form field overwrites a query field of the
         * same name; insertion order is kept.
         */
        public final Map<String, String> params = new LinkedHashMap<>();
        /**
         * An absent field reads as "", so routes can test isEmpty or equals with no null checks.
         */
        public String get(String name) { String v = params.get(name); return v == null ? "" : v; }
    }

    /**
     * A null reply gives a 404 with an empty body, a byte[] is sent raw as
     * application/octet-stream, anything else by its toString in UTF-8; a thrown exception counts
     * as null.
     */
    public interface Route { Object answer(Req req) throws Exception; }

    /** A SOAP method: gets its parameters, gives the inner XML of its <MethodResult>. */
    public interface SoapMethod { String answer(Map<String, String> params) throws Exception; }

    /**
     * Relative, so it resolves against the working directory of the JVM.
     */
    public static final File DATA = new File("stubs/server/data");

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Keyed by the method's element name, without its prefix.
     */
    private final Map<String, SoapMethod> soap = new HashMap<>();
    /** Every request seen, newest last, for tests. */
    public final List<Req> log = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded files by name. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    /** Set by tests: replies are then sent chunked, without a Content-Length. */
    public volatile boolean chunked;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, read back by port(); backlog 0 takes the system
        // default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        // These two are registered first, so a route group that registers the same name replaces
        // them, as HashMap.put keeps the last value.
        route("upload.php", r -> { files.put(r.get("filename"), multipartFile(r.body)); return "1"; });
        // Serves an uploaded file back by name from any path whose last folder is upload; an
        // unknown name gives null and so a 404.
        route("*upload", r -> files.get(r.path.substring(r.path.lastIndexOf('/') + 1)));
        try {
            ShellRoutes.register(this);
            UserRoutes.register(this);
            RepairRoutes.register(this);
            FailtureRoutes.register(this);
            FeedbackRoutes.register(this);
            StationRoutes.register(this);
        } catch (Exception e) {
            throw new IOException(e);
        }
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /**
     * Stops at once, without waiting for exchanges in progress.
     */
    public void stop() { http.stop(0); }

    /** name = last path segment; "*dir" = any file under a folder named dir. */
    public void route(String name, Route r) { routes.put(name, r); }

    public void soap(String method, SoapMethod m) { soap.put(method, m); }

    /** Requests whose path ends with name. */
    public List<Req> requests(String name) {
        List<Req> out = new ArrayList<>();
        // Iterating a synchronizedList needs its lock held by hand, or a request logged meanwhile
        // could break the loop.
        synchronized (log) { for (Req r : log) if (r.path.endsWith(name)) out.add(r); }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        req.method = ex.getRequestMethod();
        req.path = uri.getPath();
        req.body = readAll(ex.getRequestBody());
        parse(uri.getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            // Parsed after the query, so form fields win; other bodies stay only in body.
            parse(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        // Logged before routing, so failing and unrouted requests appear too.
        log.add(req);
        Object reply;
        try {
            // Example: "/x/upload/a.amr" gives name "a.amr" and dir "/x/upload", so when no route
            // is named a.amr the wildcard "*upload" is tried.
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            String dir = req.path.substring(0, req.path.lastIndexOf('/'));
            Route r = routes.get(name);
            if (r == null) r = routes.get("*" + dir.substring(dir.lastIndexOf('/') + 1));
            // A path ending in .asmx always goes to SOAP, even when a route has that name.
            if (name.endsWith(".asmx")) reply = soapCall(req);
            else reply = r == null ? null : r.answer(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
        }
        byte[] out = reply == null ? new byte[0]
                : reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        // Bytes are octet-stream, .asmx and .aspx paths XML, everything else HTML.
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : req.path.endsWith(".asmx") || req.path.endsWith(".aspx") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8");
        // Length -1 means no body and 0 means chunked, so an empty reply goes without a body even
        // when chunked is set.
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : chunked ? 0 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /**
     * Finds the first element inside Body, under any namespace prefix, capturing its name and
     * inner text; DOTALL lets it span lines and the backreference ends it at the close tag of the
     * same name.
     */
    private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*>(.*?)</(?:\\w+:)?\\1>", Pattern.DOTALL);
    /**
     * Matches leaf elements only, so parameters nested in a child element are read under their own
     * names.
     */
    private static final Pattern PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*>([^<]*)</(?:\\w+:)?\\1>");

    /**
     * No Body match or an unknown method gives null and so a 404. The answer goes in as raw XML
     * inside the Result element, so a SoapMethod must escape its text itself, for instance with
     * escape.
     */
    private String soapCall(Req req) throws Exception {
        Matcher m = METHOD.matcher(new String(req.body, StandardCharsets.UTF_8));
        if (!m.find()) return null;
        String method = m.group(1);
        Matcher p = PARAM.matcher(m.group(2));
        while (p.find()) req.params.put(p.group(1), unescape(p.group(2)));
        req.params.put("method", method);
        SoapMethod sm = soap.get(method);
        if (sm == null) return null;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + sm.answer(req.params) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    public static String escape(String s) {
        // & goes first so the & of the new entities is not escaped again; quotes are left as they
        // are.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        // &amp; goes last, so "&amp;lt;" becomes "&lt;", not "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        // Duplicate keys keep the last value; a key without '=' gets "".
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                // A field URLDecoder rejects, such as one with a stray '%', is kept undecoded.
                into.put(k, v);
            }
        }
    }

    /** The content of the first file part of a multipart body. */
    static byte[] multipartFile(byte[] body) {
        // ISO-8859-1 maps each byte to one char, so string indexes equal the byte offsets used by
        // the copy below.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        // The body's first line is the boundary line, such as "--X".
        String boundary = s.substring(0, s.indexOf("\r\n"));
        int start = s.indexOf("\r\n\r\n") + 4;
        // Content runs from after the first blank line, which ends the part's headers, up to the
        // CRLF before the next boundary line.
        int end = s.indexOf("\r\n" + boundary, start);
        byte[] out = new byte[end - start];
        System.arraycopy(body, start, out, 0, out.length);
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Lines of a data file, '#' comments and blank lines left out, each split on '|'. */
    public static List<String[]> table(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8)) {
            // Split limit -1 keeps trailing empty fields, so "a|b|" gives three fields and every
            // column keeps its index; only lines with '#' in their first column are skipped.
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
        }
        return rows;
    }
}
