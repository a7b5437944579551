// Stands in for the back-end server's letter operations: boxes, search, detail, body, refer, compose, archive, notes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.State.Arch;
import stubserver.State.Attach;
import stubserver.State.Letter;
import stubserver.State.Note;
import stubserver.State.Part;
import stubserver.State.Recv;
import stubserver.State.Refer;
import stubserver.StubServer.Fail;

import static stubserver.Ops.all;
import static stubserver.Ops.now;
import static stubserver.Ops.o;
import static stubserver.Ops.paged;

/** Letter operations of the acting position p. */
final class LetterOps {
    /** Folder-code prefixes of the boxes by folder typeKind (Inbox-0, Draft-0, SentItem-0 are the boxes' roots). */
    static final String[] BOXES = {"Inbox", "Draft", "SentItem"};
    private static final String[] IN_OUT = {"", "صادره", "وارده", "داخلی"};
    private static final String[] COPY = {"", "اصل", "رونوشت", "رونوشت پنهان"};
    private static final String[] REFER_TYPES = {"", "جهت اقدام", "جهت استحضار", "جهت پیگیری", "جهت بایگانی", "جهت مذاگره",
            "جهت اطلاع", "جهت امضا", "ارجاع به دبیرخانه جهت ثبت", "جهت اقدام و عمل"};

    private final State st;

    LetterOps(State st) { this.st = st; }

    JsonElement call(String op, JsonObject q, int p) {
        switch (op) {
            case "GetInboxByFolder": case "GetDraftInboxByFolder": case "GetSentInboxByFolder":
            case "GetPersonalArchiveInboxByFolder": case "GetArchiveInboxByFolder": return box(op, q, p);
            case "AdvancedStringSearchInbox": return search(q, p, null);
            case "AdvancedSearchInbox": return search(q, p, lower(q.get("model")));
            case "GetLetterDetail": return detail(letter(q, "letterCode"), p);
            case "GetLetterAttach": return attachments(letter(q, "letterCode"));
            case "RequestLetterBody": return requestBody(letter(q, "letterCode"));
            case "GetLetterBodyRequestStatus": bodyRequest(q); return o("CanDownload", true);
            case "GetLetterBody": {
                Letter l = bodyRequest(q);
                JsonObject sig = l.signature == 0 ? null : st.byId("Signatures", l.signature);
                return Ops.bytes(Media.pdf(l, sig == null ? null : "EP-" + State.num(sig, "PositionId")));
            }
            case "GetLetterRefer": return referHistory(q, letter(q, "letterCode"));
            case "GeLetterReferReplyReceiver": return replyReceivers(letter(q, "letterCode"), p, State.bool(q, "replyToAll", false));
            case "SetReadFlag": return setRead(letter(q, "letterCode"), p);
            case "GetReferReceiverContact": return contacts(p);
            case "SendLetterRefer": return sendRefer(q, p);
            case "GetEmployeePositionFastRefers": return fastRefers(q, p);
            case "SendEmployeePositionFastRefers": return sendFastRefer(q, p);
            case "SendLetter": return compose(q, p, true);
            case "SaveLetter": return compose(q, p, false);
            case "QuickSendLetter": return quickSend(letter(q, "letterCode"), p);
            case "QuickSignLetter": return quickSign(letter(q, "letterCode"), p);
            case "FastSign": return fastSign(q, p);
            case "SendLetterReferAsFax": return fax(q, p);
            case "DeleteLetterRefer": return delete(q, p);
            case "AddLetterNote": return addNote(q, p);
            case "GetLetterNote": return notes(q, p);
            case "AddLetterResponse": return addResponse(q);
            case "GetLetterResponse": return new JsonPrimitive(letter(q, "letterCode").response);
            case "GetEmployeePositionFastArchive": return fastArchives(p);
            case "EmployeePositionFastArchive": return fastArchive(q, p);
            case "GetPersonalArchive": return archiveFolders(st.of("PersonalArchives", p), "PersonalArchiveId", "PA-");
            case "GetAllArchiveList": return archiveFolders(st.list("Archives"), "ArchiveId", "AR-");
            case "ArchiveLetterRefer": return archive(q, p, false);
            case "PersonalArchiveLetterRefer": return archive(q, p, true);
            default: throw new Fail("404", "unknown operation " + op);
        }
    }

    private Letter letter(String code) {
        Letter l = code == null ? null : st.letter(code);
        if (l == null) throw new Fail("404", "no letter " + code);
        return l;
    }

    private Letter letter(JsonObject q, String key) { return letter(State.str(q, key)); }

