/*
 * Caches fast-archive folders in Realm as id, title and postCode.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A fast-archive folder of a position (GetEmployeePositionFastArchive).
 */
public class FastArchiveFolder extends RealmObject {

    /**
     * Because id is the primary key, copyToRealmOrUpdate replaces an existing folder with the same
     * id, while copyToRealm with an id already in use throws.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String postCode;

    public FastArchiveFolder() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
