/*
 * Holds one refer of a letter as a Realm model whose columns are the eighteen fields below.
 * Callers use the public getters and setters, and each forwards to its realmGet$/realmSet$ pair.
 * On an object made with new, the pair works on the Java field. On a managed object, Realm's proxy
 * subclass overrides the pair to work on the database row. The constructor binds a proxy to its
 * row context before any pair is called. RowNumber is the only primitive column; every other
 * column is text and may be null.
 */
package ir.jalrevo.automation.model;

import io.realm.LetterReferRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored refer (one forwarding step) of a letter. There is no primary key: rows are matched
 * on id, letterCode and letterType together. The public getters and setters go through the
 * realmGet$/realmSet$ pairs, like LetterData. IsConfidential, IsRead, IsAction and HasSMS hold
 * "true"/"false" as text.
 */
public class LetterRefer extends RealmObject implements LetterReferRealmProxyInterface {

    /**
     * Field names are the column names Realm stores, so renaming one changes the schema and needs
     * a migration for existing data. On a managed object these fields are not filled, and every
     * read goes through the overridden pairs.
     */
    private String id;
    private String letterCode;
    private String letterType;
    private String ContactNameReceiver;
    private String ContactNameSender;
    private String EmployeePositionIdReceiver;
    private String EmployeePositionIdSender;
    private String LetterReferTypeName;
    private String ReceiveDateStandard;
    private String ReceiverImageUrl;
    private String SenderImageUrl;
    /**
     * RowNumber is a primitive int, so it can never be null and reads 0 until it is set.
     */
    private int RowNumber;
    private String ReferText;
    /**
     * The four flag columns are text, so getIsRead() and the like may return null as well as
     * either word. A caller turning them into a boolean has to allow for that.
     */
    private String IsConfidential;
    private String IsRead;
    private String IsAction;
    private String HasSMS;
    private String FirstViewDateStandard;

    /**
     * The instanceof test is true only for Realm's proxy subclass, which realm$injectObjectContext
     * binds to the Realm instance and row being built. An object made with new skips this step and
     * stays standalone until it is copied into a Realm.
     */
    public LetterRefer() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Going through realmGet$id() rather than the field is what lets the same getter read the
     * stored row on a managed object. Reading id directly there would give the Java field, which
     * Realm never fills.
     */
    public String getId() {
        return realmGet$id();
    }

    /**
     * On a managed object, the overriding realmSet$id writes the row, which Realm permits only
     * inside a write transaction.
     */
    public void setId(String id) {
        realmSet$id(id);
    }

    public String getLetterCode() {
        return realmGet$letterCode();
    }

    public void setLetterCode(String letterCode) {
        realmSet$letterCode(letterCode);
    }

    public String getLetterType() {
        return realmGet$letterType();
    }

    public void setLetterType(String letterType) {
        realmSet$letterType(letterType);
    }

    public String getContactNameReceiver() {
        return realmGet$ContactNameReceiver();
    }

    public void setContactNameReceiver(String contactNameReceiver) {
        realmSet$ContactNameReceiver(contactNameReceiver);
    }

    public String getContactNameSender() {
        return realmGet$ContactNameSender();
    }

    public void setContactNameSender(String contactNameSender) {
        realmSet$ContactNameSender(contactNameSender);
    }

    public String getEmployeePositionIdReceiver() {
        return realmGet$EmployeePositionIdReceiver();
    }

    public void setEmployeePositionIdReceiver(String employeePositionIdReceiver) {
        realmSet$EmployeePositionIdReceiver(employeePositionIdReceiver);
    }

    public String getEmployeePositionIdSender() {
        return realmGet$EmployeePositionIdSender();
    }

    public void setEmployeePositionIdSender(String employeePositionIdSender) {
        realmSet$EmployeePositionIdSender(employeePositionIdSender);
    }

    /**
     * The type name is read back through realmGet$LetterReferTypeName, since no
     * getLetterReferTypeName is declared in this class.
     */
    public void setLetterReferTypeName(String letterReferTypeName) {
        realmSet$LetterReferTypeName(letterReferTypeName);
    }

    public String getReceiveDateStandard() {
        return realmGet$ReceiveDateStandard();
    }

    public void setReceiveDateStandard(String receiveDateStandard) {
        realmSet$ReceiveDateStandard(receiveDateStandard);
    }

    public String getReceiverImageUrl() {
        return realmGet$ReceiverImageUrl();
    }

    public void setReceiverImageUrl(String receiverImageUrl) {
        realmSet$ReceiverImageUrl(receiverImageUrl);
    }

    public String getSenderImageUrl() {
        return realmGet$SenderImageUrl();
    }

    public void setSenderImageUrl(String senderImageUrl) {
        realmSet$SenderImageUrl(senderImageUrl);
    }

    /**
     * Returns 0 for a refer whose row number was never set.
     */
    public int getRowNumber() {
        return realmGet$RowNumber();
    }

    public void setRowNumber(int rowNumber) {
        realmSet$RowNumber(rowNumber);
    }

    public String getReferText() {
        return realmGet$ReferText();
    }

