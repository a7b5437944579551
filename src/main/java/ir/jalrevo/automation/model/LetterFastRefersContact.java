/*
 * Realm-persisted plain data holder for a fast-refer contact. Every field is a string that is set
 * and read through matching accessors, with no parsing or validation in this class.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;

public class LetterFastRefersContact extends RealmObject {

    private String id;
    private String postCode;
    private String title;
    private String contactEmployeePositionId;
    private String hotKey;
    private String referText;
    private String secretariatId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContactEmployeePositionId() {
        return contactEmployeePositionId;
    }

    public void setContactEmployeePositionId(String contactEmployeePositionId) {
        this.contactEmployeePositionId = contactEmployeePositionId;
    }

    public String getHotKey() {
        return hotKey;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public String getReferText() {
        return referText;
    }

    public void setReferText(String referText) {
        this.referText = referText;
    }

    public String getSecretariatId() {
        return secretariatId;
    }

    public void setSecretariatId(String secretariatId) {
        this.secretariatId = secretariatId;
    }

}
