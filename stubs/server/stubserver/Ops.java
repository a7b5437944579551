// Stands in for the back-end server's operations: dispatch, sign-in, dashboard, settings data and reminders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.State.Pos;
import stubserver.State.Refer;
import stubserver.State.Reminder;
import stubserver.StubServer.Fail;

/** Every reply is computed from the request and the State; callers hold the State's lock. */
final class Ops {
    final State st;
    private final LetterOps letters;

    Ops(State st) {
        this.st = st;
        letters = new LetterOps(st);
    }

    JsonElement call(String op, JsonObject q, String host) {
        if (op.equals("SignIn")) return signIn(q);
        String user = st.tickets.get(State.str(q, "ticket"));
        if (user == null) throw new Fail("401", "invalid ticket");
        switch (op) {
            case "GetUserEmployeePosition": return positions(q, user, host);
            case "GetDashboard": return dashboard(user);
            case "GetAnnouncement": return news(q, user);
            case "GetEmployeePositionReservedReferText": return reservedTexts(p(q, user));
            case "GetAllSecretariatToSecretariatFormat": return secretariats(q, user);
            case "GetEmployeePositionFastSignature": return fastSignatures(p(q, user));
            case "GetEmployeePositionSignature": return signatures(p(q, user));
            case "SetUserNotificationToken": st.fcmTokens.put(p(q, user), State.str(q, "fcmToken")); return new JsonPrimitive(true);
            case "GetEmployeePicture": return picture(q);
            case "GetEmployeePositionFolder": return folders(q, user);
            case "AddReminder": return addReminder(q, p(q, user));
            case "DeleteReminder": st.reminders.remove(reminder(q, p(q, user))); return new JsonPrimitive(true);
            case "ChangeReminderStatus": reminder(q, p(q, user)).isFinal = State.bool(q, "isFinal", true); return new JsonPrimitive(true);
            case "ReminderEmployeePosition": return reminders(p(q, user));
            default: return letters.call(op, q, p(q, user));
        }
    }

    // ---- helpers shared with LetterOps

    /** The acting position: employeePositionId (string or number), which must be one of the ticket's user's. */
    int p(JsonObject q, String user) {
        Integer id = State.optNum(q, "employeePositionId");
        if (id == null || st.pos(id) == null) throw new Fail("400", "unknown employeePositionId " + State.str(q, "employeePositionId"));
        if (!st.users.get(user).positions.contains(id)) throw new Fail("403", "position " + id + " is not the signed-in user's");
        return id;
    }