    /** Letters named by key (an array or one code). */
    private List<Letter> letters(JsonObject q, String key) {
        List<Letter> out = new ArrayList<>();
        for (String c : State.strs(q, key)) out.add(letter(c));
        if (out.isEmpty()) throw new Fail("400", key + " is empty");
        return out;
    }

    // ---- rows of the boxes (the app's LetterData, keyed by field name)

    /** Fields of the letter itself (what GetLetterDetail returns and every row carries). */
    private JsonObject letterFields(Letter l) {
        JsonObject sig = l.signature == 0 ? null : st.byId("Signatures", l.signature);
        JsonObject format = st.byId("SecretariatFormats", l.format);
        boolean copies = false;
        for (Recv v : l.receivers) copies |= v.copyType > 1;
        return o("LetterId", "" + l.id, "LetterCode", l.code, "Subject", l.subject,
                "LetterNumber", l.number.isEmpty() ? null : l.number, "LetterNumberDate", State.msText(l.dated),
                "LetterDate", State.msText(l.dated), "LetterDateStandard", State.jDate(l.dated),
                "CreateDate", State.msText(l.created), "CreateDateStandard", State.jDate(l.created),
                "CreateDateTimeStandard", State.jDateTime(l.created), "LetterSenderCode", "EP-" + l.creator,
                "EmployeePositionCreatorId", "" + l.creator, "EmployeePositionCreatorName", st.name(l.creator),
                "EmployeePositionSignatureId", sig == null ? null : "" + l.signature,
                "EmployeePositionSignatureName", sig == null ? null : State.str(sig, "Name"), "EmployeePositionSignerName", signer(l),
                "SecretariatFormatId", "" + l.format, "SecretariatFormatName", format == null ? null : State.str(format, "Name"),
                "InOutTypeKind", "" + l.inOut, "InOutTypeKindName", IN_OUT[l.inOut],
                "ConfidentialTypeId", l.confidential ? "1" : "0", "ConfidentialTypeName", l.confidential ? "محرمانه" : "عادی",
                "HasAttachment", !l.attachments.isEmpty(), "HasCarbonCopy", copies ? "true" : "false",
                "IsLock", l.signature != 0 ? "true" : "false", "IsDraft", l.draft ? "true" : "false",
                "LetterDraftTypeKind", "1", "DraftTypeKind", "1", "IconIndex", "0", "Response", l.response,
                "LetterBodyCount", "" + l.body.size());
    }

    private String signer(Letter l) {
        JsonObject sig = l.signature == 0 ? null : st.byId("Signatures", l.signature);
        return sig == null ? null : st.name(State.num(sig, "PositionId"));
    }

    /**
     * A box row: the letter seen through refer r (may be null) from sender to receiver, whose picture
     * (ReceiverImageUrl) is that of `face`; read is the time it was first seen (0 = unread).
     */
    private JsonObject row(Letter l, Refer r, String key, int rowNumber, int sender, int receiver, String receiverName, int face, long read) {
        JsonObject o = letterFields(l);
        Ops.put(o, "LetterReferId", key);
        Ops.put(o, "RowNumber", "" + rowNumber);
        Ops.put(o, "ReferEmployeePositionIdSender", "" + sender);
        Ops.put(o, "ReferEmployeePositionIdReceiver", "" + receiver);
        Ops.put(o, "ReferContactNameSender", st.name(sender));
        Ops.put(o, "ContactNameSender", st.name(sender));
        Ops.put(o, "ReferContactNameReceiver", receiverName);
        Ops.put(o, "ReceiverImageUrl", st.pos(face).image());
        Ops.put(o, "IsUrgent", r == null ? l.urgent : State.urgent(r));
        Ops.put(o, "IsConfidential", (r == null ? l.confidential : State.confidential(r)) ? "true" : "false");
        Ops.put(o, "IsFlagged", r != null && State.action(r) ? "true" : "false");
        Ops.put(o, "IsNewLetter", read == 0 ? "true" : "false");
        if (read != 0) {
            Ops.put(o, "FirstView", State.msText(read));
            Ops.put(o, "FirstViewDateStandard", State.jDate(read));
            Ops.put(o, "FirstViewDateTimeStandard", State.jDateTime(read));
            Ops.put(o, "LastView", State.msText(r != null && r.lastView != 0 ? r.lastView : read));
        }
        if (r != null) {
            Ops.put(o, "LetterReferIdParent", "" + r.parent);
            Ops.put(o, "ReferText", r.text);
            Ops.put(o, "CopyTypeKind", "" + r.copyType);
            Ops.put(o, "CopyTypeKindName", COPY[r.copyType]);
            Ops.put(o, "ReceivedDate", State.msText(r.received));
            Ops.put(o, "ReceivedDateTimeStandard", State.jDateTime(r.received));
            Ops.put(o, "DeadlineDateTime", State.msText(r.answer));
            Ops.put(o, "DeadlineDateTimeStandard", r.answer == 0 ? null : State.jDateTime(r.answer));
        }
        return o;
    }

