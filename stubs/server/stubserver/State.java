// Stands in for the back-end server's data: the server's entities kept in memory, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Entities, the seed and the queries the operations share. Callers hold the lock (the State itself). */
final class State {

    static final class Pos {
        int id, employeeId;
        String name, post, color;
        String display() { return name + "-" + post; }
        String code() { return "EP-" + id; }
        String image() { return "/files/emp?empId=" + id; }
    }

    static final class User {
        String username, password;
        List<Integer> positions = new ArrayList<>();
    }

    /** One part of a letter's body: text (laid out on `pages` pages, 0 = as many as it needs) or a JPEG image. */
    static final class Part {
        String text;
        int pages;
        byte[] jpeg;
    }

    static final class Attach {
        int id, creator;
        String name;
        byte[] data;
        long date;
        String ext() { int i = name.lastIndexOf('.'); return i < 0 ? "" : name.substring(i); }
    }

    /** A first receiver of a letter (the addressees its creator chose). */
    static final class Recv {
        int position, copyType = 1, sendType, referType = 1;
        boolean confidential, sms, hideAttachment;
        long answer;
        String text = "";
    }

    static final class Letter {
        int id, creator, format = 2, inOut = 3, signature;
        String code, subject = "", number = "", response = "";
        long created, dated;
        boolean urgent, confidential, draft, deleted, draftGone;
        List<Part> body = new ArrayList<>();
        List<Attach> attachments = new ArrayList<>();
        List<Recv> receivers = new ArrayList<>();
    }

    /** A refer: the letter sent from one position to another. gone = left the receiver's boxes, sentGone = the sender's. */
    static final class Refer {
        int id, parent, from, to, copyType = 1, sendType, referType = 1, folder;
        Letter letter;
        String text = "";
        boolean confidential, sms, gone, sentGone;
        long answer, received, firstView, lastView;
    }

    static final class Note {
        int id, position;
        Letter letter;
        String text;
        long date;
    }

    /** A letter filed by a position into a personal (folder 0 = root) or an organisational archive. */
    static final class Arch {
        int id, position, folder;
        boolean personal, gone, showInSub;
        Letter letter;
        Refer source;
        long date;
    }

    static final class Reminder {
        int id, position;
        String letterCode, text;
        long deadline;
        List<String> receivers = new ArrayList<>();
        boolean isFinal;
    }

    final JsonObject seed;
    final String organization;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Pos> positions = new LinkedHashMap<>();
    final Map<String, String> tickets = new HashMap<>();
    final List<Letter> letters = new ArrayList<>();
    final List<Refer> refers = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Arch> archives = new ArrayList<>();
    final List<Reminder> reminders = new ArrayList<>();
    final Map<String, Letter> bodyRequests = new HashMap<>();
    final Map<Integer, String> fcmTokens = new HashMap<>();
    final List<String> faxes = new ArrayList<>();
    private int seq = 5000, numberSeq = 200;

