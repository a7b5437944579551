/*
 * Holds one letter as a Realm-persisted record keyed by LetterReferId. Almost every value is kept
 * as a String, and a few fields (LetterType, FolderCode, syncStatus, LetterSortOrder and the two
 * image URLs) are worked out on the client. fixSearchJson edits the raw JSON before it becomes an
 * object. fixMiscellaneousFields works on a filled object and reads RowNumber, LetterId, FirstView
 * and ReceiverImageUrl, so those must be set before it runs. Every public getter and setter goes
 * through a realmGet$/realmSet$ pair, which Realm's generated proxy overrides once the object is
 * managed. Attachments, bodies and the selection flag are @Ignore and exist only on the in-memory
 * instance.
 */
package ir.jalrevo.automation.model;

import android.util.Log;

import io.realm.LetterDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import ir.jalrevo.automation.utility.Globals;
import ir.jalrevo.automation.utility.Utilities;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending RealmObject and implementing the generated proxy interface lets Realm store this
 * class. The realmGet$/realmSet$ methods at the bottom are the single path to each persisted
 * field, and the friendlier accessors above them delegate to that path rather than touching the
 * fields.
 */
public class LetterData extends RealmObject implements LetterDataRealmProxyInterface {
    /**
     * Not sent by the server: after parsing, fixMiscellaneousFields fills it from
     * getReceiverImageUrl() whenever it lacks the server-address prefix.
     */
    private String senderAvatarUrl;
    /**
     * The archive date appears in three forms: a plain one, a Standard one and a DateTimeStandard
     * one. They are separate stored strings, nothing here converts one into another, and callers
     * must set each form they need.
     */
    private String ArchiveDate;
    private String ArchiveDateStandard;
    private String ArchiveDateTimeStandard;
    private String ArchiveDescription;
    /**
     * The archive id and name are a pair of separate strings. Setting one never updates the other.
     */
    private String ArchiveId;
    private String ArchiveName;
    /**
     * The confidentiality type is stored as a separate id and name. The flag IsConfidential
     * further down is another independent string.
     */
    private String ConfidentialTypeId;
    private String ConfidentialTypeName;
    private String ContactNameSender;
    private String CopyTypeKind;
    private String CopyTypeKindName;
    /**
     * The create date also has plain, Standard and DateTimeStandard variants, each stored on its
     * own with no derivation between them.
     */
    private String CreateDate;
    private String CreateDateStandard;
    private String CreateDateTimeStandard;
    /**
     * The deadline has only two variants, a plain date-time and a Standard one, unlike the
     * three-part archive and create dates.
     */
    private String DeadlineDateTime;
    private String DeadlineDateTimeStandard;
    private String DraftTypeKind;
    /**
     * The EmployeePosition* fields come in id/name pairs for the cancel, creator, numbering and
     * signature roles. EmployeePositionFolderId has no name partner, and
     * EmployeePositionSignerName further down has no id partner.
     */
    private String EmployeePositionCancelId;
    private String EmployeePositionCancelName;
    private String EmployeePositionCreatorId;
    private String EmployeePositionCreatorName;
    private String EmployeePositionFolderId;
    private String EmployeePositionNumberingId;
    private String EmployeePositionNumberingName;
    private String EmployeePositionSignatureId;
    private String EmployeePositionSignatureName;
    /**
     * The external letter date and number are stored apart from the letter's own LetterDate and
     * LetterNumber fields.
     */
    private String ExternalLetterDate;
    private String ExternalLetterDateStandard;
    private String ExternalLetterNumber;
    private String FirstReceivers;
    /**
     * The first-view dates are separate from the FirstView field declared lower down. Only
     * FirstView feeds syncStatus in fixMiscellaneousFields.
     */
    private String FirstViewDateStandard;
    private String FirstViewDateTimeStandard;
    /**
     * These Has* values are Strings, not booleans, unlike HasAttachment. Callers compare them as
     * text, and a null means the value was never set.
     */
    private String HasCarbonCopy;
    private String HasNotify;
    private String HasRelatedLetter;
    /**
     * IconIndex is held as text. Nothing in this class parses it into a number.
     */
    private String IconIndex;
    /**
     * The in/out kind is stored both as a raw kind and as a display name, with no mapping between
     * them here.
     */
    private String InOutTypeKind;
    private String InOutTypeKindName;
    /**
     * The Is* flags here are text too. Only IsUrgent further down is a real boolean. An empty
     * string and null are both possible values and stay distinct.
     */
    private String IsConfidential;
    private String IsDraft;
    private String IsExpired;
    private String IsFlagged;
    private String IsLockout;
    private String IsNewLetter;
    private String IsPersonal;
    /**
     * Language is stored as received. This class never reads it.
     */
    private String Language;
    private String LastViewDateStandard;
    private String LastViewDateTimeStandard;
    /**
     * The action state is an opaque string. No method in this class branches on it.
     */
    private String LetterActionState;
    /**
     * The body count is a string. It is separate from the transient bodies list, so the two can
     * disagree until a caller fills bodies.
     */
    private String LetterBodyCount;
    /**
     * LetterCode is read by both getCode and getLetterCode and written by both setCode and
     * setLetterCode, so either pair reaches the same stored value.
     */
    private String LetterCode;
    private String LetterCodeParent;
    private String LetterDate;
    private String LetterDateStandard;
    private String LetterDeliveryTypeId;
    /**
     * LetterId also serves as the fallback sort key. When RowNumber is empty,
     * fixMiscellaneousFields parses it with Integer.valueOf, so it must then be a decimal integer
     * within int range.
     */
    private String LetterId;
    private String LetterNumber;
    private String LetterNumberDate;
    private String LetterNumberStandard;
    /**
     * Realm uses this as the primary key, so two letters with the same value map to one row.
     * Search results arrive with "_SEARCH" appended by fixSearchJson, which keeps them apart from
     * the unsuffixed id.
     */
    @PrimaryKey
    private String LetterReferId;
    /**
     * The parent refer id is a plain string with no Realm link. Following it to another LetterData
     * needs a separate lookup by primary key.
     */
    private String LetterReferIdParent;
    private String LetterSenderCode;
    private String LetterTypeId;
    private String LetterTypeName;
    private String PersonalArchiveDate;
    private String PersonalArchiveDateStandard;
    private String PersonalArchiveDateTimeStandard;
    private String PersonalArchiveDescription;
    private String PersonalArchiveId;
    private String PersonalArchiveName;
    private String PersonalNote;
    private String PursueRelatedLetter;
    private String ReceivedDate;
    private String ReceivedDateTimeStandard;
    /**
     * After fixMiscellaneousFields this URL starts with the server address. Until then it may be a
     * relative path, and it also supplies senderAvatarUrl.
     */
    private String ReceiverImageUrl;
    private String ReferContactNameReceiver;
    private String ReferContactNameSender;
    private String ReferEmployeePositionIdReceiver;
    private String ReferEmployeePositionIdSender;
    private String ReferText;
    private String RelatedLetters;
    private String ReplyToCreator;
    private String Response;
    /**
     * RowNumber, when non-empty, becomes LetterSortOrder through Integer.valueOf. Text that is not
     * an int throws NumberFormatException from fixMiscellaneousFields.
     */
    private String RowNumber;
    private String SecretariatFormatId;
    private String SecretariatFormatName;
    private String SecretariatId;
    private String SecretariatName;
    private String Subject;
    private String Url;
    private String IsLock;
    private String LetterBodyVirtualPageCount;
    private String LetterDraftTypeKind;

    /**
     * Not stored by Realm, so a managed copy read back from the database has no attachments until
     * a caller sets them again.
     */
    @Ignore
    private List<LetterAttachment> attachments;
    /**
     * Also not stored. It stays null until setBodies runs, so addBody needs setBodies first, while
     * bodiesHasContent copes with null.
     */
    @Ignore
    private List<LetterBody> bodies;