    private JsonObject inboxRow(Refer r, int n) {
        return row(r.letter, r, "" + r.id, n, r.from, r.to, st.name(r.to), r.from, r.firstView);
    }

    private JsonObject sentRow(Refer r, int n) {
        return row(r.letter, r, "S" + r.id, n, r.from, r.to, st.name(r.to), r.to, r.letter.created);
    }

    private JsonObject draftRow(Letter l, int n) {
        int to = l.receivers.isEmpty() ? l.creator : l.receivers.get(0).position;
        return row(l, null, "D" + l.id, n, l.creator, l.creator, st.name(to), to, l.created);
    }

    private JsonObject archiveRow(Arch a, int n) {
        Refer r = a.source;
        int from = r == null ? a.letter.creator : r.from;
        JsonObject o = row(a.letter, r, (a.personal ? "P" : "A") + a.id, n, from, a.position, st.name(a.position), from, a.date);
        String pre = a.personal ? "PersonalArchive" : "Archive";
        Ops.put(o, pre + "Id", "" + a.folder);
        Ops.put(o, pre + "Name", folderName(a.personal, a.folder, a.position));
        Ops.put(o, pre + "Date", State.msText(a.date));
        Ops.put(o, pre + "DateStandard", State.jDate(a.date));
        Ops.put(o, pre + "DateTimeStandard", State.jDateTime(a.date));
        Ops.put(o, pre + "Description", "");
        return o;
    }

    private String folderName(boolean personal, int folder, int p) {
        if (personal && folder == 0) return "بایگانی شخصی";
        JsonObject f = st.byId(personal ? "PersonalArchives" : "Archives", folder);
        if (f == null || (personal && State.num(f, "PositionId") != p)) throw new Fail("404", "no archive folder " + folder);
        return State.str(f, "Name");
    }

    /** The five boxes; employeePositionFolder narrows to a folder, searchText to matching letters. */
    private JsonElement box(String op, JsonObject q, int p) {
        Integer folder = State.optNum(q, "employeePositionFolder");
        String text = State.str(q, "searchText");
        switch (op) {
            case "GetInboxByFolder": {
                List<Refer> in = new ArrayList<>();
                for (Refer r : st.inbox(p, folder)) if (matches(r.letter, text)) in.add(r);
                return paged(in, q, this::inboxRow);
            }
            case "GetSentInboxByFolder": {
                List<Refer> sent = new ArrayList<>();
                if (folder == null || folder == 0) for (Refer r : st.sent(p)) if (matches(r.letter, text)) sent.add(r);
                return paged(sent, q, this::sentRow);
            }
            case "GetDraftInboxByFolder": {
                List<Letter> drafts = new ArrayList<>();
                if (folder == null || folder == 0) for (Letter l : st.drafts(p)) if (matches(l, text)) drafts.add(l);
                return paged(drafts, q, this::draftRow);
            }
            default: {
                List<Arch> in = new ArrayList<>();
                for (Arch a : st.archived(p, op.startsWith("GetPersonal"), folder)) if (matches(a.letter, text)) in.add(a);
                return paged(in, q, this::archiveRow);
            }
        }
    }

    /** Whether text (absent or blank = any) is in the letter's subject, number, code, body text or a party's name. */
    private boolean matches(Letter l, String text) {
        if (text == null || text.trim().isEmpty()) return true;
        String t = text.trim();
        StringBuilder hay = new StringBuilder(l.subject).append('\n').append(l.number).append('\n').append(l.code).append('\n').append(st.name(l.creator));
        for (Part part : l.body) if (part.text != null) hay.append('\n').append(part.text);
        for (Refer r : st.refers) if (r.letter == l) hay.append('\n').append(st.name(r.from)).append('\n').append(st.name(r.to)).append('\n').append(r.text);
        return hay.toString().contains(t);
    }

    /** The model's keys with lower-case names, so the filter reads them whatever their case. */
    private static JsonObject lower(JsonElement model) {
        JsonObject out = new JsonObject();
        if (model != null && model.isJsonObject())
            for (Map.Entry<String, JsonElement> e : model.getAsJsonObject().entrySet()) out.add(e.getKey().toLowerCase(), e.getValue());
        return out;
    }

