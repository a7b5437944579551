/*
 * Declares a realmGet$/realmSet$ pair per stored column of a first-receiver row, fixing each
 * column's name and type for both the standalone object and its Realm-managed form.
 */
package io.realm;

/**
 * Field accessors of the 14 stored LetterFirstReceiver fields, implemented by {@link LetterFirstReceiverRealmProxy}.
 */
public interface LetterFirstReceiverRealmProxyInterface {

    String realmGet$Id();
    void realmSet$Id(String Id);

    String realmGet$LetterCode();
    void realmSet$LetterCode(String LetterCode);

    String realmGet$ContactName();
    void realmSet$ContactName(String ContactName);

    String realmGet$AnswerDate();
    void realmSet$AnswerDate(String AnswerDate);

    String realmGet$Code();
    void realmSet$Code(String Code);

    String realmGet$CopyTypeKind();
    void realmSet$CopyTypeKind(String CopyTypeKind);

    /**
     * HideAttachment, IsConfidential and SendSms are real booleans here, unlike the text flags of
     * LetterData and LetterRefer, so copying IsConfidential between them needs a conversion.
     */
    boolean realmGet$HideAttachment();
    void realmSet$HideAttachment(boolean HideAttachment);

    boolean realmGet$IsConfidential();
    void realmSet$IsConfidential(boolean IsConfidential);

    int realmGet$LetterReferSendTypeId();
    void realmSet$LetterReferSendTypeId(int LetterReferSendTypeId);

    String realmGet$LetterReferTypeId();
    void realmSet$LetterReferTypeId(String LetterReferTypeId);

    String realmGet$PenReferContent();
    void realmSet$PenReferContent(String PenReferContent);

    int realmGet$PenTypeKind();
    void realmSet$PenTypeKind(int PenTypeKind);

    String realmGet$ReferText();
    void realmSet$ReferText(String ReferText);

    boolean realmGet$SendSms();
    void realmSet$SendSms(boolean SendSms);
}
