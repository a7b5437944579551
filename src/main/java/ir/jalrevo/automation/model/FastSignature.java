/*
 * Persists one fast-signature setup in Realm, keyed by employeePositionFastSignatureId. Each field
 * has a plain getter and setter with no validation, conversion or defaults beyond Java's own (null
 * for strings, false for hasCertificate). Receiver position, signature id, secretariat receiver,
 * hot key, title and post code are stored as strings exactly as they are set.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FastSignature extends RealmObject {
    /**
     * Primary key: Realm allows only one stored object per value, so two setups sharing this id
     * cannot be stored side by side.
     */
    @PrimaryKey
    private String employeePositionFastSignatureId;
    private String employeePositionIdReceiver;
    private String employeePositionSignatureId;
    /**
     * Defaults to false until setHasCertificate is called; it is read through isHasCertificate.
     */
    private boolean hasCertificate;
    private String hotKey;
    private String secretariatIdReceiver;
    private String title ;
    private String postCode;

    public FastSignature() {
    }

    public String getEmployeePositionFastSignatureId() {
        return employeePositionFastSignatureId;
    }

    public void setEmployeePositionFastSignatureId(String employeePositionFastSignatureId) {
        this.employeePositionFastSignatureId = employeePositionFastSignatureId;
    }

    public String getEmployeePositionIdReceiver() {
        return employeePositionIdReceiver;
    }

    public void setEmployeePositionIdReceiver(String employeePositionIdReceiver) {
        this.employeePositionIdReceiver = employeePositionIdReceiver;
    }

    public String getEmployeePositionSignatureId() {
        return employeePositionSignatureId;
    }

    public void setEmployeePositionSignatureId(String employeePositionSignatureId) {
        this.employeePositionSignatureId = employeePositionSignatureId;
    }

    public boolean isHasCertificate() {
        return hasCertificate;
    }

    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    public String getHotKey() {
        return hotKey;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public String getSecretariatIdReceiver() {
        return secretariatIdReceiver;
    }

    public void setSecretariatIdReceiver(String secretariatIdReceiver) {
        this.secretariatIdReceiver = secretariatIdReceiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