    public void setReferText(String referText) {
        realmSet$ReferText(referText);
    }

    public String getIsConfidential() {
        return realmGet$IsConfidential();
    }

    public void setIsConfidential(String isConfidential) {
        realmSet$IsConfidential(isConfidential);
    }

    public String getIsRead() {
        return realmGet$IsRead();
    }

    public void setIsRead(String isRead) {
        realmSet$IsRead(isRead);
    }

    public String getIsAction() {
        return realmGet$IsAction();
    }

    public void setIsAction(String isAction) {
        realmSet$IsAction(isAction);
    }

    public String getHasSMS() {
        return realmGet$HasSMS();
    }

    public void setHasSMS(String hasSMS) {
        realmSet$HasSMS(hasSMS);
    }

    public String getFirstViewDateStandard() {
        return realmGet$FirstViewDateStandard();
    }

    public void setFirstViewDateStandard(String firstViewDateStandard) {
        realmSet$FirstViewDateStandard(firstViewDateStandard);
    }

    /**
     * On a standalone object this plain field read is the whole result; Realm's proxy overrides
     * the method to read the column instead.
     */
    public String realmGet$id() {
        return id;
    }

    /**
     * Stores any value, null included, without checking the id, letterCode and letterType
     * combination against other rows.
     */
    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$letterCode() {
        return letterCode;
    }

    public void realmSet$letterCode(String letterCode) {
        this.letterCode = letterCode;
    }

    public String realmGet$letterType() {
        return letterType;
    }

    public void realmSet$letterType(String letterType) {
        this.letterType = letterType;
    }

    public String realmGet$ContactNameReceiver() {
        return ContactNameReceiver;
    }

    public void realmSet$ContactNameReceiver(String ContactNameReceiver) {
        this.ContactNameReceiver = ContactNameReceiver;
    }

    public String realmGet$ContactNameSender() {
        return ContactNameSender;
    }

    public void realmSet$ContactNameSender(String ContactNameSender) {
        this.ContactNameSender = ContactNameSender;
    }

    public String realmGet$EmployeePositionIdReceiver() {
        return EmployeePositionIdReceiver;
    }

    public void realmSet$EmployeePositionIdReceiver(String EmployeePositionIdReceiver) {
        this.EmployeePositionIdReceiver = EmployeePositionIdReceiver;
    }

    public String realmGet$EmployeePositionIdSender() {
        return EmployeePositionIdSender;
    }

    public void realmSet$EmployeePositionIdSender(String EmployeePositionIdSender) {
        this.EmployeePositionIdSender = EmployeePositionIdSender;
    }

    public String realmGet$LetterReferTypeName() {
        return LetterReferTypeName;
    }

    public void realmSet$LetterReferTypeName(String LetterReferTypeName) {
        this.LetterReferTypeName = LetterReferTypeName;
    }

    public String realmGet$ReceiveDateStandard() {
        return ReceiveDateStandard;
    }

    public void realmSet$ReceiveDateStandard(String ReceiveDateStandard) {
        this.ReceiveDateStandard = ReceiveDateStandard;
    }

    public String realmGet$ReceiverImageUrl() {
        return ReceiverImageUrl;
    }

    public void realmSet$ReceiverImageUrl(String ReceiverImageUrl) {
        this.ReceiverImageUrl = ReceiverImageUrl;
    }

    public String realmGet$SenderImageUrl() {
        return SenderImageUrl;
    }

    public void realmSet$SenderImageUrl(String SenderImageUrl) {
        this.SenderImageUrl = SenderImageUrl;
    }

    public int realmGet$RowNumber() {
        return RowNumber;
    }

    public void realmSet$RowNumber(int RowNumber) {
        this.RowNumber = RowNumber;
    }

    public String realmGet$ReferText() {
        return ReferText;
    }

    public void realmSet$ReferText(String ReferText) {
        this.ReferText = ReferText;
    }

    public String realmGet$IsConfidential() {
        return IsConfidential;
    }

    /**
     * Takes whatever text it is given; nothing here limits it to the two words.
     */
    public void realmSet$IsConfidential(String IsConfidential) {
        this.IsConfidential = IsConfidential;
    }

    public String realmGet$IsRead() {
        return IsRead;
    }

    public void realmSet$IsRead(String IsRead) {
        this.IsRead = IsRead;
    }

    public String realmGet$IsAction() {
        return IsAction;
    }

    public void realmSet$IsAction(String IsAction) {
        this.IsAction = IsAction;
    }

    public String realmGet$HasSMS() {
        return HasSMS;
    }

    public void realmSet$HasSMS(String HasSMS) {
        this.HasSMS = HasSMS;
    }

    public String realmGet$FirstViewDateStandard() {
        return FirstViewDateStandard;
    }

    /**
     * Each of the eighteen columns has exactly one get/set pair here. Adding a column means adding
     * the field, its pair in LetterReferRealmProxyInterface and, if callers need them, a public
     * getter and setter.
     */
    public void realmSet$FirstViewDateStandard(String FirstViewDateStandard) {
        this.FirstViewDateStandard = FirstViewDateStandard;
    }
}