    /**
     * One of the few real booleans. isHasAttachment and getHasAttachment both read it.
     */
    private boolean HasAttachment;
    /**
     * Set by fixMiscellaneousFields to 0 when FirstView is null or empty and to 1 otherwise. No
     * other value is written by this class.
     */
    private int syncStatus;
    /**
     * The integer copy of RowNumber, or of LetterId when RowNumber is empty, giving a numeric key
     * that string ordering would not.
     */
    private int LetterSortOrder;
    /**
     * Filled from the folderId argument of fixMiscellaneousFields, and only when that argument is
     * non-null.
     */
    private String FolderCode;
    /**
     * Holds the name of a LetterTypes constant, for example "INBOX". It differs from the server's
     * LetterTypeId and LetterTypeName.
     */
    private String LetterType;
    /**
     * A real boolean, read by isUrgent and written by setUrgent.
     */
    private boolean IsUrgent;
    /**
     * LastView and FirstView are plain strings. An empty or null FirstView is what drives
     * syncStatus to 0.
     */
    private String LastView;
    private String FirstView;
    private String EmployeePositionSignerName;
    /**
     * LetterFolderId and LetterFolderName are stored apart from FolderCode. fixMiscellaneousFields
     * writes only FolderCode.
     */
    private String LetterFolderId;
    private String LetterFolderName;

    @Ignore
    private boolean selected = false;

    /**
     * The list a letter was loaded for. fixMiscellaneousFields stores the constant's name in
     * LetterType, and only SEARCH changes the key in fixSearchJson.
     */
    public enum LetterTypes {
        INBOX,
        DRAFT,
        SENT,
        PERSONAL_ARCHIVE,
        ORGANIZATIONAL_ARCHIVE,
        SEARCH
    }

    /**
     * Gives search results their own primary key by suffixing LetterReferId, and returns the same
     * JSONObject it was given, changed in place. For any type other than SEARCH the object comes
     * back untouched. If the key can't be read, the error is logged and null is returned, so
     * callers must check for null before mapping.
     */
    public static JSONObject fixSearchJson(LetterTypes type, JSONObject obj) {
        try {
            // Only SEARCH is rewritten. For example, refer id "81" becomes "81_SEARCH", so storing
            // it leaves the row under "81" from an inbox load alone.
            if (type == LetterTypes.SEARCH) {
                // getString throws JSONException when LetterReferId is absent, which sends control
                // to the catch below. put replaces the existing value, so calling this twice on
                // the same object would add the suffix twice.
                obj.put("LetterReferId", obj.getString("LetterReferId") + "_SEARCH");
            }
        } catch (JSONException je) {
            Log.e("LetterData", "fixSearchJson: ", je);
            // Null is the failure signal, so callers can tell a bad record from a good one without
            // catching the exception themselves.
            obj = null;
        }

        return obj;
    }

    /**
     * Fills the client-side fields after the server values are set: sync status from FirstView,
     * the list type, the folder, an integer sort order and the two image URLs. It does not use the
     * server's LetterType fields and writes through the public setters, so it works both on a
     * plain object and, inside a Realm write transaction, on a managed one.
     */
    public void fixMiscellaneousFields(LetterTypes type, String folderId) {
        // FirstView decides the status. For example, null or "" gives 0, and any other text,
        // whatever it says, gives 1.
        setSyncStatus(Utilities.isNullOrEmpty(realmGet$FirstView()) ? 0 : 1);
        // The enum name is stored, so SEARCH becomes the string "SEARCH". toString is the default
        // enum one, which returns the constant's name.
        setLetterType(type.toString());
        // A null folderId keeps whatever FolderCode already holds, so callers without a folder can
        // call this without wiping an earlier value.
        if (folderId != null) {
            setFolderCode(folderId);
        }
        // RowNumber wins when present. For example, RowNumber "12" gives sort order 12. An empty
        // RowNumber with LetterId "345" gives 345.
        if (!Utilities.isNullOrEmpty(getRowNumber())) {
            setLetterSortOrder(Integer.valueOf(getRowNumber()));
        } else {
            // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text, so
            // with no RowNumber a missing LetterId makes this method throw.
            setLetterSortOrder(Integer.valueOf(getLetterId()));
        }

        // This reads ReceiverImageUrl before the next statement prefixes it. With server address
        // S, no sender URL and receiver "/a.png", the sender becomes S/a.png. On a second call it
        // already starts with S and is kept.
        if (this.getSenderAvatarUrl() == null || !this.getSenderAvatarUrl().startsWith(Globals.getInstance().getServerAddress()))
            this.setSenderAvatarUrl(Globals.getInstance().getServerAddress() + this.getReceiverImageUrl());

        // The receiver URL gets the server prefix only once. "/a.png" becomes S/a.png, and a value
        // already starting with S is left as is, so repeated calls do not stack prefixes.
        if (this.getReceiverImageUrl() == null || !this.getReceiverImageUrl().startsWith(Globals.getInstance().getServerAddress()))
            this.setReceiverImageUrl(Globals.getInstance().getServerAddress() + this.getReceiverImageUrl());

    }

    /**
     * Returns the LetterTypes name stored by fixMiscellaneousFields, or null if that method has
     * not run.
     */
    public String getLetterType() {
        return realmGet$LetterType();
    }

    public void setLetterType(String letterType) {
        realmSet$LetterType(letterType);
    }

