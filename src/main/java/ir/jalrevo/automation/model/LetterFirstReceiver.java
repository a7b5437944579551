/*
 * Realm-persisted record of a letter's first receiver, holding text values, three boolean flags
 * and two integer codes behind plain accessors. Id is the primary key. No parsing code exists
 * here, so callers fill each field through setters, and unset primitives read as false or 0 rather
 * than null.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LetterFirstReceiver extends RealmObject {

    /**
     * Fields keep the server's capitalised names. Realm uses field names as column names, so
     * renaming any of them changes the stored schema and requires a migration.
     */
    @PrimaryKey
    private String Id;
    private String LetterCode;
    private String ContactName;
    private String AnswerDate;
    private String Code;
    private String CopyTypeKind;
    /**
     * Primitive flags cannot be null, so a flag that was never set reads as false and cannot be
     * told apart from one explicitly set false.
     */
    private boolean HideAttachment;
    private boolean IsConfidential;
    /**
     * Never-set int codes read as 0, so callers cannot distinguish an absent code from a real code
     * 0.
     */
    private int LetterReferSendTypeId;
    /**
     * Kept as a String even though LetterReferSendTypeId beside it is an int, so callers must pass
     * text here.
     */
    private String LetterReferTypeId;
    private String PenReferContent;
    private int PenTypeKind;
    private String ReferText;
    private boolean SendSms;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLetterCode() {
        return LetterCode;
    }

    public void setLetterCode(String letterCode) {
        LetterCode = letterCode;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getAnswerDate() {
        return AnswerDate;
    }

    public void setAnswerDate(String answerDate) {
        AnswerDate = answerDate;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCopyTypeKind() {
        return CopyTypeKind;
    }

    public void setCopyTypeKind(String copyTypeKind) {
        CopyTypeKind = copyTypeKind;
    }

    public boolean isHideAttachment() {
        return HideAttachment;
    }

    public void setHideAttachment(boolean hideAttachment) {
        HideAttachment = hideAttachment;
    }

    /**
     * Realm maps this pair to the field IsConfidential; the accessor name drops the Is prefix.
     */
    public boolean isConfidential() {
        return IsConfidential;
    }

    public void setConfidential(boolean confidential) {
        IsConfidential = confidential;
    }

    public int getLetterReferSendTypeId() {
        return LetterReferSendTypeId;
    }

    public void setLetterReferSendTypeId(int letterReferSendTypeId) {
        LetterReferSendTypeId = letterReferSendTypeId;
    }

    public String getLetterReferTypeId() {
        return LetterReferTypeId;
    }

    public void setLetterReferTypeId(String letterReferTypeId) {
        LetterReferTypeId = letterReferTypeId;
    }

    public String getPenReferContent() {
        return PenReferContent;
    }

    public void setPenReferContent(String penReferContent) {
        PenReferContent = penReferContent;
    }

    public int getPenTypeKind() {
        return PenTypeKind;
    }

    public void setPenTypeKind(int penTypeKind) {
        PenTypeKind = penTypeKind;
    }

    public String getReferText() {
        return ReferText;
    }

    public void setReferText(String referText) {
        ReferText = referText;
    }

    public boolean isSendSms() {
        return SendSms;
    }

    public void setSendSms(boolean sendSms) {
        SendSms = sendSms;
    }

}
