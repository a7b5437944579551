/*
 * Declares the pairs through which LetterRefer's public getters and setters reach each column, so
 * the same calls work whether the object holds its own fields or stands for a stored row.
 */
package io.realm;

/**
 * Field accessors of the 18 stored LetterRefer fields, implemented by the model over its plain
 * fields and by {@link LetterReferRealmProxy} over a Realm row.
 */
public interface LetterReferRealmProxyInterface {

    /**
     * id, letterCode and letterType are the only lower-case column names here. Together they pick
     * out one refer, so changing any of them on a stored row turns it into a different refer.
     */
    String realmGet$id();
    void realmSet$id(String id);

    String realmGet$letterCode();
    void realmSet$letterCode(String letterCode);

    String realmGet$letterType();
    void realmSet$letterType(String letterType);

    String realmGet$ContactNameReceiver();
    void realmSet$ContactNameReceiver(String ContactNameReceiver);

    String realmGet$ContactNameSender();
    void realmSet$ContactNameSender(String ContactNameSender);

    String realmGet$EmployeePositionIdReceiver();
    void realmSet$EmployeePositionIdReceiver(String EmployeePositionIdReceiver);

    String realmGet$EmployeePositionIdSender();
    void realmSet$EmployeePositionIdSender(String EmployeePositionIdSender);

    String realmGet$LetterReferTypeName();
    void realmSet$LetterReferTypeName(String LetterReferTypeName);

    String realmGet$ReceiveDateStandard();
    void realmSet$ReceiveDateStandard(String ReceiveDateStandard);

    String realmGet$ReceiverImageUrl();
    void realmSet$ReceiverImageUrl(String ReceiverImageUrl);

    String realmGet$SenderImageUrl();
    void realmSet$SenderImageUrl(String SenderImageUrl);

    /**
     * RowNumber is an int column here but text in LetterData, so a value moved between the two has
     * to be parsed or formatted.
     */
    int realmGet$RowNumber();
    void realmSet$RowNumber(int RowNumber);

    String realmGet$ReferText();
    void realmSet$ReferText(String ReferText);

    String realmGet$IsConfidential();
    void realmSet$IsConfidential(String IsConfidential);

    String realmGet$IsRead();
    void realmSet$IsRead(String IsRead);

    String realmGet$IsAction();
    void realmSet$IsAction(String IsAction);

    String realmGet$HasSMS();
    void realmSet$HasSMS(String HasSMS);

    String realmGet$FirstViewDateStandard();
    void realmSet$FirstViewDateStandard(String FirstViewDateStandard);
}