    /**
     * Returns the list reference itself, so changes by the caller show up here. The list is never
     * persisted.
     */
    public List<LetterAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Stores the reference without copying it. Not persisted, so it has to be set again on objects
     * read back from Realm.
     */
    public void setAttachments(List<LetterAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Null until setBodies runs. The list is not persisted.
     */
    public List<LetterBody> getBodies() {
        return bodies;
    }

    /**
     * Holds the caller's list directly, so addBody appends to that same list.
     */
    public void setBodies(List<LetterBody> bodies) {
        this.bodies = bodies;
    }

    /**
     * Appends to the list given to setBodies. It throws NullPointerException if no list has been
     * set.
     */
    public void addBody(LetterBody body) {
        bodies.add(body);
    }

    /**
     * LetterId is the fallback source for LetterSortOrder when RowNumber is empty.
     */
    public String getLetterId() {
        return realmGet$LetterId();
    }

    public void setLetterId(String letterId) {
        realmSet$LetterId(letterId);
    }

    /**
     * Reads the same LetterCode field as getLetterCode.
     */
    public String getCode() {
        return realmGet$LetterCode();
    }

    /**
     * Writes LetterCode, exactly as setLetterCode does.
     */
    public void setCode(String code) {
        realmSet$LetterCode(code);
    }

    public String getLetterNumber() {
        return realmGet$LetterNumber();
    }

    public void setLetterNumber(String letterNumber) {
        realmSet$LetterNumber(letterNumber);
    }

    /**
     * Only the Standard form of the letter date. LetterDate has its own getter further down.
     */
    public String getLetterDateStandard() {
        return realmGet$LetterDateStandard();
    }

    public void setLetterDateStandard(String letterDateStandard) {
        realmSet$LetterDateStandard(letterDateStandard);
    }

    public String getSubject() {
        return realmGet$Subject();
    }

    public void setSubject(String subject) {
        realmSet$Subject(subject);
    }

    /**
     * After fixMiscellaneousFields this is the server address plus the receiver image path. Before
     * that it may be null.
     */
    public String getSenderAvatarUrl() {
        return realmGet$senderAvatarUrl();
    }

    /**
     * A value that does not start with the server address is replaced on the next
     * fixMiscellaneousFields call.
     */
    public void setSenderAvatarUrl(String senderAvatarUrl) {
        realmSet$senderAvatarUrl(senderAvatarUrl);
    }

    public String getReferContactNameSender() {
        return realmGet$ReferContactNameSender();
    }

    public void setReferContactNameSender(String referContactNameSender) {
        realmSet$ReferContactNameSender(referContactNameSender);
    }

    /**
     * Relative before fixMiscellaneousFields and prefixed with the server address after it.
     */
    public String getReceiverImageUrl() {
        return realmGet$ReceiverImageUrl();
    }

    /**
     * Setting a path without the server prefix here is undone by the next fixMiscellaneousFields
     * call, which adds the prefix.
     */
    public void setReceiverImageUrl(String receiverImageUrl) {
        realmSet$ReceiverImageUrl(receiverImageUrl);
    }

    public String getReferContactNameReceiver() {
        return realmGet$ReferContactNameReceiver();
    }

    public void setReferContactNameReceiver(String referContactNameReceiver) {
        realmSet$ReferContactNameReceiver(referContactNameReceiver);
    }

    /**
     * Same value as getHasAttachment. Both read the boolean HasAttachment field.
     */
    public boolean isHasAttachment() {
        return realmGet$HasAttachment();
    }

    /**
     * Backed by the boolean IsUrgent field, which defaults to false on a new object.
     */
    public boolean isUrgent() {
        return realmGet$IsUrgent();
    }

    public void setUrgent(boolean urgent) {
        realmSet$IsUrgent(urgent);
    }

    /**
     * Null or empty means syncStatus becomes 0 when fixMiscellaneousFields next runs.
     */
    public String getFirstView() {
        return realmGet$FirstView();
    }

    /**
     * Changing this does not update syncStatus by itself. fixMiscellaneousFields has to run again
     * for the status to follow.
     */
    public void setFirstView(String firstView) {
        realmSet$FirstView(firstView);
    }

    public String getLetterFolderId() {
        return realmGet$LetterFolderId();
    }

    public void setLetterFolderId(String letterFolderId) {
        realmSet$LetterFolderId(letterFolderId);
    }

    public String getLetterFolderName() {
        return realmGet$LetterFolderName();
    }

    public void setLetterFolderName(String letterFolderName) {
        realmSet$LetterFolderName(letterFolderName);
    }

    /**
     * Despite the boolean-style name, this returns the int status (0 or 1 from
     * fixMiscellaneousFields), the same as getSyncStatus.
     */
    public int isSyncStatus() {
        return realmGet$syncStatus();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this instance. Realm never stores the flag.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the primary key, with the "_SEARCH" suffix for rows built from search JSON.
     */
    public String getLetterReferId() {
        return realmGet$LetterReferId();
    }

    /**
     * Changing the primary key of an object Realm already manages is refused by Realm, so set this
     * only before the object is stored.
     */
    public void setLetterReferId(String letterReferId) {
        realmSet$LetterReferId(letterReferId);
    }

    /**
     * The archive getters and setters below pass straight through to their realm accessors with no
     * conversion.
     */
    public String getArchiveDate() {
        return realmGet$ArchiveDate();
    }

    public void setArchiveDate(String archiveDate) {
        realmSet$ArchiveDate(archiveDate);
    }

    public String getArchiveDateStandard() {
        return realmGet$ArchiveDateStandard();
    }

    public void setArchiveDateStandard(String archiveDateStandard) {
        realmSet$ArchiveDateStandard(archiveDateStandard);
    }

    public String getArchiveDateTimeStandard() {
        return realmGet$ArchiveDateTimeStandard();
    }

    public void setArchiveDateTimeStandard(String archiveDateTimeStandard) {
        realmSet$ArchiveDateTimeStandard(archiveDateTimeStandard);
    }

    public String getArchiveDescription() {
        return realmGet$ArchiveDescription();
    }

    public void setArchiveDescription(String archiveDescription) {
        realmSet$ArchiveDescription(archiveDescription);
    }

    public String getArchiveId() {
        return realmGet$ArchiveId();
    }

    public void setArchiveId(String archiveId) {
        realmSet$ArchiveId(archiveId);
    }

    public String getArchiveName() {
        return realmGet$ArchiveName();
    }

    public void setArchiveName(String archiveName) {
        realmSet$ArchiveName(archiveName);
    }

    /**
     * The confidential type id and name are read and written separately. Neither is checked
     * against IsConfidential.
     */
    public String getConfidentialTypeId() {
        return realmGet$ConfidentialTypeId();
    }

    public void setConfidentialTypeId(String confidentialTypeId) {
        realmSet$ConfidentialTypeId(confidentialTypeId);
    }

    public String getConfidentialTypeName() {
        return realmGet$ConfidentialTypeName();
    }

    public void setConfidentialTypeName(String confidentialTypeName) {
        realmSet$ConfidentialTypeName(confidentialTypeName);
    }

    public String getContactNameSender() {
        return realmGet$ContactNameSender();
    }

    public void setContactNameSender(String contactNameSender) {
        realmSet$ContactNameSender(contactNameSender);
    }

    public String getCopyTypeKind() {
        return realmGet$CopyTypeKind();
    }

    public void setCopyTypeKind(String copyTypeKind) {
        realmSet$CopyTypeKind(copyTypeKind);
    }

    public String getCopyTypeKindName() {
        return realmGet$CopyTypeKindName();
    }

    public void setCopyTypeKindName(String copyTypeKindName) {
        realmSet$CopyTypeKindName(copyTypeKindName);
    }

    public String getCreateDate() {
        return realmGet$CreateDate();
    }

    public void setCreateDate(String createDate) {
        realmSet$CreateDate(createDate);
    }

    public String getCreateDateStandard() {
        return realmGet$CreateDateStandard();
    }

    public void setCreateDateStandard(String createDateStandard) {
        realmSet$CreateDateStandard(createDateStandard);
    }

    public String getCreateDateTimeStandard() {
        return realmGet$CreateDateTimeStandard();
    }

    public void setCreateDateTimeStandard(String createDateTimeStandard) {
        realmSet$CreateDateTimeStandard(createDateTimeStandard);
    }

    public String getDeadlineDateTime() {
        return realmGet$DeadlineDateTime();
    }

    public void setDeadlineDateTime(String deadlineDateTime) {
        realmSet$DeadlineDateTime(deadlineDateTime);
    }

    public String getDeadlineDateTimeStandard() {
        return realmGet$DeadlineDateTimeStandard();
    }

    public void setDeadlineDateTimeStandard(String deadlineDateTimeStandard) {
        realmSet$DeadlineDateTimeStandard(deadlineDateTimeStandard);
    }

    public String getDraftTypeKind() {
        return realmGet$DraftTypeKind();
    }

    public void setDraftTypeKind(String draftTypeKind) {
        realmSet$DraftTypeKind(draftTypeKind);
    }

    /**
     * Each EmployeePosition role below exposes its id and name through separate accessor pairs.
     */
    public String getEmployeePositionCancelId() {
        return realmGet$EmployeePositionCancelId();
    }

    public void setEmployeePositionCancelId(String employeePositionCancelId) {
        realmSet$EmployeePositionCancelId(employeePositionCancelId);
    }

    public String getEmployeePositionCancelName() {
        return realmGet$EmployeePositionCancelName();
    }

    public void setEmployeePositionCancelName(String employeePositionCancelName) {
        realmSet$EmployeePositionCancelName(employeePositionCancelName);
    }

    public String getEmployeePositionCreatorId() {
        return realmGet$EmployeePositionCreatorId();
    }

    public void setEmployeePositionCreatorId(String employeePositionCreatorId) {
        realmSet$EmployeePositionCreatorId(employeePositionCreatorId);
    }

    public String getEmployeePositionCreatorName() {
        return realmGet$EmployeePositionCreatorName();
    }

    public void setEmployeePositionCreatorName(String employeePositionCreatorName) {
        realmSet$EmployeePositionCreatorName(employeePositionCreatorName);
    }

    public String getEmployeePositionFolderId() {
        return realmGet$EmployeePositionFolderId();
    }

    public void setEmployeePositionFolderId(String employeePositionFolderId) {
        realmSet$EmployeePositionFolderId(employeePositionFolderId);
    }

    public String getEmployeePositionNumberingId() {
        return realmGet$EmployeePositionNumberingId();
    }

    public void setEmployeePositionNumberingId(String employeePositionNumberingId) {
        realmSet$EmployeePositionNumberingId(employeePositionNumberingId);
    }

    public String getEmployeePositionNumberingName() {
        return realmGet$EmployeePositionNumberingName();
    }

    public void setEmployeePositionNumberingName(String employeePositionNumberingName) {
        realmSet$EmployeePositionNumberingName(employeePositionNumberingName);
    }

    public String getEmployeePositionSignatureId() {
        return realmGet$EmployeePositionSignatureId();
    }

    public void setEmployeePositionSignatureId(String employeePositionSignatureId) {
        realmSet$EmployeePositionSignatureId(employeePositionSignatureId);
    }

    public String getEmployeePositionSignatureName() {
        return realmGet$EmployeePositionSignatureName();
    }

    public void setEmployeePositionSignatureName(String employeePositionSignatureName) {
        realmSet$EmployeePositionSignatureName(employeePositionSignatureName);
    }

    public String getExternalLetterDate() {
        return realmGet$ExternalLetterDate();
    }

    public void setExternalLetterDate(String externalLetterDate) {
        realmSet$ExternalLetterDate(externalLetterDate);
    }

    public String getExternalLetterDateStandard() {
        return realmGet$ExternalLetterDateStandard();
    }

    public void setExternalLetterDateStandard(String externalLetterDateStandard) {
        realmSet$ExternalLetterDateStandard(externalLetterDateStandard);
    }

    public String getExternalLetterNumber() {
        return realmGet$ExternalLetterNumber();
    }

    public void setExternalLetterNumber(String externalLetterNumber) {
        realmSet$ExternalLetterNumber(externalLetterNumber);
    }

    public String getFirstReceivers() {
        return realmGet$FirstReceivers();
    }

    public void setFirstReceivers(String firstReceivers) {
        realmSet$FirstReceivers(firstReceivers);
    }

    public String getFirstViewDateStandard() {
        return realmGet$FirstViewDateStandard();
    }

    public void setFirstViewDateStandard(String firstViewDateStandard) {
        realmSet$FirstViewDateStandard(firstViewDateStandard);
    }

    public String getFirstViewDateTimeStandard() {
        return realmGet$FirstViewDateTimeStandard();
    }

    public void setFirstViewDateTimeStandard(String firstViewDateTimeStandard) {
        realmSet$FirstViewDateTimeStandard(firstViewDateTimeStandard);
    }

    /**
     * The Has* and Is* accessors from here on return raw strings. Callers decide which text means
     * true.
     */
    public String getHasCarbonCopy() {
        return realmGet$HasCarbonCopy();
    }

    public void setHasCarbonCopy(String hasCarbonCopy) {
        realmSet$HasCarbonCopy(hasCarbonCopy);
    }

    public String getHasNotify() {
        return realmGet$HasNotify();
    }

    public void setHasNotify(String hasNotify) {
        realmSet$HasNotify(hasNotify);
    }

    public String getHasRelatedLetter() {
        return realmGet$HasRelatedLetter();
    }

    public void setHasRelatedLetter(String hasRelatedLetter) {
        realmSet$HasRelatedLetter(hasRelatedLetter);
    }

    public String getIconIndex() {
        return realmGet$IconIndex();
    }

    public void setIconIndex(String iconIndex) {
        realmSet$IconIndex(iconIndex);
    }

    public String getInOutTypeKind() {
        return realmGet$InOutTypeKind();
    }

    public void setInOutTypeKind(String inOutTypeKind) {
        realmSet$InOutTypeKind(inOutTypeKind);
    }

    public String getInOutTypeKindName() {
        return realmGet$InOutTypeKindName();
    }

    public void setInOutTypeKindName(String inOutTypeKindName) {
        realmSet$InOutTypeKindName(inOutTypeKindName);
    }

    /**
     * Text flag. Not tied to the confidential type fields.
     */
    public String getIsConfidential() {
        return realmGet$IsConfidential();
    }

    public void setIsConfidential(String isConfidential) {
        realmSet$IsConfidential(isConfidential);
    }

    public String getIsDraft() {
        return realmGet$IsDraft();
    }

    public void setIsDraft(String isDraft) {
        realmSet$IsDraft(isDraft);
    }

    public String getIsExpired() {
        return realmGet$IsExpired();
    }

    public void setIsExpired(String isExpired) {
        realmSet$IsExpired(isExpired);
    }

    public String getIsFlagged() {
        return realmGet$IsFlagged();
    }

    public void setIsFlagged(String isFlagged) {
        realmSet$IsFlagged(isFlagged);
    }

    public String getIsLockout() {
        return realmGet$IsLockout();
    }

    public void setIsLockout(String isLockout) {
        realmSet$IsLockout(isLockout);
    }

    public String getIsNewLetter() {
        return realmGet$IsNewLetter();
    }

    public void setIsNewLetter(String isNewLetter) {
        realmSet$IsNewLetter(isNewLetter);
    }

    public String getIsPersonal() {
        return realmGet$IsPersonal();
    }

    public void setIsPersonal(String isPersonal) {
        realmSet$IsPersonal(isPersonal);
    }

    public String getLanguage() {
        return realmGet$Language();
    }

    public void setLanguage(String language) {
        realmSet$Language(language);
    }

    /**
     * LastView does not affect syncStatus. Only FirstView does.
     */
    public String getLastView() {
        return realmGet$LastView();
    }

    public void setLastView(String lastView) {
        realmSet$LastView(lastView);
    }

    public String getLastViewDateStandard() {
        return realmGet$LastViewDateStandard();
    }

    public void setLastViewDateStandard(String lastViewDateStandard) {
        realmSet$LastViewDateStandard(lastViewDateStandard);
    }

    public String getLastViewDateTimeStandard() {
        return realmGet$LastViewDateTimeStandard();
    }

    public void setLastViewDateTimeStandard(String lastViewDateTimeStandard) {
        realmSet$LastViewDateTimeStandard(lastViewDateTimeStandard);
    }

    public String getLetterActionState() {
        return realmGet$LetterActionState();
    }

    public void setLetterActionState(String letterActionState) {
        realmSet$LetterActionState(letterActionState);
    }

    /**
     * Returns the stored count as text. It may differ from the size of the transient bodies list.
     */
    public String getLetterBodyCount() {
        return realmGet$LetterBodyCount();
    }

    public void setLetterBodyCount(String letterBodyCount) {
        realmSet$LetterBodyCount(letterBodyCount);
    }

    public String getLetterCodeParent() {
        return realmGet$LetterCodeParent();
    }

    public void setLetterCodeParent(String letterCodeParent) {
        realmSet$LetterCodeParent(letterCodeParent);
    }

    public String getLetterDate() {
        return realmGet$LetterDate();
    }

    public void setLetterDate(String letterDate) {
        realmSet$LetterDate(letterDate);
    }

    public String getLetterDeliveryTypeId() {
        return realmGet$LetterDeliveryTypeId();
    }

    public void setLetterDeliveryTypeId(String letterDeliveryTypeId) {
        realmSet$LetterDeliveryTypeId(letterDeliveryTypeId);
    }

    public String getLetterNumberDate() {
        return realmGet$LetterNumberDate();
    }

    public void setLetterNumberDate(String letterNumberDate) {
        realmSet$LetterNumberDate(letterNumberDate);
    }

    /**
     * The Standard letter number is stored separately from LetterNumber.
     */
    public String getLetterNumberStandard() {
        return realmGet$LetterNumberStandard();
    }

    public void setLetterNumberStandard(String letterNumberStandard) {
        realmSet$LetterNumberStandard(letterNumberStandard);
    }

    /**
     * A string id only. Resolving the parent letter needs a lookup by primary key.
     */
    public String getLetterReferIdParent() {
        return realmGet$LetterReferIdParent();
    }

    public void setLetterReferIdParent(String letterReferIdParent) {
        realmSet$LetterReferIdParent(letterReferIdParent);
    }

    public String getLetterTypeId() {
        return realmGet$LetterTypeId();
    }

    public void setLetterTypeId(String letterTypeId) {
        realmSet$LetterTypeId(letterTypeId);
    }

    public String getLetterTypeName() {
        return realmGet$LetterTypeName();
    }

    public void setLetterTypeName(String letterTypeName) {
        realmSet$LetterTypeName(letterTypeName);
    }

    public String getPersonalArchiveDate() {
        return realmGet$PersonalArchiveDate();
    }

    public void setPersonalArchiveDate(String personalArchiveDate) {
        realmSet$PersonalArchiveDate(personalArchiveDate);
    }

    public String getPersonalArchiveDateStandard() {
        return realmGet$PersonalArchiveDateStandard();
    }

    public void setPersonalArchiveDateStandard(String personalArchiveDateStandard) {
        realmSet$PersonalArchiveDateStandard(personalArchiveDateStandard);
    }

    public String getPersonalArchiveDateTimeStandard() {
        return realmGet$PersonalArchiveDateTimeStandard();
    }

    public void setPersonalArchiveDateTimeStandard(String personalArchiveDateTimeStandard) {
        realmSet$PersonalArchiveDateTimeStandard(personalArchiveDateTimeStandard);
    }

    public String getPersonalArchiveDescription() {
        return realmGet$PersonalArchiveDescription();
    }

    public void setPersonalArchiveDescription(String personalArchiveDescription) {
        realmSet$PersonalArchiveDescription(personalArchiveDescription);
    }

    public String getPersonalArchiveId() {
        return realmGet$PersonalArchiveId();
    }

    public void setPersonalArchiveId(String personalArchiveId) {
        realmSet$PersonalArchiveId(personalArchiveId);
    }

    public String getPersonalArchiveName() {
        return realmGet$PersonalArchiveName();
    }

    public void setPersonalArchiveName(String personalArchiveName) {
        realmSet$PersonalArchiveName(personalArchiveName);
    }

    public String getPersonalNote() {
        return realmGet$PersonalNote();
    }

    public void setPersonalNote(String personalNote) {
        realmSet$PersonalNote(personalNote);
    }

    public String getPursueRelatedLetter() {
        return realmGet$PursueRelatedLetter();
    }

    public void setPursueRelatedLetter(String pursueRelatedLetter) {
        realmSet$PursueRelatedLetter(pursueRelatedLetter);
    }

    public String getReceivedDate() {
        return realmGet$ReceivedDate();
    }

    public void setReceivedDate(String receivedDate) {
        realmSet$ReceivedDate(receivedDate);
    }

    public String getReceivedDateTimeStandard() {
        return realmGet$ReceivedDateTimeStandard();
    }

    public void setReceivedDateTimeStandard(String receivedDateTimeStandard) {
        realmSet$ReceivedDateTimeStandard(receivedDateTimeStandard);
    }

    public String getReferEmployeePositionIdReceiver() {
        return realmGet$ReferEmployeePositionIdReceiver();
    }

    public void setReferEmployeePositionIdReceiver(String referEmployeePositionIdReceiver) {
        realmSet$ReferEmployeePositionIdReceiver(referEmployeePositionIdReceiver);
    }

    public String getReferEmployeePositionIdSender() {
        return realmGet$ReferEmployeePositionIdSender();
    }

    public void setReferEmployeePositionIdSender(String referEmployeePositionIdSender) {
        realmSet$ReferEmployeePositionIdSender(referEmployeePositionIdSender);
    }

    public String getReferText() {
        return realmGet$ReferText();
    }

    public void setReferText(String referText) {
        realmSet$ReferText(referText);
    }

    public String getRelatedLetters() {
        return realmGet$RelatedLetters();
    }

    public void setRelatedLetters(String relatedLetters) {
        realmSet$RelatedLetters(relatedLetters);
    }

    public String getReplyToCreator() {
        return realmGet$ReplyToCreator();
    }

    public void setReplyToCreator(String replyToCreator) {
        realmSet$ReplyToCreator(replyToCreator);
    }

    public String getResponse() {
        return realmGet$Response();
    }

    public void setResponse(String response) {
        realmSet$Response(response);
    }

    /**
     * The text that fixMiscellaneousFields turns into LetterSortOrder.
     */
    public String getRowNumber() {
        return realmGet$RowNumber();
    }

    /**
     * Set this before fixMiscellaneousFields runs, or the sort order falls back to LetterId.
     */
    public void setRowNumber(String rowNumber) {
        realmSet$RowNumber(rowNumber);
    }

    public String getSecretariatFormatId() {
        return realmGet$SecretariatFormatId();
    }

    public void setSecretariatFormatId(String secretariatFormatId) {
        realmSet$SecretariatFormatId(secretariatFormatId);
    }

    public String getSecretariatFormatName() {
        return realmGet$SecretariatFormatName();
    }

    public void setSecretariatFormatName(String secretariatFormatName) {
        realmSet$SecretariatFormatName(secretariatFormatName);
    }

    public String getSecretariatId() {
        return realmGet$SecretariatId();
    }

    public void setSecretariatId(String secretariatId) {
        realmSet$SecretariatId(secretariatId);
    }

    public String getSecretariatName() {
        return realmGet$SecretariatName();
    }

    public void setSecretariatName(String secretariatName) {
        realmSet$SecretariatName(secretariatName);
    }

    public String getUrl() {
        return realmGet$Url();
    }

    public void setUrl(String url) {
        realmSet$Url(url);
    }

    /**
     * Holds the folderId last passed to fixMiscellaneousFields, unless it was set here.
     */
    public String getFolderCode() {
        return realmGet$FolderCode();
    }

    public void setFolderCode(String folderCode) {
        realmSet$FolderCode(folderCode);
    }

    /**
     * The signer name has no matching id field, unlike the other EmployeePosition roles.
     */
    public String getEmployeePositionSignerName() {
        return realmGet$EmployeePositionSignerName();
    }

    public void setEmployeePositionSignerName(String employeePositionSignerName) {
        realmSet$EmployeePositionSignerName(employeePositionSignerName);
    }

    /**
     * IsLock is stored separately from IsLockout.
     */
    public String getIsLock() {
        return realmGet$IsLock();
    }

    public void setIsLock(String isLock) {
        realmSet$IsLock(isLock);
    }

    /**
     * A text page count, separate from LetterBodyCount.
     */
    public String getLetterBodyVirtualPageCount() {
        return realmGet$LetterBodyVirtualPageCount();
    }

    public void setLetterBodyVirtualPageCount(String letterBodyVirtualPageCount) {
        realmSet$LetterBodyVirtualPageCount(letterBodyVirtualPageCount);
    }

    /**
     * LetterDraftTypeKind and DraftTypeKind are two separate stored strings.
     */
    public String getLetterDraftTypeKind() {
        return realmGet$LetterDraftTypeKind();
    }

    public void setLetterDraftTypeKind(String letterDraftTypeKind) {
        realmSet$LetterDraftTypeKind(letterDraftTypeKind);
    }

    public String getLetterSenderCode() {
        return realmGet$LetterSenderCode();
    }

    public void setLetterSenderCode(String letterSenderCode) {
        realmSet$LetterSenderCode(letterSenderCode);
    }

    /**
     * Same field as getCode.
     */
    public String getLetterCode() {
        return realmGet$LetterCode();
    }

    /**
     * Same field as setCode. Whichever of the two is called last sets the value.
     */
    public void setLetterCode(String letterCode) {
        realmSet$LetterCode(letterCode);
    }


    /**
     * Same field as isHasAttachment.
     */
    public boolean getHasAttachment() {
        return realmGet$HasAttachment();
    }

    public void setHasAttachment(boolean hasAttachment) {
        realmSet$HasAttachment(hasAttachment);
    }

    /**
     * Returns 0 or 1 after fixMiscellaneousFields, and 0 on a new object before that.
     */
    public int getSyncStatus() {
        return realmGet$syncStatus();
    }

    /**
     * Any int is accepted here, although fixMiscellaneousFields writes only 0 or 1.
     */
    public void setSyncStatus(int syncStatus) {
        realmSet$syncStatus(syncStatus);
    }

    /**
     * The integer sort key from RowNumber or LetterId. It is 0 on a new object until
     * fixMiscellaneousFields runs.
     */
    public int getLetterSortOrder() {
        return realmGet$LetterSortOrder();
    }

    /**
     * Any int is accepted. fixMiscellaneousFields overwrites it on every call.
     */
    public void setLetterSortOrder(int letterSortOrder) {
        realmSet$LetterSortOrder(letterSortOrder);
    }

    /**
     * Tells whether at least one body carries non-empty content. A null or empty list gives false
     * without iterating. With body contents [null, "", "x"] the loop ends with true, because a
     * single non-empty entry is enough.
     */
    public boolean bodiesHasContent() {
        boolean result = false;
        if (bodies == null || bodies.size() == 0)
            return result;

        // The |= keeps a true once set. It does not stop early, so every body's getContent is
        // still called after a match.
        for (int i = 0; i < bodies.size(); i++) {
            result |= !Utilities.isNullOrEmpty(bodies.get(i).getContent());
        }

        return result;
    }

    /**
     * Used both by callers and by Realm's generated proxy subclass. When the instance is that
     * proxy, it first hooks the object into Realm's context.
     */
    public LetterData() {
        // On a plain new LetterData this check is false. It is true only for Realm's proxy
        // subclass, which implements RealmObjectProxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Sets the same value as the field initializer, so every new instance starts unselected.
        selected = false;
    }

    /**
     * From here down, each persisted field has a realmGet$/realmSet$ pair that reads or writes the
     * field directly on an unmanaged object. Realm's proxy overrides them to reach the database
     * once the object is managed.
     */
    public String realmGet$ArchiveDate() {
        return ArchiveDate;
    }

    public void realmSet$ArchiveDate(String ArchiveDate) {
        this.ArchiveDate = ArchiveDate;
    }

    public String realmGet$ArchiveDateStandard() {
        return ArchiveDateStandard;
    }

    public void realmSet$ArchiveDateStandard(String ArchiveDateStandard) {
        this.ArchiveDateStandard = ArchiveDateStandard;
    }

    public String realmGet$ArchiveDateTimeStandard() {
        return ArchiveDateTimeStandard;
    }

    public void realmSet$ArchiveDateTimeStandard(String ArchiveDateTimeStandard) {
        this.ArchiveDateTimeStandard = ArchiveDateTimeStandard;
    }

    public String realmGet$ArchiveDescription() {
        return ArchiveDescription;
    }

    public void realmSet$ArchiveDescription(String ArchiveDescription) {
        this.ArchiveDescription = ArchiveDescription;
    }

    public String realmGet$ArchiveId() {
        return ArchiveId;
    }

    public void realmSet$ArchiveId(String ArchiveId) {
        this.ArchiveId = ArchiveId;
    }

    public String realmGet$ArchiveName() {
        return ArchiveName;
    }

    public void realmSet$ArchiveName(String ArchiveName) {
        this.ArchiveName = ArchiveName;
    }

    public String realmGet$ConfidentialTypeId() {
        return ConfidentialTypeId;
    }

    public void realmSet$ConfidentialTypeId(String ConfidentialTypeId) {
        this.ConfidentialTypeId = ConfidentialTypeId;
    }

    public String realmGet$ConfidentialTypeName() {
        return ConfidentialTypeName;
    }

    public void realmSet$ConfidentialTypeName(String ConfidentialTypeName) {
        this.ConfidentialTypeName = ConfidentialTypeName;
    }

    public String realmGet$ContactNameSender() {
        return ContactNameSender;
    }

    public void realmSet$ContactNameSender(String ContactNameSender) {
        this.ContactNameSender = ContactNameSender;
    }

    public String realmGet$CopyTypeKind() {
        return CopyTypeKind;
    }

    public void realmSet$CopyTypeKind(String CopyTypeKind) {
        this.CopyTypeKind = CopyTypeKind;
    }

    public String realmGet$CopyTypeKindName() {
        return CopyTypeKindName;
    }

    public void realmSet$CopyTypeKindName(String CopyTypeKindName) {
        this.CopyTypeKindName = CopyTypeKindName;
    }

    public String realmGet$CreateDate() {
        return CreateDate;
    }

    public void realmSet$CreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String realmGet$CreateDateStandard() {
        return CreateDateStandard;
    }

    public void realmSet$CreateDateStandard(String CreateDateStandard) {
        this.CreateDateStandard = CreateDateStandard;
    }

    public String realmGet$CreateDateTimeStandard() {
        return CreateDateTimeStandard;
    }

    public void realmSet$CreateDateTimeStandard(String CreateDateTimeStandard) {
        this.CreateDateTimeStandard = CreateDateTimeStandard;
    }

    public String realmGet$DeadlineDateTime() {
        return DeadlineDateTime;
    }

    public void realmSet$DeadlineDateTime(String DeadlineDateTime) {
        this.DeadlineDateTime = DeadlineDateTime;
    }

    public String realmGet$DeadlineDateTimeStandard() {
        return DeadlineDateTimeStandard;
    }

    public void realmSet$DeadlineDateTimeStandard(String DeadlineDateTimeStandard) {
        this.DeadlineDateTimeStandard = DeadlineDateTimeStandard;
    }

    public String realmGet$DraftTypeKind() {
        return DraftTypeKind;
    }

    public void realmSet$DraftTypeKind(String DraftTypeKind) {
        this.DraftTypeKind = DraftTypeKind;
    }

    public String realmGet$EmployeePositionCancelId() {
        return EmployeePositionCancelId;
    }

    public void realmSet$EmployeePositionCancelId(String EmployeePositionCancelId) {
        this.EmployeePositionCancelId = EmployeePositionCancelId;
    }

    public String realmGet$EmployeePositionCancelName() {
        return EmployeePositionCancelName;
    }

    public void realmSet$EmployeePositionCancelName(String EmployeePositionCancelName) {
        this.EmployeePositionCancelName = EmployeePositionCancelName;
    }

    public String realmGet$EmployeePositionCreatorId() {
        return EmployeePositionCreatorId;
    }

    public void realmSet$EmployeePositionCreatorId(String EmployeePositionCreatorId) {
        this.EmployeePositionCreatorId = EmployeePositionCreatorId;
    }

    public String realmGet$EmployeePositionCreatorName() {
        return EmployeePositionCreatorName;
    }

    public void realmSet$EmployeePositionCreatorName(String EmployeePositionCreatorName) {
        this.EmployeePositionCreatorName = EmployeePositionCreatorName;
    }

    public String realmGet$EmployeePositionFolderId() {
        return EmployeePositionFolderId;
    }

    public void realmSet$EmployeePositionFolderId(String EmployeePositionFolderId) {
        this.EmployeePositionFolderId = EmployeePositionFolderId;
    }

    public String realmGet$EmployeePositionNumberingId() {
        return EmployeePositionNumberingId;
    }

    public void realmSet$EmployeePositionNumberingId(String EmployeePositionNumberingId) {
        this.EmployeePositionNumberingId = EmployeePositionNumberingId;
    }

    public String realmGet$EmployeePositionNumberingName() {
        return EmployeePositionNumberingName;
    }

    public void realmSet$EmployeePositionNumberingName(String EmployeePositionNumberingName) {
        this.EmployeePositionNumberingName = EmployeePositionNumberingName;
    }

    public String realmGet$EmployeePositionSignatureId() {
        return EmployeePositionSignatureId;
    }

    public void realmSet$EmployeePositionSignatureId(String EmployeePositionSignatureId) {
        this.EmployeePositionSignatureId = EmployeePositionSignatureId;
    }

    public String realmGet$EmployeePositionSignatureName() {
        return EmployeePositionSignatureName;
    }

    public void realmSet$EmployeePositionSignatureName(String EmployeePositionSignatureName) {
        this.EmployeePositionSignatureName = EmployeePositionSignatureName;
    }

    public String realmGet$EmployeePositionSignerName() {
        return EmployeePositionSignerName;
    }

    public void realmSet$EmployeePositionSignerName(String EmployeePositionSignerName) {
        this.EmployeePositionSignerName = EmployeePositionSignerName;
    }

    public String realmGet$ExternalLetterDate() {
        return ExternalLetterDate;
    }

    public void realmSet$ExternalLetterDate(String ExternalLetterDate) {
        this.ExternalLetterDate = ExternalLetterDate;
    }

    public String realmGet$ExternalLetterDateStandard() {
        return ExternalLetterDateStandard;
    }

    public void realmSet$ExternalLetterDateStandard(String ExternalLetterDateStandard) {
        this.ExternalLetterDateStandard = ExternalLetterDateStandard;
    }

    public String realmGet$ExternalLetterNumber() {
        return ExternalLetterNumber;
    }

    public void realmSet$ExternalLetterNumber(String ExternalLetterNumber) {
        this.ExternalLetterNumber = ExternalLetterNumber;
    }

    public String realmGet$FirstReceivers() {
        return FirstReceivers;
    }

    public void realmSet$FirstReceivers(String FirstReceivers) {
        this.FirstReceivers = FirstReceivers;
    }

    /**
     * The raw FirstView value. fixMiscellaneousFields reads it through this accessor, not the
     * public getter.
     */
    public String realmGet$FirstView() {
        return FirstView;
    }

    public void realmSet$FirstView(String FirstView) {
        this.FirstView = FirstView;
    }

    public String realmGet$FirstViewDateStandard() {
        return FirstViewDateStandard;
    }

    public void realmSet$FirstViewDateStandard(String FirstViewDateStandard) {
        this.FirstViewDateStandard = FirstViewDateStandard;
    }

    public String realmGet$FirstViewDateTimeStandard() {
        return FirstViewDateTimeStandard;
    }

    public void realmSet$FirstViewDateTimeStandard(String FirstViewDateTimeStandard) {
        this.FirstViewDateTimeStandard = FirstViewDateTimeStandard;
    }

    /**
     * Direct field access for FolderCode. On a managed object the proxy's override reads the
     * database instead.
     */
    public String realmGet$FolderCode() {
        return FolderCode;
    }

    public void realmSet$FolderCode(String FolderCode) {
        this.FolderCode = FolderCode;
    }

    /**
     * Direct access to the boolean HasAttachment, used by both public getters.
     */
    public boolean realmGet$HasAttachment() {
        return HasAttachment;
    }

    public void realmSet$HasAttachment(boolean HasAttachment) {
        this.HasAttachment = HasAttachment;
    }

    public String realmGet$HasCarbonCopy() {
        return HasCarbonCopy;
    }

    public void realmSet$HasCarbonCopy(String HasCarbonCopy) {
        this.HasCarbonCopy = HasCarbonCopy;
    }

    public String realmGet$HasNotify() {
        return HasNotify;
    }

    public void realmSet$HasNotify(String HasNotify) {
        this.HasNotify = HasNotify;
    }

    public String realmGet$HasRelatedLetter() {
        return HasRelatedLetter;
    }

    public void realmSet$HasRelatedLetter(String HasRelatedLetter) {
        this.HasRelatedLetter = HasRelatedLetter;
    }

    public String realmGet$IconIndex() {
        return IconIndex;
    }

    public void realmSet$IconIndex(String IconIndex) {
        this.IconIndex = IconIndex;
    }

    public String realmGet$InOutTypeKind() {
        return InOutTypeKind;
    }

    public void realmSet$InOutTypeKind(String InOutTypeKind) {
        this.InOutTypeKind = InOutTypeKind;
    }

    public String realmGet$InOutTypeKindName() {
        return InOutTypeKindName;
    }

    public void realmSet$InOutTypeKindName(String InOutTypeKindName) {
        this.InOutTypeKindName = InOutTypeKindName;
    }

    public String realmGet$IsConfidential() {
        return IsConfidential;
    }

    public void realmSet$IsConfidential(String IsConfidential) {
        this.IsConfidential = IsConfidential;
    }

    public String realmGet$IsDraft() {
        return IsDraft;
    }

    public void realmSet$IsDraft(String IsDraft) {
        this.IsDraft = IsDraft;
    }

    public String realmGet$IsExpired() {
        return IsExpired;
    }

    public void realmSet$IsExpired(String IsExpired) {
        this.IsExpired = IsExpired;
    }

    public String realmGet$IsFlagged() {
        return IsFlagged;
    }

    public void realmSet$IsFlagged(String IsFlagged) {
        this.IsFlagged = IsFlagged;
    }

    public String realmGet$IsLock() {
        return IsLock;
    }

    public void realmSet$IsLock(String IsLock) {
        this.IsLock = IsLock;
    }

    public String realmGet$IsLockout() {
        return IsLockout;
    }

    public void realmSet$IsLockout(String IsLockout) {
        this.IsLockout = IsLockout;
    }

    public String realmGet$IsNewLetter() {
        return IsNewLetter;
    }

    public void realmSet$IsNewLetter(String IsNewLetter) {
        this.IsNewLetter = IsNewLetter;
    }

    public String realmGet$IsPersonal() {
        return IsPersonal;
    }

    public void realmSet$IsPersonal(String IsPersonal) {
        this.IsPersonal = IsPersonal;
    }

    /**
     * Direct access for the urgency flag, used by isUrgent and setUrgent.
     */
    public boolean realmGet$IsUrgent() {
        return IsUrgent;
    }

    public void realmSet$IsUrgent(boolean IsUrgent) {
        this.IsUrgent = IsUrgent;
    }

    public String realmGet$Language() {
        return Language;
    }

    public void realmSet$Language(String Language) {
        this.Language = Language;
    }

    public String realmGet$LastView() {
        return LastView;
    }

    public void realmSet$LastView(String LastView) {
        this.LastView = LastView;
    }

    public String realmGet$LastViewDateStandard() {
        return LastViewDateStandard;
    }

    public void realmSet$LastViewDateStandard(String LastViewDateStandard) {
        this.LastViewDateStandard = LastViewDateStandard;
    }

    public String realmGet$LastViewDateTimeStandard() {
        return LastViewDateTimeStandard;
    }

    public void realmSet$LastViewDateTimeStandard(String LastViewDateTimeStandard) {
        this.LastViewDateTimeStandard = LastViewDateTimeStandard;
    }

    public String realmGet$LetterActionState() {
        return LetterActionState;
    }

    public void realmSet$LetterActionState(String LetterActionState) {
        this.LetterActionState = LetterActionState;
    }

    public String realmGet$LetterBodyCount() {
        return LetterBodyCount;
    }

    public void realmSet$LetterBodyCount(String LetterBodyCount) {
        this.LetterBodyCount = LetterBodyCount;
    }

    public String realmGet$LetterBodyVirtualPageCount() {
        return LetterBodyVirtualPageCount;
    }

    public void realmSet$LetterBodyVirtualPageCount(String LetterBodyVirtualPageCount) {
        this.LetterBodyVirtualPageCount = LetterBodyVirtualPageCount;
    }

    /**
     * The single storage point behind getCode, setCode, getLetterCode and setLetterCode.
     */
    public String realmGet$LetterCode() {
        return LetterCode;
    }

    public void realmSet$LetterCode(String LetterCode) {
        this.LetterCode = LetterCode;
    }

    public String realmGet$LetterCodeParent() {
        return LetterCodeParent;
    }

    public void realmSet$LetterCodeParent(String LetterCodeParent) {
        this.LetterCodeParent = LetterCodeParent;
    }

    public String realmGet$LetterDate() {
        return LetterDate;
    }

    public void realmSet$LetterDate(String LetterDate) {
        this.LetterDate = LetterDate;
    }

    public String realmGet$LetterDateStandard() {
        return LetterDateStandard;
    }

    public void realmSet$LetterDateStandard(String LetterDateStandard) {
        this.LetterDateStandard = LetterDateStandard;
    }

    public String realmGet$LetterDeliveryTypeId() {
        return LetterDeliveryTypeId;
    }

    public void realmSet$LetterDeliveryTypeId(String LetterDeliveryTypeId) {
        this.LetterDeliveryTypeId = LetterDeliveryTypeId;
    }

    public String realmGet$LetterDraftTypeKind() {
        return LetterDraftTypeKind;
    }

    public void realmSet$LetterDraftTypeKind(String LetterDraftTypeKind) {
        this.LetterDraftTypeKind = LetterDraftTypeKind;
    }

    public String realmGet$LetterFolderId() {
        return LetterFolderId;
    }

    public void realmSet$LetterFolderId(String LetterFolderId) {
        this.LetterFolderId = LetterFolderId;
    }

    public String realmGet$LetterFolderName() {
        return LetterFolderName;
    }

    public void realmSet$LetterFolderName(String LetterFolderName) {
        this.LetterFolderName = LetterFolderName;
    }

    /**
     * Read by fixMiscellaneousFields, through getLetterId, as the fallback sort key.
     */
    public String realmGet$LetterId() {
        return LetterId;
    }

    public void realmSet$LetterId(String LetterId) {
        this.LetterId = LetterId;
    }

    public String realmGet$LetterNumber() {
        return LetterNumber;
    }

    public void realmSet$LetterNumber(String LetterNumber) {
        this.LetterNumber = LetterNumber;
    }

    public String realmGet$LetterNumberDate() {
        return LetterNumberDate;
    }

    public void realmSet$LetterNumberDate(String LetterNumberDate) {
        this.LetterNumberDate = LetterNumberDate;
    }

    public String realmGet$LetterNumberStandard() {
        return LetterNumberStandard;
    }

    public void realmSet$LetterNumberStandard(String LetterNumberStandard) {
        this.LetterNumberStandard = LetterNumberStandard;
    }

    /**
     * Raw access to the primary-key field. The same key restrictions apply once the object is
     * managed.
     */
    public String realmGet$LetterReferId() {
        return LetterReferId;
    }

    public void realmSet$LetterReferId(String LetterReferId) {
        this.LetterReferId = LetterReferId;
    }

    public String realmGet$LetterReferIdParent() {
        return LetterReferIdParent;
    }

    public void realmSet$LetterReferIdParent(String LetterReferIdParent) {
        this.LetterReferIdParent = LetterReferIdParent;
    }

    public String realmGet$LetterSenderCode() {
        return LetterSenderCode;
    }

    public void realmSet$LetterSenderCode(String LetterSenderCode) {
        this.LetterSenderCode = LetterSenderCode;
    }

    /**
     * Holds the parsed int from RowNumber or LetterId.
     */
    public int realmGet$LetterSortOrder() {
        return LetterSortOrder;
    }

    public void realmSet$LetterSortOrder(int LetterSortOrder) {
        this.LetterSortOrder = LetterSortOrder;
    }

    /**
     * Holds the LetterTypes name that setLetterType writes.
     */
    public String realmGet$LetterType() {
        return LetterType;
    }

    public void realmSet$LetterType(String LetterType) {
        this.LetterType = LetterType;
    }

    public String realmGet$LetterTypeId() {
        return LetterTypeId;
    }

    public void realmSet$LetterTypeId(String LetterTypeId) {
        this.LetterTypeId = LetterTypeId;
    }

    public String realmGet$LetterTypeName() {
        return LetterTypeName;
    }

    public void realmSet$LetterTypeName(String LetterTypeName) {
        this.LetterTypeName = LetterTypeName;
    }

    public String realmGet$PersonalArchiveDate() {
        return PersonalArchiveDate;
    }

    public void realmSet$PersonalArchiveDate(String PersonalArchiveDate) {
        this.PersonalArchiveDate = PersonalArchiveDate;
    }

    public String realmGet$PersonalArchiveDateStandard() {
        return PersonalArchiveDateStandard;
    }

    public void realmSet$PersonalArchiveDateStandard(String PersonalArchiveDateStandard) {
        this.PersonalArchiveDateStandard = PersonalArchiveDateStandard;
    }

    public String realmGet$PersonalArchiveDateTimeStandard() {
        return PersonalArchiveDateTimeStandard;
    }

    public void realmSet$PersonalArchiveDateTimeStandard(String PersonalArchiveDateTimeStandard) {
        this.PersonalArchiveDateTimeStandard = PersonalArchiveDateTimeStandard;
    }

    public String realmGet$PersonalArchiveDescription() {
        return PersonalArchiveDescription;
    }

    public void realmSet$PersonalArchiveDescription(String PersonalArchiveDescription) {
        this.PersonalArchiveDescription = PersonalArchiveDescription;
    }

    public String realmGet$PersonalArchiveId() {
        return PersonalArchiveId;
    }

    public void realmSet$PersonalArchiveId(String PersonalArchiveId) {
        this.PersonalArchiveId = PersonalArchiveId;
    }

    public String realmGet$PersonalArchiveName() {
        return PersonalArchiveName;
    }

    public void realmSet$PersonalArchiveName(String PersonalArchiveName) {
        this.PersonalArchiveName = PersonalArchiveName;
    }

    public String realmGet$PersonalNote() {
        return PersonalNote;
    }

    public void realmSet$PersonalNote(String PersonalNote) {
        this.PersonalNote = PersonalNote;
    }

    public String realmGet$PursueRelatedLetter() {
        return PursueRelatedLetter;
    }

    public void realmSet$PursueRelatedLetter(String PursueRelatedLetter) {
        this.PursueRelatedLetter = PursueRelatedLetter;
    }

    public String realmGet$ReceivedDate() {
        return ReceivedDate;
    }

    public void realmSet$ReceivedDate(String ReceivedDate) {
        this.ReceivedDate = ReceivedDate;
    }

    public String realmGet$ReceivedDateTimeStandard() {
        return ReceivedDateTimeStandard;
    }

    public void realmSet$ReceivedDateTimeStandard(String ReceivedDateTimeStandard) {
        this.ReceivedDateTimeStandard = ReceivedDateTimeStandard;
    }

    /**
     * Read twice by fixMiscellaneousFields: once to fill senderAvatarUrl and once to prefix
     * itself.
     */
    public String realmGet$ReceiverImageUrl() {
        return ReceiverImageUrl;
    }

    public void realmSet$ReceiverImageUrl(String ReceiverImageUrl) {
        this.ReceiverImageUrl = ReceiverImageUrl;
    }

    public String realmGet$ReferContactNameReceiver() {
        return ReferContactNameReceiver;
    }

    public void realmSet$ReferContactNameReceiver(String ReferContactNameReceiver) {
        this.ReferContactNameReceiver = ReferContactNameReceiver;
    }

    public String realmGet$ReferContactNameSender() {
        return ReferContactNameSender;
    }

    public void realmSet$ReferContactNameSender(String ReferContactNameSender) {
        this.ReferContactNameSender = ReferContactNameSender;
    }

    public String realmGet$ReferEmployeePositionIdReceiver() {
        return ReferEmployeePositionIdReceiver;
    }

    public void realmSet$ReferEmployeePositionIdReceiver(String ReferEmployeePositionIdReceiver) {
        this.ReferEmployeePositionIdReceiver = ReferEmployeePositionIdReceiver;
    }

    public String realmGet$ReferEmployeePositionIdSender() {
        return ReferEmployeePositionIdSender;
    }

    public void realmSet$ReferEmployeePositionIdSender(String ReferEmployeePositionIdSender) {
        this.ReferEmployeePositionIdSender = ReferEmployeePositionIdSender;
    }

    public String realmGet$ReferText() {
        return ReferText;
    }

    public void realmSet$ReferText(String ReferText) {
        this.ReferText = ReferText;
    }

    public String realmGet$RelatedLetters() {
        return RelatedLetters;
    }

    public void realmSet$RelatedLetters(String RelatedLetters) {
        this.RelatedLetters = RelatedLetters;
    }

    public String realmGet$ReplyToCreator() {
        return ReplyToCreator;
    }

    public void realmSet$ReplyToCreator(String ReplyToCreator) {
        this.ReplyToCreator = ReplyToCreator;
    }

    public String realmGet$Response() {
        return Response;
    }

    public void realmSet$Response(String Response) {
        this.Response = Response;
    }

    /**
     * The raw row number text that is parsed into LetterSortOrder.
     */
    public String realmGet$RowNumber() {
        return RowNumber;
    }

    public void realmSet$RowNumber(String RowNumber) {
        this.RowNumber = RowNumber;
    }

    public String realmGet$SecretariatFormatId() {
        return SecretariatFormatId;
    }

    public void realmSet$SecretariatFormatId(String SecretariatFormatId) {
        this.SecretariatFormatId = SecretariatFormatId;
    }

    public String realmGet$SecretariatFormatName() {
        return SecretariatFormatName;
    }

    public void realmSet$SecretariatFormatName(String SecretariatFormatName) {
        this.SecretariatFormatName = SecretariatFormatName;
    }

    public String realmGet$SecretariatId() {
        return SecretariatId;
    }

    public void realmSet$SecretariatId(String SecretariatId) {
        this.SecretariatId = SecretariatId;
    }

    public String realmGet$SecretariatName() {
        return SecretariatName;
    }

    public void realmSet$SecretariatName(String SecretariatName) {
        this.SecretariatName = SecretariatName;
    }

    public String realmGet$Subject() {
        return Subject;
    }

    public void realmSet$Subject(String Subject) {
        this.Subject = Subject;
    }

    public String realmGet$Url() {
        return Url;
    }

    public void realmSet$Url(String Url) {
        this.Url = Url;
    }

    /**
     * Backs senderAvatarUrl, which fixMiscellaneousFields fills; see the field.
     */
    public String realmGet$senderAvatarUrl() {
        return senderAvatarUrl;
    }

    /**
     * Written by fixMiscellaneousFields through setSenderAvatarUrl.
     */
    public void realmSet$senderAvatarUrl(String senderAvatarUrl) {
        this.senderAvatarUrl = senderAvatarUrl;
    }

    /**
     * Backs both getSyncStatus and isSyncStatus.
     */
    public int realmGet$syncStatus() {
        return syncStatus;
    }

    /**
     * Written by fixMiscellaneousFields through setSyncStatus with 0 or 1.
     */
    public void realmSet$syncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
}
