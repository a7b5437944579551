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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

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

    /** For tests: whether every refer of the letter to the position has been seen (false if there is none). */
    public boolean seenBy(String letterCode, int position) {
        synchronized (state) {
            boolean any = false;
            for (State.Refer r : state.refers)
                if (r.letter.code.equals(letterCode) && r.to == position) {
                    if (r.firstView == 0) return false;
                    any = true;
                }
            return any;
        }
    }

    /** How many requests for an operation name, or a GET path such as "/files/news/1", have come in. */
    public int hits(String name) {
        AtomicInteger n = hits.get(name);
        return n == null ? 0 : n.get();
    }

    /** The faxes sent so far, "<letterCode> -> <number> by <position>" (for tests). */
    public List<String> faxes() { return new ArrayList<>(state.faxes); }

    /** The refers of a letter, oldest first, as "from>to copy= send= type= conf= sms= answer= text=" (for tests). */
    public List<String> refers(String letterCode) {
        List<String> out = new ArrayList<>();
        for (State.Refer r : new ArrayList<>(state.refers))
            if (r.letter.code.equals(letterCode))
                out.add(r.from + ">" + r.to + " copy=" + r.copyType + " send=" + r.sendType + " type=" + r.referType
                        + " conf=" + r.confidential + " sms=" + r.sms + " answer=" + r.answer + " text=" + r.text);
        return out;
    }

    /** For tests: the push token last registered for the position, or null. */
    public String fcmToken(int position) {
        synchronized (state) {
            return state.fcmTokens.get(position);
        }
    }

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

    /** For tests: the first body page (text as UTF-8, or image bytes) of the letter with this subject; null if none. */
    public byte[] bodyOf(String subject) {
        synchronized (state) {
            for (State.Letter l : state.letters)
                if (!l.deleted && l.subject.equals(subject) && !l.body.isEmpty()) {
                    State.Part b = l.body.get(0);
                    return b.text != null ? b.text.getBytes(StandardCharsets.UTF_8) : b.jpeg;
                }
            return null;
        }
    }

    /** For tests: which of "urgent", "confidential", "signed" hold for the letter with this subject, space-separated; null if none. */
    public String flagsOf(String subject) {
        synchronized (state) {
            for (State.Letter l : state.letters)
                if (!l.deleted && l.subject.equals(subject))
                    return ((l.urgent ? "urgent " : "") + (l.confidential ? "confidential " : "") + (l.signature != 0 ? "signed" : "")).trim();
            return null;
        }
    }

    // ---- read-only views for tests

    /** Letter codes in the inbox of the position, newest first. */
    public List<String> inboxCodes(int position) {
        List<String> out = new ArrayList<>();
        synchronized (state) {
            for (State.Refer r : state.inbox(position, null)) out.add(r.letter.code);
        }
        return out;
    }

    /** Letter codes the position filed in its personal (or organisational) archive folder (null = any folder). */
    public List<String> archivedCodes(int position, boolean personal, Integer folder) {
        List<String> out = new ArrayList<>();
        synchronized (state) {
            for (State.Arch a : state.archived(position, personal, folder)) out.add(a.letter.code);
        }
        return out;
    }

    /** Texts of the position's notes on the letter, in the order they were added. */
    public List<String> noteTexts(int position, String letterCode) {
        List<String> out = new ArrayList<>();
        synchronized (state) {
            for (State.Note n : state.notes) if (n.position == position && n.letter.code.equals(letterCode)) out.add(n.text);
        }
        return out;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.computeIfAbsent("GET".equals(ex.getRequestMethod()) ? path : path.substring(path.lastIndexOf('/') + 1),
                    k -> new AtomicInteger()).incrementAndGet();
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
     * /files/att/<id>/thumb (attachment and its thumbnail, both named in Content-Disposition),
     * /files/news/<id> (news image).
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
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + a.name + "\"");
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