    /** An object of key/value pairs; null values are left out (the app's JSON import must not meet nulls). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else if (v != null) o.addProperty(key, v.toString());
    }

    static JsonArray bytes(byte[] data) {
        JsonArray a = new JsonArray();
        for (byte b : data) a.add(b & 0xff);
        return a;
    }

    interface Row<T> {
        JsonObject row(T item, int rowNumber);
    }

    /** Items [pageIndex*pageSize, +pageSize) of all (pageIndex 0-based, pageSize 20 when absent); rowNumber is 1-based over all. */
    static <T> JsonArray paged(List<T> all, JsonObject q, Row<T> fn) {
        Integer size = State.optNum(q, "pageSize");
        int n = size == null ? 20 : size, from = State.num(q, "pageIndex") * n;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); n > 0 && i < all.size() && i < from + n; i++) out.add(fn.row(all.get(i), i + 1));
        return out;
    }

    static <T> JsonArray all(List<T> items, Row<T> fn) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < items.size(); i++) out.add(fn.row(items.get(i), i + 1));
        return out;
    }

    static long now() { return System.currentTimeMillis(); }

    static boolean isImage(String name) { return name.toLowerCase().matches(".*\\.(jpg|jpeg|png)"); }

    static String mime(String ext) {
        switch (ext.toLowerCase()) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".pdf": return "application/pdf";
            case ".txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    State.Attach attachment(int id) {
        for (State.Letter l : st.letters)
            for (State.Attach a : l.attachments) if (a.id == id && !l.deleted) return a;
        return null;
    }

    // ---- sign-in, dashboard and per-position settings data

    private JsonElement signIn(JsonObject q) {
        JsonObject m = q.has("userModel") && q.get("userModel").isJsonObject() ? q.getAsJsonObject("userModel") : null;
        State.User u = st.users.get(State.str(m, "Username"));
        if (u == null || !u.password.equals(State.str(m, "Password")))
            throw new Fail("401", "نام کاربری یا رمز عبور اشتباه است");
        String ticket = UUID.randomUUID().toString();
        st.tickets.put(ticket, u.username);
        return o("Username", u.username, "Ticket", ticket);
    }

    private JsonElement positions(JsonObject q, String user, String host) {
        String asked = State.str(q, "username");
        if (asked != null && !asked.equals(user)) throw new Fail("403", "the ticket is not " + asked + "'s");
        List<Integer> ids = st.users.get(user).positions;
        return all(ids, (id, i) -> {
            Pos p = st.pos(id);
            return o("EmployeeId", "" + p.employeeId, "EmployeePositionId", "" + p.id,
                    "FullName", p.name + " (" + p.post + ") - " + st.organization,
                    "Image", "http://" + host + p.image(), "IsDefault", i == 1);
        });
    }

    /** Counts over each of the user's positions' inbox. */
    private JsonElement dashboard(String user) {
        return all(st.users.get(user).positions, (id, i) -> {
            int unread = 0, conf = 0, urgent = 0, action = 0, deadline = 0;
            List<Refer> in = st.inbox(id, null);
            for (Refer r : in) {
                if (r.firstView == 0) unread++;
                if (State.confidential(r)) conf++;
                if (State.urgent(r)) urgent++;
                if (State.action(r)) action++;
                if (r.answer > now()) deadline++;
            }
            return o("EmployeePositionId", "" + id, "ActionCount", action, "ConfidentialCount", conf, "FutureDeadlineCount", deadline,
                    "TotalCount", in.size(), "UnreadCount", unread, "UrgentCount", urgent);
        });
    }

    private JsonElement news(JsonObject q, String user) {
        p(q, user);
        List<JsonObject> items = new ArrayList<>(st.list("News"));
        items.sort((a, b) -> State.str(b, "Date").compareTo(State.str(a, "Date")));
        return all(items, (n, i) -> o("AnnouncementId", State.str(n, "Id"), "Title", State.str(n, "Title"), "Text", State.str(n, "Text"),
                "CreateDateStandard", State.jDate(State.time(State.str(n, "Date"))), "ImageUrl", "/files/news/" + State.str(n, "Id")));
    }

    private JsonElement reservedTexts(int p) {
        return all(st.of("ReservedTexts", p), (t, i) -> o("ReservedReferTextId", State.str(t, "Id"), "Text", State.str(t, "Text")));
    }

    private JsonElement secretariats(JsonObject q, String user) {
        p(q, user);
        String text = State.str(q, "seachText");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : st.list("SecretariatFormats"))
            if (text == null || State.str(f, "Name").contains(text)) items.add(f);
        return all(items, (f, i) -> o("SecretariatToSecretariatFormatId", State.str(f, "Id"), "Name", State.str(f, "Name"),
                "LetterFolderRequired", false));
    }

    private JsonElement fastSignatures(int p) {
        return all(st.of("FastSignatures", p), (f, i) -> o("EmployeePositionFastSignatureId", State.str(f, "Id"),
                "EmployeePositionIdReceiver", State.str(f, "ReceiverPositionId"), "EmployeePositionSignatureId", State.str(f, "SignatureId"),
                "HasCertificate", false, "HotKey", State.str(f, "HotKey"), "SecretariatIdReceiver", "", "Title", State.str(f, "Title")));
    }

    /** EmployeeId is "<employee>_<signature>": the app keys signatures by it, so it is unique per row. */
    private JsonElement signatures(int p) {
        Pos pos = st.pos(p);
        return all(st.of("Signatures", p), (s, i) -> o("EmployeeId", pos.employeeId + "_" + State.str(s, "Id"),
                "EmployeePositionIdOwner", "" + p, "EmployeePositionIdOwnerName", pos.display(),
                "EmployeePositionSignatureId", State.str(s, "Id"), "Name", State.str(s, "Name"), "HasSignImage", true,
                "IsExternal", State.bool(s, "IsExternal", false), "IsIndoor", State.bool(s, "IsIndoor", false)));
    }

    /** Any position's picture (contacts' too), as PNG bytes. */
    private JsonElement picture(JsonObject q) {
        Integer id = State.optNum(q, "employeePositionId");
        Pos p = id == null ? null : st.pos(id);
        if (p == null) throw new Fail("404", "no picture for " + State.str(q, "employeePositionId"));
        return bytes(Media.png(64, 64, p.color));
    }

    /**
     * The folders of a box (typeKind: 0 inbox, 1 draft, 2 sent, 3 personal archive, 4 organisational archive):
     * {EmployeePositionFolderId, Name, Code, ParentId, Level, TypeKind}, parents before their children.
     */
    private JsonElement folders(JsonObject q, String user) {
        int p = p(q, user), kind = State.num(q, "typeKind");
        JsonArray out = new JsonArray();
        if (kind == 3 || kind == 4) {
            for (JsonObject a : kind == 3 ? st.of("PersonalArchives", p) : st.list("Archives"))
                out.add(o("EmployeePositionFolderId", State.str(a, "Id"), "Name", State.str(a, "Name"),
                        "Code", (kind == 3 ? "PA-" : "AR-") + State.str(a, "Id"), "ParentId", "0", "Level", 1, "TypeKind", kind));
        } else {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject f : st.of("Folders", p)) if (State.num(f, "TypeKind") == kind) mine.add(f);
            tree(mine, 0, 1, kind, out);
        }
        return out;
    }

    private static void tree(List<JsonObject> folders, int parent, int level, int kind, JsonArray out) {
        for (JsonObject f : folders)
            if (State.num(f, "ParentId") == parent) {
                out.add(o("EmployeePositionFolderId", State.str(f, "Id"), "Name", State.str(f, "Name"),
                        "Code", LetterOps.BOXES[kind] + "-" + State.str(f, "Id"), "ParentId", "" + parent, "Level", level, "TypeKind", kind));
                tree(folders, State.num(f, "Id"), level + 1, kind, out);
            }
    }

    // ---- reminders

    private JsonElement addReminder(JsonObject q, int p) {
        Reminder r = new Reminder();
        r.id = st.nextId();
        r.position = p;
        r.letterCode = State.str(q, "letterCode");
        r.text = State.str(q, "text") == null ? "" : State.str(q, "text");
        r.deadline = State.msDate(State.str(q, "deadline"));
        r.receivers = State.strs(q, "receiverCode");
        st.reminders.add(r);
        JsonArray out = new JsonArray();
        out.add(o("NotifyID", r.id));
        return out;
    }

    private Reminder reminder(JsonObject q, int p) {
        for (Reminder r : st.reminders)
            if (r.id == State.num(q, "notifyId") && (r.position == p || r.receivers.contains("EP-" + p))) return r;
        throw new Fail("404", "no reminder " + State.str(q, "notifyId"));
    }

    JsonElement reminders(int p) {
        List<Reminder> mine = new ArrayList<>();
        for (Reminder r : st.reminders) if (r.position == p || r.receivers.contains("EP-" + p)) mine.add(r);
        return all(mine, (r, i) -> {
            JsonArray codes = new JsonArray();
            for (String c : r.receivers) codes.add(c);
            return o("NotifyID", r.id, "EmployeePositionId", "" + r.position, "LetterCode", r.letterCode, "Text", r.text,
                    "Deadline", State.msText(r.deadline), "DeadlineDateTimeStandard", State.jDateTime(r.deadline),
                    "ReceiverCodes", codes, "IsFinal", r.isFinal);
        });
    }
}