    /**
     * Search over the letters p can see. AdvancedStringSearchInbox: searchText. AdvancedSearchInbox: model
     * {SearchText, SenderCodes[], ReceiverCodes[] ("EP-<id>"), LetterNumber, LetterTrack (letter code), InOutTypeKinds[] (1-3),
     * SecretariatFormatIds[], StartDate, EndDate (Gregorian "yyyy/MM/dd" or "/Date(ms)/")}; absent = no condition.
     */
    private JsonElement search(JsonObject q, int p, JsonObject m) {
        String text = m == null ? State.str(q, "searchText") : State.str(m, "searchtext");
        List<Letter> found = new ArrayList<>();
        for (Letter l : st.visible(p)) if (matches(l, text) && (m == null || filter(l, m))) found.add(l);
        return paged(found, q, (l, n) -> {
            Refer r = st.referTo(p, l);
            int from = r == null ? l.creator : r.from;
            return row(l, r, "Q" + l.id, n, from, p, st.name(p), from, r == null ? l.created : r.firstView);
        });
    }

    private boolean filter(Letter l, JsonObject m) {
        Set<Integer> senders = positions(State.strs(m, "sendercodes")), receivers = positions(State.strs(m, "receivercodes"));
        boolean sent = senders.isEmpty() || senders.contains(l.creator), received = receivers.isEmpty();
        for (Recv v : l.receivers) received |= receivers.contains(v.position);
        for (Refer r : st.refers)
            if (r.letter == l) {
                sent |= senders.contains(r.from);
                received |= receivers.contains(r.to);
            }
        String number = State.str(m, "letternumber"), track = State.str(m, "lettertrack");
        List<String> kinds = State.strs(m, "inouttypekinds"), formats = State.strs(m, "secretariatformatids");
        long when = l.dated != 0 ? l.dated : l.created, from = day(State.str(m, "startdate")), to = day(State.str(m, "enddate"));
        return sent && received && (number == null || l.number.contains(number.trim())) && (track == null || l.code.contains(track.trim()))
                && (kinds.isEmpty() || kinds.contains("" + l.inOut)) && (formats.isEmpty() || formats.contains("" + l.format))
                && (from == 0 || when >= from) && (to == 0 || when < to + 86400000L);
    }