    State(JsonObject seed) {
        this.seed = seed;
        organization = str(seed, "Organization");
        for (JsonObject o : list("Positions")) {
            Pos p = new Pos();
            p.id = num(o, "Id");
            p.employeeId = num(o, "EmployeeId");
            p.name = str(o, "Name");
            p.post = str(o, "Post");
            p.color = str(o, "Color");
            positions.put(p.id, p);
        }
        for (JsonObject o : list("Users")) {
            User u = new User();
            u.username = str(o, "Username");
            u.password = str(o, "Password");
            for (JsonElement e : o.getAsJsonArray("Positions")) u.positions.add(e.getAsInt());
            users.put(u.username, u);
        }
        Map<Integer, Refer> byId = new HashMap<>();
        for (JsonObject o : list("Letters")) {
            Letter l = new Letter();
            l.id = num(o, "Id");
            l.code = str(o, "Code");
            l.subject = str(o, "Subject");
            l.creator = num(o, "Creator");
            l.created = time(str(o, "Date"));
            l.number = o.has("Number") ? str(o, "Number") : "";
            l.dated = l.number.isEmpty() ? 0 : l.created;
            l.inOut = o.has("InOut") ? num(o, "InOut") : 3;
            l.format = o.has("Format") ? num(o, "Format") : 2;
            l.urgent = bool(o, "Urgent", false);
            l.confidential = bool(o, "Confidential", false);
            l.draft = bool(o, "Draft", false);
            l.signature = o.has("Signature") ? num(o, "Signature") : 0;
            l.response = o.has("Response") ? str(o, "Response") : "";
            Part part = new Part();
            part.text = o.has("Body") ? str(o, "Body") : "";
            part.pages = o.has("Pages") ? num(o, "Pages") : 2;
            l.body.add(part);
            for (JsonObject a : list(o, "Attachments")) {
                Attach at = new Attach();
                at.id = num(a, "Id");
                at.name = str(a, "Name");
                at.creator = l.creator;
                at.date = l.created;
                at.data = a.has("Text") ? str(a, "Text").getBytes(StandardCharsets.UTF_8) : Media.png(48, 48, str(a, "Color"));
                l.attachments.add(at);
            }
            for (JsonElement e : o.has("Receivers") ? o.getAsJsonArray("Receivers") : new JsonArray()) {
                Recv r = new Recv();
                r.position = e.getAsInt();
                l.receivers.add(r);
            }
            letters.add(l);
            for (JsonObject ro : list(o, "Refers")) {
                Refer r = new Refer();
                r.id = num(ro, "Id");
                r.letter = l;
                r.from = num(ro, "From");
                r.to = num(ro, "To");
                r.parent = ro.has("Parent") ? num(ro, "Parent") : 0;
                r.received = time(str(ro, "Date"));
                r.referType = ro.has("Type") ? num(ro, "Type") : 1;
                r.sendType = ro.has("Send") ? num(ro, "Send") : 0;
                r.copyType = ro.has("Copy") ? num(ro, "Copy") : 1;
                r.text = ro.has("Text") ? str(ro, "Text") : "";
                r.confidential = bool(ro, "Confidential", false);
                r.firstView = r.lastView = ro.has("Read") ? time(str(ro, "Read")) : 0;
                r.answer = ro.has("Answer") ? time(str(ro, "Answer")) : 0;
                r.folder = ro.has("Folder") ? num(ro, "Folder") : 0;
                r.gone = bool(ro, "Gone", false);
                refers.add(r);
                byId.put(r.id, r);
                if (r.parent == 0 && r.from == l.creator) {
                    Recv v = new Recv();
                    v.position = r.to;
                    v.copyType = r.copyType;
                    v.referType = r.referType;
                    v.sendType = r.sendType;
                    v.text = r.text;
                    l.receivers.add(v);
                }
            }
            for (JsonObject ao : list(o, "Archives")) {
                Arch a = new Arch();
                a.id = num(ao, "Id");
                a.letter = l;
                a.position = num(ao, "Position");
                a.personal = bool(ao, "Personal", true);
                a.folder = num(ao, "Folder");
                a.date = time(str(ao, "Date"));
                for (Refer r : refers) if (r.letter == l && r.to == a.position) a.source = r;
                archives.add(a);
            }
            for (JsonObject no : list(o, "Notes")) {
                Note n = new Note();
                n.id = num(no, "Id");
                n.letter = l;
                n.position = num(no, "Position");
                n.text = str(no, "Text");
                n.date = time(str(no, "Date"));
                notes.add(n);
            }
        }
        for (JsonObject o : list("Reminders")) {
            Reminder r = new Reminder();
            r.id = num(o, "Id");
            r.position = num(o, "PositionId");
            r.letterCode = str(o, "LetterCode");
            r.text = str(o, "Text");
            r.deadline = time(str(o, "Deadline"));
            for (JsonElement e : o.getAsJsonArray("Receivers")) r.receivers.add(e.getAsString());
            reminders.add(r);
        }
    }

    static State load() throws Exception {
        InputStream in = State.class.getResourceAsStream("/stubserver/seed.json");
        String text;
        if (in != null) {
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[8192];
                for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
                text = sb.toString();
            }
        } else {
            text = new String(Files.readAllBytes(new File("stubs/server/stubserver/seed.json").toPath()), StandardCharsets.UTF_8);
        }
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    int nextId() { return ++seq; }

    String nextNumber(long when) { return (++numberSeq) + "/" + jalali(when)[0]; }

    /** The seed's list under key (presets and the like are served straight from it). */
    List<JsonObject> list(String key) { return list(seed, key); }

