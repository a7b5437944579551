// Stands in for the app's back-end office-automation server: POST /api/<Operation> JSON operations and GET /files/... downloads.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1. Every JSON reply is HTTP 200 with the envelope
 * {"Error","ErrorCode","ErrorMessage","LogGuid","Result"}; all operations but SignIn need a ticket from SignIn.
 */
public class StubServer {

    /** An operation's refusal: becomes Error true with this message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    final State state;
    private final Ops ops;

    private StubServer(int port) throws Exception {
        state = State.load();
        ops = new Ops(state);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server seeded afresh; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** For tests: the position's reminders as ReminderEmployeePosition lists them. */
    public JsonElement reminders(int position) {
        synchronized (state) {
            return ops.reminders(position);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                file(ex, path, ex.getRequestURI().getQuery());
                return;
            }
            String op = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject reply = new JsonObject();
            try {
                JsonElement parsed;
                try {
                    parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                } catch (JsonParseException e) {
                    throw new Fail("400", "the body is not JSON");
                }
                if (!parsed.isJsonObject()) throw new Fail("400", "the body must be a JSON object");
                String host = ex.getRequestHeaders().getFirst("Host");
                JsonElement result;
                synchronized (state) {
                    result = ops.call(op, parsed.getAsJsonObject(), host == null ? "127.0.0.1:" + port() : host);
                }
                envelope(reply, false, "", "", result);
            } catch (Fail f) {
                envelope(reply, true, f.code, f.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                envelope(reply, true, "500", "server error: " + e, JsonNull.INSTANCE);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void envelope(JsonObject o, boolean error, String code, String message, JsonElement result) {
        o.addProperty("Error", error);
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorMessage", message);
        o.addProperty("LogGuid", UUID.randomUUID().toString());
        o.add("Result", result);
    }

    /**
     * GET downloads (no ticket needed): /files/emp?empId=<positionId> (picture), /files/att/<id> and
     * /files/att/<id>/thumb (attachment and its thumbnail), /files/news/<id> (news image).
     */
    private void file(HttpExchange ex, String path, String query) throws IOException {
        byte[] data = null;
        String type = "image/png";
        String[] seg = path.split("/");
        synchronized (state) {
            if (path.equals("/files/emp") && query != null && query.startsWith("empId=")) {
                State.Pos p = state.pos(parse(query.substring(6)));
                if (p != null) data = Media.png(64, 64, p.color);
            } else if (seg.length >= 4 && seg[1].equals("files") && seg[2].equals("news")) {
                JsonObject n = state.byId("News", parse(seg[3]));
                if (n != null) data = Media.png(160, 90, State.str(n, "Color"));
            } else if (seg.length >= 4 && seg[1].equals("files") && seg[2].equals("att")) {
                State.Attach a = ops.attachment(parse(seg[3]));
                boolean thumb = seg.length == 5 && seg[4].equals("thumb");
                if (a != null && (!thumb || Ops.isImage(a.name))) {
                    data = a.data;
                    type = Ops.mime(a.ext());
                }
            }
        }
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, data);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