    private Set<Integer> positions(List<String> codes) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String c : codes) out.add(target(c));
        return out;
    }

    /** Start of a Gregorian day "yyyy/MM/dd" (or "/Date(ms)/"); 0 when absent or year 0. */
    private static long day(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        if (s.contains("Date(")) return State.msDate(s);
        String[] ymd = s.trim().split("[/-]");
        int y = Integer.parseInt(ymd[0].trim());
        return y == 0 ? 0 : LocalDate.of(y, Integer.parseInt(ymd[1].trim()), Integer.parseInt(ymd[2].trim())).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    // ---- one letter

    /** {"Letter": the letter's own fields (no refer fields, no RowNumber, no folder), "FirstReceiver": [...]}. */
    private JsonElement detail(Letter l, int p) {
        JsonObject letter = letterFields(l);
        JsonArray receivers = new JsonArray();
        for (int i = 0; i < l.receivers.size(); i++) {
            Recv v = l.receivers.get(i);
            receivers.add(o("Id", l.id + "_" + (i + 1), "LetterCode", l.code, "Code", "EP-" + v.position, "ContactName", st.name(v.position),
                    "CopyTypeKind", "" + v.copyType, "HideAttachment", v.hideAttachment, "IsConfidential", v.confidential,
                    "LetterReferSendTypeId", v.sendType, "LetterReferTypeId", "" + v.referType, "PenReferContent", "", "PenTypeKind", 0,
                    "ReferText", v.text, "SendSms", v.sms, "AnswerDate", v.answer == 0 ? "" : State.msText(v.answer)));
        }
        return o("Letter", letter, "FirstReceiver", receivers);
    }

    private JsonElement attachments(Letter l) {
        return all(l.attachments, (a, n) -> o("LetterAttachmentId", "" + a.id, "FileName", a.name, "FileExtension", a.ext(),
                "FileLength", "" + a.data.length, "CreateDateTimeStandard", State.jDateTime(a.date),
                "EmployeePositionNameCreator", st.name(a.creator), "DownloadUrl", "/files/att/" + a.id,
                "ThumbnailDownloadUrl", Ops.isImage(a.name) ? "/files/att/" + a.id + "/thumb" : "", "LetterAttachmentTypeId", "1",
                "CanDelete", "false", "FileImage", "", "LetterId", "" + l.id, "UploadIpAddress", ""));
    }

    /** The body is rendered when it is downloaded, so a request is ready at once. */
    private JsonElement requestBody(Letter l) {
        String id = UUID.randomUUID().toString();
        st.bodyRequests.put(id, l);
        return new JsonPrimitive(id);
    }

    private Letter bodyRequest(JsonObject q) {
        Letter l = st.bodyRequests.get(State.str(q, "requestId"));
        if (l == null) throw new Fail("404", "no body request " + State.str(q, "requestId"));
        return l;
    }

    /** The letter's refers, newest first; RowNumber counts them in the order they were made (1 = first). */
    private JsonElement referHistory(JsonObject q, Letter l) {
        List<Refer> refs = new ArrayList<>();
        for (Refer r : st.refers) if (r.letter == l) refs.add(r);
        refs.sort((a, b) -> a.received != b.received ? Long.compare(b.received, a.received) : b.id - a.id);
        int total = refs.size();
        return paged(refs, q, (r, n) -> o("LetterReferId", "" + r.id, "ContactNameSender", st.name(r.from), "ContactNameReceiver", st.name(r.to),
                "EmployeePositionIdSender", "" + r.from, "EmployeePositionIdReceiver", "" + r.to, "LetterReferTypeName", REFER_TYPES[r.referType],
                "ReceiveDateStandard", State.jDateTime(r.received), "ReceiverImageUrl", st.pos(r.to).image(),
                "SenderImageUrl", st.pos(r.from).image(), "RowNumber", total - n + 1, "ReferText", r.text,
                "IsConfidential", r.confidential ? "true" : "false", "Read", r.firstView != 0 ? "true" : "false",
                "FirstViewDateStandard", State.jDateTime(r.firstView)));
    }

    /** Code "EP-<id>|EP-<id>": the sender(s) of p's refers, or with replyToAll everyone on the letter but p. */
    private JsonElement replyReceivers(Letter l, int p, boolean toAll) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Refer r : st.refers) if (r.letter == l && r.to == p) ids.add(r.from);
        if (ids.isEmpty() || toAll) ids.add(l.creator);
        if (toAll) {
            for (Refer r : st.refers)
                if (r.letter == l) {
                    ids.add(r.from);
                    ids.add(r.to);
                }
            for (Recv v : l.receivers) ids.add(v.position);
        }
        ids.remove(p);
        return all(new ArrayList<>(ids), (id, n) -> o("Code", "EP-" + id + "|EP-" + id, "ContactName", st.name(id)));
    }

    private JsonElement setRead(Letter l, int p) {
        for (Refer r : st.refers)
            if (r.letter == l && r.to == p) {
                if (r.firstView == 0) r.firstView = now();
                r.lastView = now();
            }
        return new JsonPrimitive(true);
    }

    private JsonElement contacts(int p) {
        List<State.Pos> others = new ArrayList<>();
        for (State.Pos x : st.positions.values()) if (x.id != p) others.add(x);
        return all(others, (x, n) -> o("Code", x.code(), "ContactName", x.display(), "ContactImageUrl", x.image(), "PersonKind", "1"));
    }

    // ---- refer and send

    /** The position of a receiver code "EP-<id>" (or the reply form "...|EP-<id>"). */
    private int target(String code) {
        String c = code == null ? "" : code.substring(code.lastIndexOf('|') + 1);
        String digits = c.substring(c.lastIndexOf('-') + 1).trim();
        Integer id = digits.matches("\\d{1,9}") ? Integer.valueOf(digits) : null;
        if (id == null || st.pos(id) == null) throw new Fail("400", "unknown receiver " + code);
        return id;
    }

    /** A new refer of l from p to `to`, received now, child of p's own latest refer of l. */
    private Refer refer(Letter l, int from, int to) {
        Refer r = new Refer();
        r.id = st.nextId();
        r.letter = l;
        r.from = from;
        r.to = to;
        Refer mine = st.referTo(from, l);
        r.parent = mine == null ? 0 : mine.id;
        r.received = now();
        st.refers.add(r);
        return r;
    }

    private JsonElement sendRefer(JsonObject q, int p) {
        List<Letter> ls = letters(q, "letterCode");
        List<JsonObject> receivers = State.list(q, "receivers");
        if (receivers.isEmpty()) throw new Fail("400", "no receivers");
        for (JsonObject v : receivers) target(State.str(v, "Code"));
        for (Letter l : ls) {
            List<Refer> made = new ArrayList<>();
            for (JsonObject v : receivers) {
                Refer r = refer(l, p, target(State.str(v, "Code")));
                r.text = State.str(v, "ReferText") == null ? "" : State.str(v, "ReferText");
                r.copyType = range(State.optNum(v, "CopyTypeKind"), 3);
                r.sendType = State.num(v, "LetterReferSendTypeId");
                r.referType = range(State.optNum(v, "LetterReferTypeId"), 9);
                r.confidential = State.bool(v, "IsConfidential", false);
                r.sms = State.bool(v, "SendSms", false);
                r.answer = State.msDate(State.str(v, "AnswerDate"));
                made.add(r);
            }
            if (!State.bool(q, "stayInInbox", true))
                for (Refer r : st.refers) if (r.letter == l && r.to == p && !made.contains(r)) r.gone = true;
        }
        return new JsonPrimitive(true);
    }

    private static int range(Integer v, int max) { return v == null || v < 1 || v > max ? 1 : v; }

    private JsonElement fastRefers(JsonObject q, int p) {
        return paged(st.of("FastRefers", p), q, (f, n) -> o("Id", State.str(f, "Id"), "Title", State.str(f, "Title"),
                "EmployeePositionId", State.str(f, "EmployeePositionId"), "HotKey", State.str(f, "HotKey"),
                "ReferText", State.str(f, "ReferText"), "SecretariatId", ""));
    }

    /** Refers each letter to the preset's position with its text; Result 1 on success. */
    private JsonElement sendFastRefer(JsonObject q, int p) {
        JsonObject f = preset("FastRefers", State.num(q, "employeePositionFastReferId"), p);
        for (Letter l : letters(q, "letterCodes")) {
            Refer r = refer(l, p, target("EP-" + State.num(f, "EmployeePositionId")));
            r.text = State.str(f, "ReferText");
        }
        return new JsonPrimitive(1);
    }

    private JsonObject preset(String key, int id, int p) {
        JsonObject f = st.byId(key, id);
        if (f == null || State.num(f, "PositionId") != p) throw new Fail("404", "no preset " + id);
        return f;
    }

    /**
     * SendLetter / SaveLetter: model {Letter, FirstReceiver[], Bodies[], Attachments[], Sync*}. A Letter.LetterCode of the
     * position's draft updates that draft (and sends it); otherwise a new letter is made. Sending refers the letter to each
     * first receiver; with a signature it is also signed, numbered and dated.
     */
    private JsonElement compose(JsonObject q, int p, boolean send) {
        JsonObject m = q.get("model") != null && q.get("model").isJsonObject() ? q.getAsJsonObject("model") : null;
        JsonObject lj = m == null || !m.has("Letter") || !m.get("Letter").isJsonObject() ? null : m.getAsJsonObject("Letter");
        if (lj == null) throw new Fail("400", "model.Letter is missing");
        String code = State.str(lj, "LetterCode");
        Letter l = code == null ? null : letter(code);
        if (l != null && (!l.draft || l.creator != p)) throw new Fail("400", "letter " + code + " is not a draft of this position");
        List<Recv> receivers = null;
        if (State.bool(m, "SyncFirstReceiver", true) && m.has("FirstReceiver") && m.get("FirstReceiver").isJsonArray()) {
            receivers = new ArrayList<>();
            for (JsonObject v : State.list(m, "FirstReceiver")) {
                Recv r = new Recv();
                r.position = target(State.str(v, "Code"));
                r.copyType = range(State.optNum(v, "CopyTypeKind"), 3);
                r.sendType = State.num(v, "LetterReferSendTypeId");
                r.referType = range(State.optNum(v, "LetterReferTypeId"), 9);
                r.confidential = State.bool(v, "IsConfidential", false);
                r.sms = State.bool(v, "SendSms", false);
                r.hideAttachment = State.bool(v, "HideAttachment", false);
                r.answer = State.msDate(State.str(v, "AnswerDate"));
                r.text = State.str(v, "ReferText") == null ? "" : State.str(v, "ReferText");
                receivers.add(r);
            }
        }
        if (send && (receivers == null ? l == null || l.receivers.isEmpty() : receivers.isEmpty()))
            throw new Fail("400", "the letter has no receiver");
        Integer sig = State.optNum(lj, "EmployeePositionSignatureId");
        if (send && sig != null && sig != 0 && st.byId("Signatures", sig) == null) throw new Fail("400", "unknown signature " + sig);
        if (l == null) {
            l = new Letter();
            for (Letter x : st.letters) l.id = Math.max(l.id, x.id);
            l.id++;
            l.code = "" + (1000 + l.id);
            l.creator = p;
            l.created = now();
            l.draft = true;
            st.letters.add(l);
        }
        l.subject = State.str(lj, "Subject") == null ? "" : State.str(lj, "Subject");
        l.urgent = State.bool(lj, "IsUrgent", false);
        l.confidential = State.num(lj, "ConfidentialTypeId") != 0;
        Integer format = State.optNum(lj, "SecretariatToSecretariatFormatId");
        JsonObject f = format == null ? null : st.byId("SecretariatFormats", format);
        if (f != null) {
            l.format = format;
            String name = State.str(f, "Name");
            l.inOut = name.contains("صادره") ? 1 : name.contains("وارده") ? 2 : 3;
        }
        if (receivers != null) l.receivers = receivers;
        if (State.bool(m, "SyncBodies", true) && m.has("Bodies") && m.get("Bodies").isJsonArray()) {
            l.body = new ArrayList<>();
            for (JsonObject b : State.list(m, "Bodies")) {
                Part part = new Part();
                byte[] data = fileBytes(b);
                if (".txt".equalsIgnoreCase(State.str(b, "FileExtension"))) part.text = new String(data, StandardCharsets.UTF_8);
                else part.jpeg = data;
                l.body.add(part);
            }
        }
        if (State.bool(m, "SyncAttachments", false))
            for (JsonObject a : State.list(m, "Attachments")) {
                Attach at = new Attach();
                at.id = st.nextId();
                at.name = State.str(a, "FileName") == null ? "file" + at.id : State.str(a, "FileName");
                if (!at.name.contains(".") && State.str(a, "FileExtension") != null) at.name += State.str(a, "FileExtension");
                at.data = fileBytes(a);
                at.creator = p;
                at.date = now();
                l.attachments.add(at);
            }
        if (send) {
            if (sig != null && sig != 0) sign(l, sig);
            dispatch(l, p);
        }
        return new JsonPrimitive(true);
    }

    private static byte[] fileBytes(JsonObject o) {
        List<String> ints = State.strs(o, "FileImage");
        byte[] data = new byte[ints.size()];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(ints.get(i));
        return data;
    }

    /** A draft leaves the Draft box and is referred to each of its first receivers. */
    private void dispatch(Letter l, int p) {
        if (!l.draft) return;
        l.draft = false;
        for (Recv v : l.receivers) {
            Refer r = refer(l, p, v.position);
            r.copyType = v.copyType;
            r.sendType = v.sendType;
            r.referType = v.referType;
            r.confidential = v.confidential;
            r.sms = v.sms;
            r.answer = v.answer;
            r.text = v.text;
        }
    }

    /** Signing locks the letter and, if it has none, gives it a number and today's date. */
    private void sign(Letter l, int signature) {
        l.signature = signature;
        if (l.number.isEmpty()) {
            l.dated = now();
            l.number = st.nextNumber(l.dated);
        }
    }

    /** p's signature fitting the letter (IsExternal for outgoing, IsIndoor otherwise), else p's first; null when p has none. */
    private Integer signatureFor(int p, Letter l) {
        List<JsonObject> mine = st.of("Signatures", p);
        for (JsonObject s : mine) if (State.bool(s, l.inOut == 1 ? "IsExternal" : "IsIndoor", false)) return State.num(s, "Id");
        return mine.isEmpty() ? null : State.num(mine.get(0), "Id");
    }

    /** "Register and send": numbers and dates a letter that has no number, signs it if unsigned, and sends a draft. */
    private JsonElement quickSend(Letter l, int p) {
        if (!l.number.isEmpty()) throw new Fail("400", "letter " + l.code + " already has number " + l.number);
        l.dated = now();
        l.number = st.nextNumber(l.dated);
        if (l.signature == 0 && signatureFor(p, l) != null) l.signature = signatureFor(p, l);
        dispatch(l, p);
        return new JsonPrimitive(true);
    }

    private JsonElement quickSign(Letter l, int p) {
        if (l.signature != 0) throw new Fail("400", "letter " + l.code + " is already signed");
        Integer sig = signatureFor(p, l);
        if (sig == null) throw new Fail("400", "the position has no signature");
        sign(l, sig);
        return new JsonPrimitive(true);
    }

    /** Signs each letter with the preset's signature (if unsigned) and refers it to the preset's receiver. */
    private JsonElement fastSign(JsonObject q, int p) {
        JsonObject f = preset("FastSignatures", State.num(q, "employeePositionFastSignatureId"), p);
        for (Letter l : letters(q, "letterCodes")) {
            if (l.signature == 0) sign(l, State.num(f, "SignatureId"));
            if (State.num(f, "ReceiverPositionId") != 0) refer(l, p, target("EP-" + State.num(f, "ReceiverPositionId"))).referType = 7;
        }
        return new JsonPrimitive(true);
    }

    private JsonElement fax(JsonObject q, int p) {
        Letter l = letter(q, "letterCode");
        String number = State.str(q, "number");
        if (number == null || number.trim().isEmpty()) throw new Fail("400", "no fax number");
        st.faxes.add(l.code + " -> " + number.trim() + " by " + p + (State.bool(q, "sendAttachment", false) ? " with attachments" : ""));
        return new JsonPrimitive(true);
    }

    /**
     * Takes l out of one of p's boxes: folderCode "Draft-*" (or none, for p's draft) the draft, "SentItem-*" the Sent box,
     * "PA-*"/"AR-*" the archive, else the inbox. A deleted draft is gone for good.
     */
    private void remove(Letter l, int p, String folderCode, boolean delete) {
        String f = folderCode == null ? "" : folderCode;
        if (f.startsWith("Draft") || (f.isEmpty() && l.draft && l.creator == p)) {
            if (delete) l.deleted = true;
            else l.draftGone = true;
        } else if (f.startsWith("SentItem")) {
            for (Refer r : st.refers) if (r.letter == l && r.from == p) r.sentGone = true;
        } else if (f.startsWith("PA-") || f.startsWith("AR-")) {
            for (Arch a : st.archives) if (a.letter == l && a.position == p && a.personal == f.startsWith("PA-")) a.gone = true;
        } else {
            for (Refer r : st.refers) if (r.letter == l && r.to == p) r.gone = true;
        }
    }

    private JsonElement delete(JsonObject q, int p) {
        for (Letter l : letters(q, "letterCode")) remove(l, p, State.str(q, "folderCode"), true);
        return new JsonPrimitive(true);
    }

    // ---- notes and response

    private JsonElement addNote(JsonObject q, int p) {
        String text = State.str(q, "text");
        if (text == null || text.trim().isEmpty()) throw new Fail("400", "the note is empty");
        Note n = new Note();
        n.id = st.nextId();
        n.letter = letter(q, "letterCode");
        n.position = p;
        n.text = text;
        n.date = now();
        st.notes.add(n);
        return new JsonPrimitive(true);
    }

    /** p's own notes on the letter, newest first. */
    private JsonElement notes(JsonObject q, int p) {
        Letter l = letter(q, "letterCode");
        List<Note> mine = new ArrayList<>();
        for (Note n : st.notes) if (n.letter == l && n.position == p) mine.add(n);
        Collections.reverse(mine);
        return paged(mine, q, (n, i) -> o("LetterNoteId", "" + n.id, "EmployeePositionId", "" + n.position, "Note", n.text,
                "CreateTimeStandard", State.jDateTime(n.date)));
    }

    /** The response text is appended on a new line. */
    private JsonElement addResponse(JsonObject q) {
        Letter l = letter(q, "letterCode");
        String text = State.str(q, "text");
        if (text == null || text.trim().isEmpty()) throw new Fail("400", "the response is empty");
        l.response = l.response.isEmpty() ? text : l.response + "\n" + text;
        return new JsonPrimitive(true);
    }

    // ---- archives

    private JsonElement fastArchives(int p) {
        return all(st.of("FastArchives", p), (f, n) -> o("Id", State.str(f, "Id"), "Title", State.str(f, "Title")));
    }

    private JsonElement archiveFolders(List<JsonObject> folders, String idKey, String prefix) {
        return all(folders, (f, n) -> o(idKey, State.str(f, "Id"), "Code", prefix + State.str(f, "Id"), "Name", State.str(f, "Name")));
    }

    /** Files l into p's archive folder (once) and, with move, takes it out of the box folderCode names (the inbox by default). */
    private void file(Letter l, int p, boolean personal, int folder, boolean showInSub, boolean move, String folderCode) {
        folderName(personal, folder, p);
        boolean there = false;
        for (Arch a : st.archives) there |= a.letter == l && a.position == p && a.personal == personal && a.folder == folder && !a.gone;
        if (!there) {
            Arch a = new Arch();
            a.id = st.nextId();
            a.letter = l;
            a.position = p;
            a.personal = personal;
            a.folder = folder;
            a.showInSub = showInSub;
            a.source = st.referTo(p, l);
            a.date = now();
            st.archives.add(a);
        }
        if (move) remove(l, p, folderCode == null || folderCode.isEmpty() ? "Inbox-0" : folderCode, false);
    }

    private JsonElement archive(JsonObject q, int p, boolean personal) {
        int folder = State.num(q, personal ? "personalArchiveId" : "archiveId");
        for (Letter l : letters(q, "letterCode"))
            file(l, p, personal, folder, State.bool(q, "showInSubDepartment", false), State.bool(q, "move", false), State.str(q, "folderCode"));
        return new JsonPrimitive(true);
    }

    /** Files each letter into the preset's archive folder and moves it out of currentFolderCode. */
    private JsonElement fastArchive(JsonObject q, int p) {
        JsonObject f = preset("FastArchives", State.num(q, "employeePositionFastArchiveId"), p);
        boolean personal = f.has("PersonalArchiveId");
        for (Letter l : letters(q, "letterCodes"))
            file(l, p, personal, State.num(f, personal ? "PersonalArchiveId" : "ArchiveId"), false, true, State.str(q, "currentFolderCode"));
        return new JsonPrimitive(true);
    }
}