    /** Seed rows of key whose PositionId is p. */
    List<JsonObject> of(String key, int p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(key)) if (num(o, "PositionId") == p) out.add(o);
        return out;
    }

    JsonObject byId(String key, int id) {
        for (JsonObject o : list(key)) if (num(o, "Id") == id) return o;
        return null;
    }

    Letter letter(String code) {
        for (Letter l : letters) if (l.code.equals(code) && !l.deleted) return l;
        return null;
    }

    Pos pos(int id) { return positions.get(id); }

    String name(int position) { Pos p = positions.get(position); return p == null ? "" : p.display(); }

    /** Inbox of p: the latest refer to p of each letter that has not left it, newest first; folder null = the whole box. */
    List<Refer> inbox(int p, Integer folder) {
        Map<Letter, Refer> latest = new LinkedHashMap<>();
        for (Refer r : refers)
            if (r.to == p && !r.gone && !r.letter.deleted) {
                Refer o = latest.get(r.letter);
                if (o == null || o.received <= r.received) latest.put(r.letter, r);
            }
        List<Refer> out = new ArrayList<>();
        for (Refer r : latest.values()) if (folder == null || r.folder == folder) out.add(r);
        out.sort((a, b) -> a.received != b.received ? Long.compare(b.received, a.received) : b.id - a.id);
        return out;
    }

    /** Sent box of p: the latest refer p sent of each letter, newest first. */
    List<Refer> sent(int p) {
        Map<Letter, Refer> latest = new LinkedHashMap<>();
        for (Refer r : refers)
            if (r.from == p && !r.sentGone && !r.letter.deleted) {
                Refer o = latest.get(r.letter);
                if (o == null || o.received <= r.received) latest.put(r.letter, r);
            }
        List<Refer> out = new ArrayList<>(latest.values());
        out.sort((a, b) -> a.received != b.received ? Long.compare(b.received, a.received) : b.id - a.id);
        return out;
    }

    List<Letter> drafts(int p) {
        List<Letter> out = new ArrayList<>();
        for (Letter l : letters) if (l.draft && !l.deleted && !l.draftGone && l.creator == p) out.add(l);
        out.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.id - a.id);
        return out;
    }

    List<Arch> archived(int p, boolean personal, Integer folder) {
        List<Arch> out = new ArrayList<>();
        for (Arch a : archives)
            if (a.position == p && a.personal == personal && !a.gone && !a.letter.deleted && (folder == null || a.folder == folder)) out.add(a);
        out.sort((a, b) -> a.date != b.date ? Long.compare(b.date, a.date) : b.id - a.id);
        return out;
    }

    /** Letters p can see: received, sent, created (not deleted) or archived by p; newest first. */
    List<Letter> visible(int p) {
        List<Letter> out = new ArrayList<>();
        for (Letter l : letters) {
            if (l.deleted) continue;
            boolean v = l.creator == p;
            for (Refer r : refers) v |= r.letter == l && (r.to == p || r.from == p);
            for (Arch a : archives) v |= a.letter == l && a.position == p;
            if (v) out.add(l);
        }
        out.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.id - a.id);
        return out;
    }

    /** p's latest refer of letter l (receiver p), or null. */
    Refer referTo(int p, Letter l) {
        Refer best = null;
        for (Refer r : refers) if (r.letter == l && r.to == p && (best == null || best.received <= r.received)) best = r;
        return best;
    }

    static boolean action(Refer r) { return r.referType == 1 || r.referType == 9; }

    static boolean urgent(Refer r) { return r.sendType == 2 || r.letter.urgent; }

    static boolean confidential(Refer r) { return r.confidential || r.letter.confidential; }

    // ---- JSON reading: absent or null keys give null/defaults; numbers may come as strings and flags as "true".

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        Integer i = optNum(o, key);
        return i == null ? 0 : i;
    }

    static Integer optNum(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.trim().isEmpty() ? null : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        String s = str(o, key);
        return s == null ? def : s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** A key holding an array or a single value, as strings. */
    static List<String> strs(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else out.add(e.getAsString());
        return out;
    }

    /** A seed time "2024-01-02T09:00" (wall clock, kept as GMT) to epoch ms. */
    static long time(String iso) { return LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC).toEpochMilli(); }

    /** "/Date(1596450600000)/" (optionally with an offset suffix) to epoch ms; 0 when absent or unreadable. */
    static long msDate(String s) {
        if (s == null) return 0;
        String d = s.replaceAll("[^0-9+-]", " ").trim();
        try {
            return d.isEmpty() ? 0 : Long.parseLong(d.split("[ +]")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String msText(long ms) { return ms == 0 ? null : "/Date(" + ms + ")/"; }

    /** Gregorian date of ms (GMT) to the Jalali {year, month, day}. */
    static int[] jalali(long ms) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(ms);
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }

    /** Jalali "yyyy/MM/dd" of ms; "" for 0. */
    static String jDate(long ms) {
        if (ms == 0) return "";
        int[] j = jalali(ms);
        return String.format("%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    /** Jalali "yyyy/MM/dd HH:mm" of ms; "" for 0. */
    static String jDateTime(long ms) {
        if (ms == 0) return "";
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(ms);
        return jDate(ms) + String.format(" %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
