// Stand-in for the app's backend (the *.example hosts): a small HTTP server that answers the app's calls.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the backend. The tests point the app's *.example URLs here (Jobs.backend()); the
 * path of each URL is kept, so routing goes by path. Replies are plain text or JSON with HTTP 200,
 * the way the app's callers judge them ("1" ok, "10" session expired, JSON bodies otherwise).
 *
 * Usage: java -cp ... server.Main [port] [probePort]. port defaults to 8089; probePort, when
 * given, is a plain TCP port that only accepts and closes connections (the invoice screen probes
 * pdf.invoicehost.example:8080 before asking for a PDF).
 */
public final class Main {

    public static final int DEFAULT_PORT = 8089;
    private static final String PROBE_KEY = "timesheet.backend.probe";

    static final String SESSION_COOKIE = "TSSESSION";

    private static HttpServer http;
    private static ExecutorService executor;
    private static ServerSocket probe;
    private static Thread probeThread;
    private static Backend backend;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int probePort = args.length > 1 ? Integer.parseInt(args[1]) : -1;
        start(port, probePort);
        System.out.println("timesheet backend stand-in listening on http://127.0.0.1:" + port
                + (probePort > 0 ? " (probe port " + probePort + ")" : ""));
    }

    /** Starts the HTTP server on port (0 picks a free one) with fresh, empty storage. */
    public static synchronized int start(int port) throws IOException {
        return start(port, -1);
    }

    /**
     * Starts the HTTP server on port and, when probePort is positive, the TCP probe listener.
     * Returns the HTTP port actually bound.
     */
    public static synchronized int start(int port, int probePort) throws IOException {
        stop();
        backend = new Backend();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", Main::handle);
        http.start();
        if (probePort > 0) {
            try {
                probe = new ServerSocket(probePort);
                // kept JVM-wide too, so a stop() from any class loader of this JVM (each Robolectric
                // sandbox loads this class anew) closes the one probe listener
                System.getProperties().put(PROBE_KEY, probe);
            } catch (java.net.BindException e) {
                // another stand-in on this machine (a parallel test run) already answers the probe
                return http.getAddress().getPort();
            }
            final ServerSocket socket = probe;
            probeThread = new Thread(() -> {
                while (!socket.isClosed()) {
                    try (Socket s = socket.accept()) {
                        // reachability only: accept and close
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }, "backend-probe");
            probeThread.setDaemon(true);
            probeThread.start();
        }
        return http.getAddress().getPort();
    }

    /** The HTTP port in use, or -1 when stopped. */
    public static synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The running backend's storage, for tests that want to look inside. */
    public static synchronized Backend backend() {
        return backend;
    }

    /** Stops the servers and drops all stored data. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        Object shared = System.getProperties().remove(PROBE_KEY);
        if (shared instanceof ServerSocket) {
            try {
                ((ServerSocket) shared).close();
            } catch (IOException ignored) {
            }
        }
        if (probe != null) {
            try {
                probe.close();
            } catch (IOException ignored) {
            }
            probe = null;
            probeThread = null;
        }
        backend = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Backend b = backend;
            if (b == null) {
                send(ex, 503, "text/plain", "stopped".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String session = sessionOf(ex);
            int pdfAt = path.indexOf("/time/pdf/");
            if (pdfAt >= 0) {
                byte[] pdf = b.pdfs.get(path.substring(pdfAt + "/time/pdf/".length()));
                if (pdf == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/pdf", pdf);
                }
                return;
            }
            String action = path.substring(path.lastIndexOf('/') + 1);
            String service = path.contains("suggestionService") ? "suggestion" : "";
            JsonObject body = readJson(ex);
            Reply reply;
            if (action.equals("login.action")) {
                reply = b.accounts.login(body);
            } else if (action.equals("purchase.action")) {
                reply = b.accounts.purchase(session, body);
            } else if (action.equals("fetchUpdateRecordVersion.action")) {
                reply = b.sync.fetchUpdateRecordVersion(b.accounts.accountOf(session), body);
            } else if (action.equals("synchronise.action")) {
                reply = b.sync.synchronise(b.accounts.accountOf(session), body);
            } else if (action.equals("downloadData.action")) {
                reply = b.sync.downloadData(b.accounts.accountOf(session));
            } else if (action.equals("doTimeInvoicePDF.action")) {
                reply = b.invoicePdf(b.accounts.accountOf(session), body);
            } else if (action.equals("fetchHoliday.action")) {
                reply = Holidays.fetch(body);
            } else if (service.equals("suggestion")) {
                reply = b.suggestions.handle(action, body);
            } else {
                reply = null;
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + reply.newSession + "; Path=/");
            }
            send(ex, 200, reply.json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
                    reply.body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "text/plain; charset=utf-8", "0".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String sessionOf(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(SESSION_COOKIE + "=")) {
                    return p.substring(SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
