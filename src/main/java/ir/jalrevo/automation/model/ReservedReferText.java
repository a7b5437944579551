/*
 * Stores a refer text as three strings with get/set pairs; postCode ties the row to its position,
 * while id alone is the primary key, so ids must be unique across every position.
 */
package ir.jalrevo.automation.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A ready-made refer text of a position (GetEmployeePositionReservedReferText).
 */
public class ReservedReferText extends RealmObject {

    @PrimaryKey
    private String id;
    private String text;
    private String postCode;

    public ReservedReferText() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
