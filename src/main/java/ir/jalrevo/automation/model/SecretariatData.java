package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A secretariat format a position may send letters with (GetAllSecretariatToSecretariatFormat).
 * The name tells outgoing (صادره), internal (داخلی) and incoming (وارده) apart.
 */
public class SecretariatData extends RealmObject {

    /**
     * SecretariatToSecretariatFormatId.
     */
    @PrimaryKey
    private String formatId;
    private String name;
    private String postCode;
    /**
     * LetterFolderRequired.
     */
    private boolean folderRequired;

    public SecretariatData() {
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setFolderRequired(boolean folderRequired) {
        this.folderRequired = folderRequired;
    }
}
